// Stand-in for the host platform's asset editor; see README (stubs/).
package atg.remote.assetmanager.editor.service;

import atg.nucleus.GenericService;
import atg.remote.assetmanager.editor.model.AssetViewUpdate;

/** Validates the changes of a view before they are saved; views of this kind need no check. */
public class RepositoryAssetViewServiceImpl extends GenericService {
  public void validateAssetView(AssetEditorInfo pEditorInfo, AssetViewUpdate pUpdate) {
  }
}
