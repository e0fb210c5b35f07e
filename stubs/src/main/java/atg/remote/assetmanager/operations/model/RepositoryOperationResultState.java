// Stand-in for the host platform's asset operations; see README (stubs/).
package atg.remote.assetmanager.operations.model;

import atg.remote.assetmanager.common.model.AssetChangeDetails;
import java.util.Map;

/** An operation's status, message and the change details of each asset. */
public class RepositoryOperationResultState {
  private String mStatus;
  private String mMessage;
  private Map<String, AssetChangeDetails> mAssetChangeDetailsMap;

  public String getStatus() { return mStatus; }
  public void setStatus(String pStatus) { mStatus = pStatus; }
  public String getMessage() { return mMessage; }
  public void setMessage(String pMessage) { mMessage = pMessage; }
  public Map<String, AssetChangeDetails> getAssetChangeDetailsMap() { return mAssetChangeDetailsMap; }
  public void setAssetChangeDetailsMap(Map<String, AssetChangeDetails> pMap) { mAssetChangeDetailsMap = pMap; }
}
