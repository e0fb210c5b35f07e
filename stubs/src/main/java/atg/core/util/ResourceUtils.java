// Stand-in for the host platform's message lookup; see README (stubs/).
package atg.core.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** Looks a key up in a bundle and fills in MessageFormat arguments; a missing key comes back as it is. */
public class ResourceUtils {
  public static String getMsgResource(String pKey, String pResourceName, ResourceBundle pBundle, Object... pArgs) {
    String pattern;
    try {
      pattern = pBundle.getString(pKey);
    } catch (MissingResourceException mre) {
      return pKey;
    }
    return MessageFormat.format(pattern, pArgs == null ? new Object[0] : pArgs);
  }

  public static String getUserMsgResource(String pKey, String pResourceName, ResourceBundle pBundle, Object... pArgs) {
    return getMsgResource(pKey, pResourceName, pBundle, pArgs);
  }
}
