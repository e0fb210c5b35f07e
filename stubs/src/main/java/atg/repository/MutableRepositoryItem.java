// Stand-in for the host platform's repository layer; see README (stubs/).
package atg.repository;

public interface MutableRepositoryItem extends RepositoryItem {
  /** Refuses a value that is not of the property's type with IllegalArgumentException. */
  void setPropertyValue(String pPropertyName, Object pValue);
}
