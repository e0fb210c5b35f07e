// Stand-in for the host platform's asset layer; see README (stubs/).
package atg.service.asset;

import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;

/** A repository item as the editor sees it; its container path is its repository's component path. */
public class AssetWrapper {
  private final RepositoryItem mAsset;

  public AssetWrapper(RepositoryItem pAsset) { mAsset = pAsset; }

  public Object getAsset() { return mAsset; }
  public String getId() { return mAsset.getRepositoryId(); }
  public String getDisplayName() { return mAsset.getItemDisplayName(); }
  public String getContainerPath() { return mAsset.getRepository().getRepositoryName(); }

  public String getType() {
    try {
      return mAsset.getItemDescriptor().getItemDescriptorName();
    } catch (RepositoryException re) {
      throw new IllegalStateException(re);
    }
  }
}
