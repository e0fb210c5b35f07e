// Stand-in for the host platform's repository layer; see README (stubs/).
package atg.repository;

import java.util.Collection;

public interface RepositoryItem {
  String getRepositoryId();
  Collection<String> getContextMemberships() throws RepositoryException;
  RepositoryItemDescriptor getItemDescriptor() throws RepositoryException;
  Object getPropertyValue(String pPropertyName);
  Repository getRepository();
  boolean isTransient();
  String getItemDisplayName();
}
