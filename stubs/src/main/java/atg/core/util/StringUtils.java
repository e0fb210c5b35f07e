// Stand-in for the host platform's string helpers; see README (stubs/).
package atg.core.util;

public class StringUtils {
  public static boolean isEmpty(String pString) { return pString == null || pString.isEmpty(); }
  public static boolean isBlank(String pString) { return pString == null || pString.trim().isEmpty(); }
}
