// Stand-in for the host platform's asset layer; see README (stubs/).
package atg.service.asset;

import atg.repository.RepositoryItem;
import atg.versionmanager.VersionManager;

public class AssetUtils {
  private static final AssetResolver sAssetResolver = new AssetResolver();
  private static VersionManager sVersionManager;

  public static AssetResolver getAssetResolver() { return sAssetResolver; }
  public static VersionManager getVersionManager() { return sVersionManager; }
  public static void setVersionManager(VersionManager pVersionManager) { sVersionManager = pVersionManager; }

  public static String createAssetURI(Object pAsset) {
    AssetWrapper asset = new AssetWrapper((RepositoryItem) pAsset);
    return asset.getContainerPath() + ":" + asset.getType() + ":" + asset.getId();
  }
}
