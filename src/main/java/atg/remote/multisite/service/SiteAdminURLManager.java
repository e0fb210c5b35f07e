package atg.remote.multisite.service;

import atg.nucleus.GenericService;

import java.util.Arrays;

public class SiteAdminURLManager
  extends GenericService {

    /**
     * The class version string.
     */
    public static String CLASS_VERSION =
      "$Id: //product/SiteAdmin/version/10.0.3/src/classes/atg/" +
      "remote/multisite/service/SiteAdminURLManager.java#2 $$Change: 651448 $";


  private final static String PROTOCOL_IDENTIFIER = "://";

  private String[] mURLProperties = null;

  public void setURLProperties(String[] pURLProperties) {
    mURLProperties = pURLProperties;
  }

  public String[] getURLProperties() {
    return mURLProperties;
  }

  public boolean isURLProperty(String pPropertyName) {
    // If the URL properties were never configured, no property is a URL property.
    return getURLProperties() != null && Arrays.asList(getURLProperties()).contains(pPropertyName);
  }

  /**
   * Strips everything up to and including the last protocol identifier from the URL.
   */
  public String formatURL(String pURL) {
    // A null URL passes through unchanged.
    if (pURL == null) {
      return null;
    }
    if (pURL.contains(PROTOCOL_IDENTIFIER)) {
      pURL = pURL.substring(pURL.lastIndexOf(PROTOCOL_IDENTIFIER) + PROTOCOL_IDENTIFIER.length());
    }
    return pURL;
  }

}
