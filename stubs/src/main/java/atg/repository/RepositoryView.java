// Stand-in for the host platform's repository layer; see README (stubs/).
package atg.repository;

import java.util.List;
import java.util.stream.Collectors;

/** The items of one item descriptor, queried in memory. */
public class RepositoryView {
  private final MemoryRepository mRepository;
  private final String mDescriptorName;

  RepositoryView(MemoryRepository pRepository, String pDescriptorName) {
    mRepository = pRepository;
    mDescriptorName = pDescriptorName;
  }

  public QueryBuilder getQueryBuilder() { return new QueryBuilder(); }

  /** The matching items, or null when nothing matches. */
  public RepositoryItem[] executeQuery(Query pQuery) throws RepositoryException {
    List<RepositoryItem> found = match(pQuery);
    return found.isEmpty() ? null : found.toArray(new RepositoryItem[0]);
  }

  public int executeCountQuery(Query pQuery) throws RepositoryException { return match(pQuery).size(); }

  private List<RepositoryItem> match(Query pQuery) {
    return mRepository.getItems(mDescriptorName).stream().filter(pQuery::matches).collect(Collectors.toList());
  }
}
