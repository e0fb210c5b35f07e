// Stand-in for the host platform's multisite layer; see README (stubs/).
package atg.multisite;

import atg.repository.RepositoryItem;

public interface Site extends RepositoryItem {
  String getId();
}
