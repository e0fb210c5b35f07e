// Stand-in for the host platform's asset layer; see README (stubs/).
package atg.remote.assetmanager;

import atg.core.i18n.LayeredResourceBundle;
import atg.core.util.ResourceUtils;
import atg.service.dynamo.LangLicense;
import java.util.ResourceBundle;

public class AssetManagerResources {
  private static final String RESOURCE_NAME = "atg.remote.assetmanager.Resources";
  private static final ResourceBundle sResourceBundle =
      LayeredResourceBundle.getBundle(RESOURCE_NAME, LangLicense.getLicensedDefault());

  /** The message for the key with its arguments; a key that the bundle lacks comes back as it is. */
  public static String format(String pKey, Object... pArgs) {
    return ResourceUtils.getMsgResource(pKey, RESOURCE_NAME, sResourceBundle, pArgs);
  }
}
