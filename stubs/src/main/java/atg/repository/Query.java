// Stand-in for the host platform's repository layer; see README (stubs/).
package atg.repository;

/** A condition on an item. */
public interface Query {
  boolean matches(RepositoryItem pItem);
}
