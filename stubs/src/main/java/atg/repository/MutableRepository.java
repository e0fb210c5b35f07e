// Stand-in for the host platform's repository layer; see README (stubs/).
package atg.repository;

public interface MutableRepository extends Repository {
  MutableRepositoryItem createItem(String pId, String pDescriptorName) throws RepositoryException;
  RepositoryItem addItem(MutableRepositoryItem pItem) throws RepositoryException;
  void updateItem(MutableRepositoryItem pItem) throws RepositoryException;
  void removeItem(String pId, String pDescriptorName) throws RepositoryException;
}
