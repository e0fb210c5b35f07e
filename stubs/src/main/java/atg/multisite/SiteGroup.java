// Stand-in for the host platform's multisite layer; see README (stubs/).
package atg.multisite;

import atg.repository.RepositoryItem;
import java.util.Set;

public interface SiteGroup extends RepositoryItem {
  String getId();
  /** A new HashSet of the group's sites. */
  Set<Site> getSites();
  /** A new HashSet of the group's shareable types. */
  Set<ShareableType> getShareableTypes();
}
