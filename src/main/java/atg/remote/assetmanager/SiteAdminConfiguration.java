package atg.remote.assetmanager;

import atg.remote.assetmanager.configuration.AssetManagerConfiguration;

/**
 * This sub-class of AssetManagerConfiguration adds an advancedValidation
 * flag to the asset manager configuration.
 */

public class SiteAdminConfiguration extends AssetManagerConfiguration {
    /** Class version string */
    public static final String CLASS_VERSION = "$Id: //product/SiteAdmin/version/10.0.3/src/classes/atg/remote/assetmanager/SiteAdminConfiguration.java#2 $$Change: 651448 $";

    /**
     * Defaults to false, so advanced validation stays off unless the property is set to true in
     * configuration.
     */
    private boolean mAdvancedValidation = false;

    /**
     * Set to true if advanced validation is required
     * 
     * @param pAdvancedValidation
     *            whether advanced validation is required
     */
    public void setAdvancedValidation(boolean pAdvancedValidation) {
        mAdvancedValidation = pAdvancedValidation;
    }

    /**
     * @return true if advanced validation is to be employed
     */
    public boolean isAdvancedValidation() {
        return mAdvancedValidation;
    }
}
