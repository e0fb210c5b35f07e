// Stand-in for the host platform's repository layer; see README (stubs/).
package atg.repository;

import java.util.Objects;

/** Builds queries over the items of a view. */
public class QueryBuilder {
  /** Comparison operator. */
  public static final int EQUALS = 0;
  /** Pattern-match operators. */
  public static final int CONTAINS = 1;
  public static final int STARTS_WITH = 2;
  public static final int ENDS_WITH = 3;
  /** The whole value matches the pattern. */
  public static final int MATCHES = 4;

  public QueryExpression createPropertyQueryExpression(String pPropertyName) {
    return pItem -> pItem.getPropertyValue(pPropertyName);
  }

  public QueryExpression createConstantQueryExpression(Object pValue) {
    return pItem -> pValue;
  }

  public Query createComparisonQuery(QueryExpression pLeft, QueryExpression pRight, int pOperation) {
    // Only EQUALS is accepted here and any other operator throws, whereas the platform's
    // QueryBuilder also builds not-equals, less-than and greater-than comparisons.
    if (pOperation != EQUALS) {
      throw new IllegalArgumentException("Unsupported comparison: " + pOperation);
    }
    return pItem -> Objects.equals(pLeft.evaluate(pItem), pRight.evaluate(pItem));
  }

  public Query createPatternMatchQuery(QueryExpression pValue, QueryExpression pPattern, int pOperation) {
    return pItem -> {
      Object value = pValue.evaluate(pItem);
      Object pattern = pPattern.evaluate(pItem);
      if (value == null || pattern == null) {
        return false;
      }
      String text = value.toString();
      String part = pattern.toString();
      switch (pOperation) {
        case CONTAINS: return text.contains(part);
        case STARTS_WITH: return text.startsWith(part);
        case ENDS_WITH: return text.endsWith(part);
        case MATCHES: return text.equals(part);
        default: throw new IllegalArgumentException("Unsupported pattern match: " + pOperation);
      }
    };
  }
}
