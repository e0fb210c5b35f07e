// Stand-in for the host platform's asset layer; see README (stubs/).
package atg.service.asset;

import atg.nucleus.Nucleus;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;

/** Resolves asset URIs of the form repositoryPath:itemType:id. */
public class AssetResolver {
  public AssetWrapper resolveAsset(String pAssetURI) throws AssetResolverException {
    String[] parts = pAssetURI == null ? new String[0] : pAssetURI.split(":");
    if (parts.length != 3) {
      throw new AssetResolverException("Not an asset URI: " + pAssetURI);
    }
    Object repository = Nucleus.getGlobalNucleus().resolveName(parts[0], true);
    if (!(repository instanceof Repository)) {
      throw new AssetResolverException("No repository " + parts[0]);
    }
    try {
      RepositoryItem item = ((Repository) repository).getItem(parts[2], parts[1]);
      if (item == null) {
        throw new AssetResolverException("No asset " + pAssetURI);
      }
      return new AssetWrapper(item);
    } catch (RepositoryException re) {
      throw new AssetResolverException(re.getMessage());
    }
  }
}
