// Stand-in for the host platform's repository layer; see README (stubs/).
package atg.repository;

public class RepositoryException extends Exception {
  public RepositoryException(String pMessage) { super(pMessage); }
}
