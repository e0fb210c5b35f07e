// Stand-in for the host platform's asset layer; see README (stubs/).
package atg.web.util;

import atg.repository.RepositoryItem;
import atg.service.asset.AssetResolverException;
import atg.service.asset.AssetUtils;

public class AssetUtil {
  public static boolean isAssetOfType(String pAssetURI, String pType) throws AssetResolverException {
    return AssetUtils.getAssetResolver().resolveAsset(pAssetURI).getType().equals(pType);
  }

  public static RepositoryItem getRepositoryItem(String pAssetURI) throws AssetResolverException {
    return (RepositoryItem) AssetUtils.getAssetResolver().resolveAsset(pAssetURI).getAsset();
  }
}
