// Stand-in for the host platform's multisite layer; see README (stubs/).
package atg.multisite;

import atg.nucleus.GenericService;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/** Site groups over the site repository, and the shareable types that groups may hold. */
public class SiteGroupManager extends GenericService {
  /** The group's property that holds the ids of its shareable types. */
  public static final String SHAREABLE_TYPES_PROPERTY = "shareableTypes";

  private SiteManager mSiteManager;
  private final List<ShareableType> mShareableTypes = new ArrayList<>();

  public SiteManager getSiteManager() { return mSiteManager; }
  public void setSiteManager(SiteManager pSiteManager) { mSiteManager = pSiteManager; }
  public void setShareableTypes(ShareableType... pTypes) { mShareableTypes.addAll(Arrays.asList(pTypes)); }

  public String getSiteGroupNamePropertyName() { return "displayName"; }

  public Collection<ShareableType> getAllShareableTypes() { return mShareableTypes; }

  public SiteGroup getSiteGroupById(String pId) {
    try {
      RepositoryItem item = mSiteManager.getSiteRepository().getItem(pId, mSiteManager.getSiteGroupItemDescriptorName());
      return item == null ? null : new MultisiteItem(item, this);
    } catch (RepositoryException re) {
      throw new IllegalStateException(re);
    }
  }

  /** The groups that hold the shareable type (all groups for null), or null when there are none. */
  public Set<SiteGroup> getSiteGroups(String pShareableTypeId) {
    return groups(pGroup -> pShareableTypeId == null || pGroup.getShareableTypes().stream()
        .anyMatch(pType -> pType.getId().equals(pShareableTypeId)));
  }

  /** The groups that hold the site, or null when there are none. */
  public Set<SiteGroup> getSiteGroupsBySite(String pSiteId) {
    return groups(pGroup -> pGroup.getSites().stream().anyMatch(pSite -> pSite.getId().equals(pSiteId)));
  }

  private Set<SiteGroup> groups(Predicate<SiteGroup> pFilter) {
    Set<SiteGroup> groups = new HashSet<>();
    try {
      RepositoryItem[] items = mSiteManager.getSiteRepository().getView(mSiteManager.getSiteGroupItemDescriptorName())
          .executeQuery(pItem -> true);
      for (RepositoryItem item : items == null ? new RepositoryItem[0] : items) {
        SiteGroup group = new MultisiteItem(item, this);
        if (pFilter.test(group)) {
          groups.add(group);
        }
      }
    } catch (RepositoryException re) {
      throw new IllegalStateException(re);
    }
    return groups.isEmpty() ? null : groups;
  }
}
