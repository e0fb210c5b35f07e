// Stand-in for the host platform's multisite layer; see README (stubs/).
package atg.multisite;

import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/** A site or site group item of the site repository, seen through the multisite interfaces. */
class MultisiteItem implements Site, SiteGroup {
  private final RepositoryItem mItem;
  private final SiteGroupManager mSiteGroupManager;

  MultisiteItem(RepositoryItem pItem, SiteGroupManager pSiteGroupManager) {
    mItem = pItem;
    mSiteGroupManager = pSiteGroupManager;
  }

  public String getId() { return mItem.getRepositoryId(); }
  public String getRepositoryId() { return mItem.getRepositoryId(); }
  public Collection<String> getContextMemberships() throws RepositoryException { return mItem.getContextMemberships(); }
  public RepositoryItemDescriptor getItemDescriptor() throws RepositoryException { return mItem.getItemDescriptor(); }
  public Object getPropertyValue(String pPropertyName) { return mItem.getPropertyValue(pPropertyName); }
  public Repository getRepository() { return mItem.getRepository(); }
  public boolean isTransient() { return mItem.isTransient(); }
  public String getItemDisplayName() { return mItem.getItemDisplayName(); }

  public Set<Site> getSites() {
    Set<Site> sites = new HashSet<>();
    Collection<?> items = (Collection<?>) mItem.getPropertyValue(mSiteGroupManager.getSiteManager().getSiteGroupSitesPropertyName());
    if (items != null) {
      for (Object site : items) {
        sites.add(new MultisiteItem((RepositoryItem) site, mSiteGroupManager));
      }
    }
    return sites;
  }

  public Set<ShareableType> getShareableTypes() {
    Set<ShareableType> types = new HashSet<>();
    Collection<?> ids = (Collection<?>) mItem.getPropertyValue(SiteGroupManager.SHAREABLE_TYPES_PROPERTY);
    for (ShareableType type : mSiteGroupManager.getAllShareableTypes()) {
      if (ids != null && ids.contains(type.getId())) {
        types.add(type);
      }
    }
    return types;
  }
}
