// Stand-in for the host platform's asset operations; see README (stubs/).
package atg.remote.assetmanager.operations.model;

import java.util.List;
import java.util.Map;

/** The assets that an operation runs on, and its parameters. */
public class RepositoryOperationInvocationState {
  private final List<String> mSubjectAssetURIs;
  private final Map<String, Object> mAdditionalParameters;

  public RepositoryOperationInvocationState(List<String> pSubjectAssetURIs, Map<String, Object> pAdditionalParameters) {
    mSubjectAssetURIs = pSubjectAssetURIs;
    mAdditionalParameters = pAdditionalParameters;
  }

  public List<String> getSubjectAssetURIs() { return mSubjectAssetURIs; }
  public Map<String, Object> getAdditionalParameters() { return mAdditionalParameters; }
}
