// Stand-in for the host platform's locale settings; see README (stubs/).
package atg.service.dynamo;

import java.util.Locale;

public class LangLicense {
  /** The locale that the host runs in: here the JVM's default. */
  public static Locale getLicensedDefault() { return Locale.getDefault(); }
}
