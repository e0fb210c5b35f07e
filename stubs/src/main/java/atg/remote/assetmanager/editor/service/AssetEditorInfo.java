// Stand-in for the host platform's asset editor; see README (stubs/).
package atg.remote.assetmanager.editor.service;

import atg.service.asset.AssetWrapper;
import java.util.HashMap;
import java.util.Map;

/** An open editor: its asset, asset service, the service of each property and cached collection data. */
public class AssetEditorInfo {
  private final AssetWrapper mAssetWrapper;
  private final RepositoryAssetServiceImpl mAssetService;
  private final Map<String, AssetPropertyService> mPropertyServices = new HashMap<>();
  private final Map<String, Object> mAssetPropertyServiceData = new HashMap<>();

  public AssetEditorInfo(AssetWrapper pAssetWrapper, RepositoryAssetServiceImpl pAssetService) {
    mAssetWrapper = pAssetWrapper;
    mAssetService = pAssetService;
  }

  public AssetWrapper getAssetWrapper() { return mAssetWrapper; }
  public RepositoryAssetServiceImpl getAssetService() { return mAssetService; }
  public Map<String, Object> getAssetPropertyServiceData() { return mAssetPropertyServiceData; }

  public void setAssetPropertyService(String pPropertyName, AssetPropertyService pService) {
    mPropertyServices.put(pPropertyName, pService);
  }

  public AssetPropertyService getAssetPropertyService(String pPropertyName) { return mPropertyServices.get(pPropertyName); }

  public AssetPropertyService getAssetPropertyService(String pPropertyName, AssetWrapper pAssetWrapper) {
    return getAssetPropertyService(pPropertyName);
  }
}
