// Stand-in for the host platform's layered bundles; see README (stubs/).
package atg.core.i18n;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Merges every layer of a bundle on the class path: a bundle class of that name and every
 * properties file of that name, so a module can add keys to a host bundle.
 */
public class LayeredResourceBundle {
  public static ResourceBundle getBundle(String pName, Locale pLocale) {
    Properties values = new Properties();
    try {
      ResourceBundle base = ResourceBundle.getBundle(pName, pLocale);
      for (String key : base.keySet()) {
        values.put(key, base.getObject(key));
      }
    } catch (MissingResourceException mre) {
      // no bundle class or file of that name: the layers below may still have keys
    }
    try {
      Enumeration<URL> layers = LayeredResourceBundle.class.getClassLoader()
          .getResources(pName.replace('.', '/') + ".properties");
      for (URL layer : Collections.list(layers)) {
        try (InputStreamReader in = new InputStreamReader(layer.openStream(), StandardCharsets.UTF_8)) {
          values.load(in);
        }
      }
    } catch (IOException ioe) {
      throw new MissingResourceException(ioe.toString(), pName, "");
    }
    return new ResourceBundle() {
      protected Object handleGetObject(String pKey) { return values.get(pKey); }
      public Enumeration<String> getKeys() { return Collections.enumeration(values.stringPropertyNames()); }
    };
  }
}
