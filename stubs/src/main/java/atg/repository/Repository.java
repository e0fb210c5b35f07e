// Stand-in for the host platform's repository layer; see README (stubs/).
package atg.repository;

public interface Repository {
  String getRepositoryName();
  RepositoryItemDescriptor getItemDescriptor(String pName) throws RepositoryException;
  RepositoryView getView(String pName) throws RepositoryException;
  RepositoryItem getItem(String pId, String pDescriptorName) throws RepositoryException;
}
