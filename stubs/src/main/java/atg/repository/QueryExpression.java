// Stand-in for the host platform's repository layer; see README (stubs/).
package atg.repository;

/** A property of an item or a constant. */
public interface QueryExpression {
  Object evaluate(RepositoryItem pItem);
}
