package atg.remote.multisite.service;

import atg.beans.DynamicPropertyDescriptor;
import atg.core.i18n.LayeredResourceBundle;
import atg.core.util.ResourceUtils;
import atg.core.util.StringUtils;
import atg.multisite.SiteGroup;
import atg.multisite.SiteGroupManager;
import atg.multisite.SiteManager;
import atg.remote.assetmanager.editor.model.PropertyUpdate;
import atg.remote.assetmanager.editor.service.AssetEditorInfo;
import atg.remote.assetmanager.editor.service.RepositoryAssetPropertyServiceImpl;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryPropertyDescriptor;
import atg.service.dynamo.LangLicense;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * Service class that updates attribute properties on assets in the Business
 * Control Center .
 */
public class SiteAdminAssetPropertyService extends RepositoryAssetPropertyServiceImpl {

    /** A Version Identifier */
    public static String CLASS_VERSION =
        "$Id: //product/SiteAdmin/version/10.0.3/src/classes/atg/remote/multisite/service/SiteAdminAssetPropertyService.java#2 $$Change: 651448 $";

    /** Name of resource bundle File */
    private static final String RESOURCE_NAME = "atg.remote.multisite.Resources";

    /**
     * This bundle supplies display labels for site repository property names. addDuplicateURLError
     * looks up each clashing property name here as a key.
     */
    private static final String SITE_REPOSITORY_TEMPLATE_RESOURCES = "atg.multisite.SiteRepositoryTemplateResources";

    /**
     * Local copy of the LayeredResourceBundle object.
     */
    private static ResourceBundle sResourceBundle = LayeredResourceBundle.getBundle(
                                                                                RESOURCE_NAME,
                                                                                LangLicense.getLicensedDefault());
    /**
     * Loaded once at class initialisation with the licensed default locale. Labels in duplicate
     * URL errors therefore do not follow a per-request locale.
     */
    private static ResourceBundle sRepositoryResourceBundle = ResourceBundle.getBundle(
            SITE_REPOSITORY_TEMPLATE_RESOURCES,
            LangLicense.getLicensedDefault());
    /**
     * A SiteManager object. Used to control site-side operations like adding,
     * editing and removing sites.
     */
    private SiteManager mSiteManager = null;

    /**
     * Sets the value of the "siteManager" property.
     * 
     * @param pSiteManager
     *            a SiteManager object.
     */
    public void setSiteManager(SiteManager pSiteManager) {
        mSiteManager = pSiteManager;
    }

    /**
     * Holds the value of the "siteManager" property.
     * 
     * @return a SiteManager object.
     */
    public SiteManager getSiteManager() {
        return mSiteManager;
    }

    /**
     * A SiteGroupManager object. Used to control site-side operations like
     * adding, editing and removing sites.
     */
    private SiteGroupManager mSiteGroupManager = null;

    /**
     * Sets the value of the "siteGroupManager" property.
     * 
     * @param pSiteGroupManager
     *            a SiteGrouManager object.
     */
    public void setSiteGroupManager(SiteGroupManager pSiteGroupManager) {
        mSiteGroupManager = pSiteGroupManager;
    }

    /**
     * Holds the value of the "siteGroupManager" property.
     * 
     * @return a SiteGroupManager object.
     */
    public SiteGroupManager getSiteGroupManager() {
        return mSiteGroupManager;
    }

    /**
     * A SiteAdminURLManager object. Used to access component that
    * provides formatting operations on URLs.
     */
    private SiteAdminURLManager mSiteAdminURLManager = null;

    /**
     * Sets the value of the "siteAdminURLManager" property.
     * 
     * @param pSiteAdminURLManager
     *            a SiteAdminURLManager object.
     */
    public void setSiteAdminURLManager(SiteAdminURLManager pSiteAdminURLManager) {
        mSiteAdminURLManager = pSiteAdminURLManager;
    }

    /**
     * Holds the value of the "siteAdminURLManager" property.
     * 
     * @return a SiteAdminURLManager object.
     */
    public SiteAdminURLManager getSiteAdminURLManager() {
        return mSiteAdminURLManager;
    }
    
    /**
     * A List of String objects. A list that stores
     * names of URL Site Properties that have yet to
     * be verified
     */
    private List<String> mURLUpdates = new ArrayList<String>();

    
    /**
     * Extension to applyItemPropertyUpdate(AssetEditorInfo, MutableItemDesriptor, PropertyUpdate)
     * defined in the RepositoryAssetPropertyServiceImpl class. This is extended to provide
     * URL formatting for our custom editor in Business Control Center 
     * 
     * @param pEditorInfo an AssetEditorInfo object. Represents an Asset being edited.
     * @param pItem an MutableRepositoryItem object, represents an object that can be manipulated
     * in the repository.
     * @param pUpdate an PropertyUpdate object, represents a modification to a
     * property.
     * @see RepositoryAssetPropertyServiceImpl#applyItemPropertyUpdate
     */
    protected void applyItemPropertyUpdate(AssetEditorInfo pEditorInfo, MutableRepositoryItem pItem, PropertyUpdate pUpdate)
    {
        // Check to see if we are attempting to update a URL property
        // of a Site configuration via BCC.
        // If we are, then we need to format the URLs
        // before validation (for duplicate URLs) and
        // before we commit the change to the database.
        //
    	if (isSiteConfigurationAsset(pEditorInfo)) {
	        String propertyName = pUpdate.getPropertyName();
	        // Only URL properties of a site configuration are rewritten. Every other update
	        // reaches the superclass unchanged.
	        if (getSiteAdminURLManager().isURLProperty(propertyName)) {
	    		// Format the single URL value
	    		Object propertyValue = pUpdate.getPropertyValue();
	    		// A null value means the property is being cleared, so there is nothing to format.
	    		if (propertyValue != null) {
		    		try {
		            	DynamicPropertyDescriptor propertyDescriptor = 
		        	        pItem.getItemDescriptor().getPropertyDescriptor(pUpdate.getPropertyName());
		        	    // Multi-valued URL properties are left alone here. Their elements are
		        	    // formatted in setCollectionPropertyUpdateValue.
		        	    if ( (propertyValue != null) && (propertyDescriptor != null) && (!propertyDescriptor.isMultiValued()) ) {
		        	    	// Replacing the value on the update itself means both duplicate
		        	    	// validation and the stored value see the formatted URL.
		        	    	String URL = getSiteAdminURLManager().formatURL(propertyValue.toString());
		        	    	// Adjust the PropertyUpdate object so that the updated value no longer
		        	    	// needs formatting.
		        	    	pUpdate.setPropertyValue(URL);
		        	    }
		            } catch (RepositoryException e) {
		                // A failed descriptor lookup is only logged. The update is still applied,
		                // with its value unformatted.
		                if(isLoggingError()) {
		                    logError(e);
		                }
	            	}
	    		}
	        }
        }
        // This is always reached, so formatting never keeps the superclass from applying the
        // update.
        super.applyItemPropertyUpdate(pEditorInfo, pItem, pUpdate);
    }
    
    /** 
     * This is an override of a method in the RepositoryAssetPropertyServiceImpl
     * class. The main difference is URL property updates are formatted before committing
     * to the database.
     * @param pEditorInfo an AssetEditorInfo object. Represents an Asset being edited.
     * @param pItem a RepositoryItem object. The item being updated.
     * @param pUpdate a PropertyUpdate object. The update to be applied.
     * @param pCheckOnly If false the resulting value is also set on the item.
     * @return the update value, with URL values formatted
     */
    protected Object setCollectionPropertyUpdateValue(AssetEditorInfo pEditorInfo, RepositoryItem pItem, PropertyUpdate pUpdate, boolean pCheckOnly) {
        // The superclass builds the new collection value first, and formatting is applied to its
        // result. When pCheckOnly is false, the item is then set again below with the formatted
        // value.
        Object updateValue = super.setCollectionPropertyUpdateValue(pEditorInfo, pItem, pUpdate, pCheckOnly);

        // Only interested in handling update values that are URL properties
        // that are found in our Sites repository item descriptor
        if (!getSiteAdminURLManager().isURLProperty(pUpdate.getPropertyName())) {
            // Non-URL properties return the superclass result untouched and are not set again
            // here.
            return updateValue;
        }
        
        // Only String arrays and Collections are rewritten. Any other value is passed on as is.
        boolean collection = (updateValue instanceof Collection);
        boolean array = (updateValue instanceof String[]);
        
        if (collection || array) {
            Collection values = null;
            if (collection) {
                values = (Collection) updateValue;
            } else if (array) {
                // Arrays.asList gives a fixed-size view over the array, and it is only read here.
                values = Arrays.asList((String[]) updateValue);
            }
            
            // Iterate through stored URLs and parse accordingly
            List updatedValues = new ArrayList();
            Iterator valEnum = values.iterator();
            while (valEnum.hasNext()) {
                Object value = valEnum.next();
                // Non-String elements are copied unchanged, keeping the element count and order of
                // the input.
                if (value instanceof String) {
                    String URL = getSiteAdminURLManager().formatURL(value.toString());
                    updatedValues.add(URL);
                } else {
                    updatedValues.add(value);
                }
            }
    
            if (array) {
                // The result is converted back to String[], so an array-valued property keeps its
                // array type.
                updateValue = updatedValues.toArray(new String[0]);
            } else if (updateValue instanceof java.util.Set) {
                // A HashSet keeps the Set type but not the iteration order. Two values that format
                // to the same URL collapse into one entry.
                updateValue = new HashSet(updatedValues);
            } else if (updateValue instanceof List) {
                updateValue = updatedValues;
            }
        }
        
        // Now do the update
        if (!pCheckOnly) {
            ((MutableRepositoryItem) pItem).setPropertyValue(pUpdate.getPropertyName(), updateValue);
        }
        
        // The formatted value is returned whether or not it was written to the item.
        return updateValue;
    }
    
    

    /**
     * Checks to see if the updated asset is a Site configuration asset.
     * 
     * @param pEditorInfo
     *            an AssetEditorInfo object. Represents an Asset being edited.
     * @return True if asset item descriptor is a Sites item descriptor
     */
    protected boolean isSiteConfigurationAsset(AssetEditorInfo pEditorInfo) {
    	// An asset that is not a repository item, or whose descriptor cannot be read, counts as
    	// not a site configuration.
    	boolean siteConfiguration = false;
    	
    	//Check if current AssetEditorInfo is for the Site Configuration
    	Object asset = pEditorInfo.getAssetWrapper().getAsset();
    	if (asset instanceof RepositoryItem) {
    		try {
    			RepositoryItem item = (RepositoryItem)asset;
    			// This is an exact, case-sensitive match against the descriptor name configured on
    			// the SiteManager.
    			siteConfiguration = (item.getItemDescriptor().getItemDescriptorName().equals(getSiteManager().getSiteConfigurationItemDescriptorName()));
    			
    		} catch (RepositoryException re) {}
    	}
    	return siteConfiguration;
    }
    /**
     * Validates the duplication of URL properties in a site and adds errors
     * or warnings to the asset service if a duplicate is found.
     * 
     * @param pEditorInfo
     *            an AssetEditoInfo object. Represents an Asset being edited.
     * @param pUpdates
     *            a List of PropertyUpdate objects. List of changes to
     *            property values.
     */
    protected synchronized void validateItemPropertyUpdate(AssetEditorInfo pEditorInfo, List<PropertyUpdate> pUpdates) 
    {
        // Verify this is a site item descriptor wrapper
        Object asset = pEditorInfo.getAssetWrapper().getAsset();
        // The order matters. The updates are first compared with each other, then their names are
        // recorded, then each update is checked against stored values. The per-update loop reads
        // the recorded names, so recording has to come first, and the names are dropped once the
        // batch has been checked. The list lives on this shared component, so one batch is
        // checked at a time. Any repository item asset goes through here, not only site
        // configurations.
        if (asset instanceof RepositoryItem) {
    		//Validate uniqueness of URLs before updating database
    		validateURLUniqueness(pEditorInfo, (RepositoryItem)asset, pUpdates);
    		// Some Site properties are to be edited.
            // Add these to the mURLUpdates list
            for (PropertyUpdate propUpdate : pUpdates) {
                    // Every updated property name is recorded here, URL or not. The single-value
                    // and redirect checks consult this list and hold back a same-site clash
                    // message when the property the value clashes with is among the recorded
                    // names.
                    mURLUpdates.add(propUpdate.getPropertyName());
            }		
    		for (PropertyUpdate propUpdate : pUpdates) {
    			// Each update is checked separately against the stored URLs of this site and of
    			// every other site.
    			validateURLUniqueness(pEditorInfo, (RepositoryItem)pEditorInfo.getAssetWrapper().getAsset(), propUpdate);
    		}
    		mURLUpdates.clear();
        }
    }
    
    /**
     * Validates the format of the additionalProductionURLs against standard
     * delimeters of a url. i.e /example, example.com, www.example.com
     * If format is incorrect, an asset service exception message is created
     * @param pEditorInfo
     *            an AssetEditoInfo object. Represents an Asset being edited.
     * @param pValues
     *            A string array of additionalProductionURLs
     * @return true if the format of the URLs is correctly formatted
     */
    protected boolean validateAdditionalURLPropertyFormat(AssetEditorInfo pEditorInfo, String[] pValues) 
    {
        // The result is false if any value fails, but the loop keeps going so each bad value gets
        // its own error on the alternative URL field. An empty array returns true.
        boolean result = true;
        for(String value : pValues)
        {
            // Null and empty entries are skipped rather than reported.
            if (value != null && !value.equals("")) {
              	 // A value passes if it starts with "/" or has a dot followed by at least one
              	 // character. For "example.com" the last dot is at 7 and the length is 11, so 11 -
              	 // 1 - 7 = 3 and it passes. "example." gives 8 - 1 - 7 = 0 and fails unless it
              	 // starts with "/". "localhost" has no dot and fails.
              	 int index = value.lastIndexOf('.');
                 boolean isLastDotBeforeChar = false;
                 if( index != -1){
                     int distance = value.length()-1-index;
                     if(distance >= 1)
                     {
                         isLastDotBeforeChar = true; // we have /example.com
                     }
                 }	
                 if (!value.startsWith("/") && !(isLastDotBeforeChar && index != -1)){
                 
                        if(isLoggingDebug())
                        {
                            logDebug("Format of URL property " + value + " is incorrect for "+ getSiteManager().getAdditionalProductionURLPropertyName());
                        }
                        Object [] args = {value};
                        
                        pEditorInfo.getAssetService().addError(getSiteManager().getAdditionalProductionURLPropertyName(), ResourceUtils.getUserMsgResource("siteURL.error.incorrectFormat", RESOURCE_NAME,sResourceBundle, args));
                        result = false;
                     }
            }
        }
        return result;
    }

    /**
     * Extension to validateItemPropertyUpdate(AssetEditorInfo, RepositoryItem, PropertyUpdate)
     * defined in the RepositoryAssetPropertyServiceImpl class. This is extended to
     * test whether the site name or site group name is unique.
     * If the site is being disabled, it also gives a warning about URL properties
     * clashing with other sites.
     *
     * @param pEditorInfo
     *            an AssetEditorInfo object. Represents an Asset being edited.
     * @param pItem
     *            an RepositoryItem object, represents an object in the
     *            database.
     * @param pUpdate
     *            a PropertyUpdate object, represents a modification to a
     *            property.
     */
    protected void validateItemPropertyUpdate(AssetEditorInfo pEditorInfo, RepositoryItem pItem, PropertyUpdate pUpdate)
    {
        // The superclass validation runs first. The name and redirect checks below only add
        // messages to its result.
        super.validateItemPropertyUpdate(pEditorInfo, pItem, pUpdate);
        
        // Now let's do some extra validation
        if (pUpdate.getPropertyName().equals(getSiteManager().getNamePropertyName())) {
            validateSiteNameUniqueness(pEditorInfo, pItem, pUpdate);
        }
        
        if (pUpdate.getPropertyName().equals(getSiteGroupManager().getSiteGroupNamePropertyName())) {
            validateSiteGroupNameUniqueness(pEditorInfo, pItem, pUpdate);
        }
        
        // Check to see if we're going to disable a site or not
        if (pUpdate.getPropertyName().equals(getSiteManager().getEnabledPropertyName())) {
        	// Only an update that turns the site off triggers the redirect check. Enabling a site
        	// adds nothing here.
        	if (!((Boolean)pUpdate.getPropertyValue()).booleanValue()) {
        		// We have to check if our site base or alternative URLs
        		// are already a redirect URL of another site.
        		checkDisabledSiteRedirectURLs(pEditorInfo, pItem, pUpdate);
        	}
        }
    }
    
    /**
     * Adds a warning to pEditorInfo's asset service object if the site is currently
     * being disabled and some redirect URLs of other sites are the same as this
     * site's site base URL or alternative URLs.
     * 
     * @param pEditorInfo an AssetEditoInfo object. Represents an Asset being edited.
     * @param pItem an RepositoryItem object, represents an object in the
     * database.
     * @param pUpdate a PropertyUpdate object, represents a modification to a
     * property.
     */
    public void checkDisabledSiteRedirectURLs(AssetEditorInfo pEditorInfo, RepositoryItem pItem, PropertyUpdate pUpdate) {
    	RepositoryItem currentSite = pItem;
    	RepositoryItem[] allSites = null;
    	try {
			// If the sites cannot be read, the failure is only logged. allSites stays null and no
			// warning is produced.
			allSites = getSiteManager().getAllSites();
		} catch (RepositoryException re) {
			if (isLoggingDebug()) {
				logDebug("There was a repository exception thrown when trying to retrieve all sites from the SiteManager " + re.getMessage());
			}
		}
    	
		// Each builder stays null until a clash is found, so a null builder later means no warning
		// for that case.
		StringBuilder sitesAtRiskProductionURL = null;
		StringBuilder sitesAtRiskAlternativeURL = null;
    	Object siteBaseObj = currentSite.getPropertyValue(getSiteManager().getProductionURLPropertyName());
		// These defaults keep the comparisons below working when the current site has no base URL
		// or no alternative URLs.
		String productionURL = "";
		Object addURLObj = currentSite.getPropertyValue(getSiteManager().getAdditionalProductionURLPropertyName());
		String[] additionalURLs = null;
		if ((siteBaseObj != null) && (siteBaseObj instanceof String)) {
			productionURL = (String)siteBaseObj;
		}
		
		if ((addURLObj != null) && (addURLObj instanceof String[])) {
			additionalURLs = (String[])addURLObj;
		}
		
		if (allSites != null) {
			if (isLoggingDebug()) {
				logDebug("Number of other sites to be checked = " + (allSites.length - 1));
			}
			for (RepositoryItem site : allSites) {
				// The site being disabled is skipped by comparing repository ids.
				if (!site.getRepositoryId().equals(currentSite.getRepositoryId())) {
					// Other sites' redirect URLs are compared as stored, with exact equality and
					// no formatting.
					String siteDownURL = (String)site.getPropertyValue(getSiteManager().getSiteDownURLPropertyName());
					String preOpeningURL = (String)site.getPropertyValue(getSiteManager().getPreOpeningURLPropertyName());
					String postClosingURL = (String)site.getPropertyValue(getSiteManager().getPostClosingURLPropertyName());
					// If any of the redirect urls of other sites are the same as the site base URL, add warning
					if ( ((productionURL != null) && (!StringUtils.isEmpty(siteDownURL)) && (productionURL.equals(siteDownURL)) )  || (!StringUtils.isEmpty(preOpeningURL)) && (productionURL.equals(preOpeningURL)) || 
							(!StringUtils.isEmpty(postClosingURL)) && (productionURL.equals(postClosingURL))) {
						if (sitesAtRiskProductionURL == null) {
							sitesAtRiskProductionURL = new StringBuilder();
						}
						if (isLoggingDebug()) {
							logDebug(site.getItemDisplayName() + " contains a redirect URL that is same as current site's " +
									"Site Base URL.");
						}
						// Each display name goes on its own line, so the message lists one site
						// per line. Two sites give "\nA\nB".
						sitesAtRiskProductionURL.append("\n");
						sitesAtRiskProductionURL.append(site.getItemDisplayName());
					}
					
					if ( (additionalURLs != null) && (additionalURLs.length != 0) ) {
						// If any of the redirect urls of other sites are the same as one of our current site's alternative
						// URLs, add warning
						for (String url : additionalURLs) {
							// Each alternative URL is compared with the three redirect URLs of the
							// other site. Empty redirect URLs never match.
							if ((!StringUtils.isEmpty(siteDownURL)) && (url.equals(siteDownURL)) || 
									(!StringUtils.isEmpty(preOpeningURL)) && (url.equals(preOpeningURL)) || 
									(!StringUtils.isEmpty(postClosingURL)) && (url.equals(postClosingURL)) ) {
								if (isLoggingDebug()) {
									logDebug(site.getItemDisplayName() + " contains a redirect URL that is same as a url in current site's " +
											"Alternative URL list.");
								}
								if (sitesAtRiskAlternativeURL == null) {
									sitesAtRiskAlternativeURL = new StringBuilder();
								}
								// Only add if it's not been added before...
								if (sitesAtRiskAlternativeURL.indexOf(site.getItemDisplayName()) == -1) {
									sitesAtRiskAlternativeURL.append("\n");
									sitesAtRiskAlternativeURL.append(site.getItemDisplayName());
								}
							}
						}
					}
				}
			}
			
			// Warnings are only built when the site list was read.
			if (sitesAtRiskProductionURL != null) {
				String str = sitesAtRiskProductionURL.toString();
				Object [] args = {currentSite.getItemDisplayName(), str};
				// The warning is not tied to a field. It names the site being disabled and the
				// list built above.
				pEditorInfo.getAssetService().addWarning(null, ResourceUtils.getUserMsgResource("siteDisabled.warning.productionURLInOtherSiteRedirectURL", RESOURCE_NAME,sResourceBundle, args));
			}
			
			if (sitesAtRiskAlternativeURL != null) {
				String str = sitesAtRiskAlternativeURL.toString();
				Object [] args = {currentSite.getItemDisplayName(), str};
				pEditorInfo.getAssetService().addWarning(null, ResourceUtils.getUserMsgResource("siteDisabled.warning.alternativeURLInOtherSiteRedirectURL", RESOURCE_NAME,sResourceBundle, args));
			}
		}
    }
    
    /**
     * Validate uniqueness of a site name.
     * 
     * @param pEditorInfo
     *            an AssetEditorInfo object. Represents an Asset being edited.
     * @param pItem
     *            a RepositoryItem object. The site being edited.
     * @param pUpdate
     *            a PropertyUpdate object. The update of the site name.
     */
    public void validateSiteNameUniqueness(AssetEditorInfo pEditorInfo, RepositoryItem pItem, PropertyUpdate pUpdate) {
        Object obj;
        Object propVal = pUpdate.getPropertyValue();
        String name = pUpdate.getPropertyName();
        
        // getPropertyValues yields a String only for a single value. Anything else skips the check
        // without a message.
        obj = getPropertyValues(pEditorInfo, pItem, pUpdate);
        
        if ( (obj != null) && obj instanceof String)    {
            if (isLoggingDebug() &&  (name != null) && (propVal != null)) {
                logDebug("Updating property name = " + name + " with value " + (String)obj);
            }
            String value = (String)obj;
            
            try {
                RepositoryItem[] allSites = getSiteManager().getAllSites();
                if (allSites != null) {
                    if (isLoggingDebug()) {
                        logDebug("Number of other sites to be validated = " + (allSites.length - 1));
                    }
                    RepositoryItem currentSite = pItem;
                    for (RepositoryItem site : allSites) {
                        if (!site.getRepositoryId().equals(currentSite.getRepositoryId())) {
                            // The new name is compared with other sites' display names, exactly
                            // and case-sensitively.
                            if (site.getItemDisplayName().equals(value)) {
                                // We've found a site item that is being used in another site for its name.
                                if (isLoggingDebug()) {
                                    logDebug(value + " already belongs to another site in the system, adding warning.");
                                }
                                Object [] args = {value, site.getRepositoryId()};
                                // A clash only warns, and the message carries the other site's
                                // repository id.
                                pEditorInfo.getAssetService().addWarning(
                                        null, ResourceUtils.getUserMsgResource(
                                                "siteName.warning.siteNameExistsInOtherSite", RESOURCE_NAME,
                                                sResourceBundle, args));
                            }
                        }
                    }
                } 
                
            } catch (RepositoryException re) {
                if (isLoggingDebug()) {
                    logDebug("Exception occured whilst validating site name uniqueness.\n" + re);
                }
                // If the site list cannot be read, the user gets a general warning instead of a
                // silent pass.
                pEditorInfo.getAssetService().addWarning(null, 
                        ResourceUtils.getUserMsgResource("siteName.warning.siteNameUniquenessException", 
                                RESOURCE_NAME,sResourceBundle));
            }
        }
    }

    /**
     * Validate uniqueness of a site group name.
     * 
     * @param pEditorInfo
     *            an AssetEditorInfo object. Represents an Asset being edited.
     * @param pItem
     *            a RepositoryItem object. The site group being edited.
     * @param pUpdate
     *            a PropertyUpdate object. The update of the site group name.
     */
    public void validateSiteGroupNameUniqueness(AssetEditorInfo pEditorInfo, RepositoryItem pItem, PropertyUpdate pUpdate) {
        Object obj;
        Object propVal = pUpdate.getPropertyValue();
        String name = pUpdate.getPropertyName();
        
        obj = getPropertyValues(pEditorInfo, pItem, pUpdate);
        
        if ( (obj != null) && obj instanceof String)    {
            if (isLoggingDebug() &&  (name != null) && (propVal != null)) {
                logDebug("Updating property name = " + name + " with value " + (String)obj);
            }
            String value = (String)obj;
            Set<SiteGroup> allSiteGroups = (HashSet<SiteGroup>)getSiteGroupManager().getSiteGroups(null);
            if (allSiteGroups != null) {
                if (isLoggingDebug()) {
                    logDebug("Number of other site groups to be validated = " + (allSiteGroups.size() - 1));
                }
                RepositoryItem currentSiteGroup = pItem;
                // Each SiteGroup is used as a RepositoryItem for its id and display name.
                for (RepositoryItem siteGroup : allSiteGroups) {
                    if (!siteGroup.getRepositoryId().equals(currentSiteGroup.getRepositoryId())) {
                        if (siteGroup.getItemDisplayName().equals(value)) {
                            // We've found a site group item that is being used in another site group for its name.
                            if (isLoggingDebug()) {
                                logDebug(value + " already belongs to another site group in the system, adding warning.");
                            }
                            Object [] args = {value, siteGroup.getRepositoryId()};
                            // A duplicate group name is reported as an error on the group name
                            // field, not as a warning.
                            pEditorInfo.getAssetService().addError(
                                    getSiteGroupManager().getSiteGroupNamePropertyName(), 
                                    ResourceUtils.getUserMsgResource("siteGroupName.warning.siteGroupNameExistsInOtherSiteGroup", 
                                            RESOURCE_NAME,sResourceBundle, args));
                        }
                    }
                }
            } 
                
        }
    }

    /**
     * Does URL uniqueness checking on any of the following two scenarios:
     *   1. A single-valued URL property is being updated.
     *   2. A multi-valued URL property is being updated.
     *   
     * @param pEditorInfo
     *            an AssetEditorInfo object. Represents an Asset being edited.
     * @param pItem 
     *            a RepositoryItem object. Represents the site item whose URL property is being updated.           
     * @param pUpdate
     *            a PropertyUpdate object. Represents the URL property that is being updated.             
     */
    public void validateURLUniqueness(AssetEditorInfo pEditorInfo, RepositoryItem pItem, PropertyUpdate pUpdate) {
        Object obj;
        Object propVal = pUpdate.getPropertyValue();
        String name = pUpdate.getPropertyName();
        
        // The result type decides the path: a String goes to the single-value check and a String[]
        // to the multi-value check.
        obj = getPropertyValues(pEditorInfo, pItem, pUpdate);
        
        // Scenario #1
        // Verify that a single valued URL property has been updated
        if ( (obj != null) && obj instanceof String)    {
            if (isLoggingDebug() &&  (name != null) && (propVal != null)) {
                logDebug("validateURLUniqueness: Updating property name = " + name + " with value " + (String)obj);
            }
            
            validateSingleValueURLProperty(pEditorInfo, pItem, name, (String)obj);
        // Scenario #2
        // Check if a multi-valued URL property has been updated
        } else if ( (obj != null) && obj instanceof String[] ) {
            if (isLoggingDebug() && (name != null) && (propVal != null)) {
                logDebug("validateURLUniqueness: Validating property " + name);
            }
            
            validateMultipleValueURLProperty(pEditorInfo, pItem, name, (String[])obj); 
            
        // Report error if we didn't retrieve a value for our submitted URL property
        } else {
        	// An empty alternative URL list is allowed, so it raises no error here. Any other
        	// update without a value gets the generic validation failure.
        	if (name.equals(getSiteManager().getAdditionalProductionURLPropertyName())) {
        		return;
        	}
        	pEditorInfo.getAssetService().addError(
        			ResourceUtils.getUserMsgResource("siteURL.error.URLValidationFail", 
        					RESOURCE_NAME,sResourceBundle));
        }
    }
    
    /**
     * Does URL uniqueness checking on any of the update values 
     * present in a list of PropertyUpdate objects
     *   
     * @param pEditorInfo
     *            an AssetEditorInfo object. Represents an Asset being edited.
     * @param pItem 
     *            a RepositoryItem object. Represents the site item whose URL property is being updated.           
     * @param pUpdates
     *            a List of PropertyUpdate objects. A list of URL property updates 
     */
    public void validateURLUniqueness(AssetEditorInfo pEditorInfo, RepositoryItem pItem, List<PropertyUpdate> pUpdates) {
        String name;
        Object obj;
        Iterator<PropertyUpdate> iUpdates = pUpdates.iterator();
        
        while(iUpdates.hasNext()) {
            PropertyUpdate propUpdate = iUpdates.next();
            name = propUpdate.getPropertyName();
            // Each update's value is compared with every other update in the same list. Three
            // updates make six pair comparisons.
            obj = getPropertyValues(pEditorInfo, pItem, propUpdate);
            
            // Validate updated URL properties to avoid duplication
            validateUpdateURLs(name, obj, pEditorInfo, pItem, pUpdates);
        }
    }
    
    /**
     * Does URL uniqueness checking of one updated URL property against
     * the other update values present in a list of PropertyUpdate objects
     *   
     * @param pPropName
     *            This is a String object. The name of the URL property whose value is being checked.
     * @param pPropValue
     *            This is an Object. The URL value whose URL property is being checked.
     *  
     * @param pEditorInfo
     *            an AssetEditorInfo object. Represents an Asset being edited.
     * @param pItem 
     *            a RepositoryItem object. Represents the site item whose URL property is being updated.           
     * @param pUpdates
     *            a List of PropertyUpdate objects. A list of URL property updates 
     */
    protected void validateUpdateURLs(String pPropName, Object pPropValue, AssetEditorInfo pEditorInfo, RepositoryItem pItem, List<PropertyUpdate> pUpdates) {
        String value = null;
        String [] values = null;
        String updatePropName;
        
        // Only a single value is formatted here. Array values are formatted element by element at
        // the point of comparison.
        if (pPropValue instanceof String) {
            value = getSiteAdminURLManager().formatURL((String)pPropValue);
            if (isLoggingDebug() && (pPropName != null) && (value != null)) {
                logDebug("validateUpdateURLs: Validating property " + pPropName + "with value " + value);
            }
        } else if (pPropValue instanceof String[]) {
            values = (String[])pPropValue;
            if (isLoggingDebug() && (pPropName != null)) {
                logDebug("validateUpdateURLs: Validating property " + pPropName);
            }
        }
        
        
        for (PropertyUpdate update : pUpdates) {

            updatePropName = update.getPropertyName();
            
            if (isLoggingDebug()) {
                logDebug("Validating property " + pPropName + " against " + updatePropName);
            }

            // Matching is by property name, so an update is never compared with itself or with
            // another update for the same property.
            if (updatePropName.equals(pPropName)) {
                // No need to validate against ourselves...
            	if (isLoggingDebug()) {
            		logDebug("No need to validate property " + pPropName + " against itself, validating next property in list...");
            	}
                continue;
            }
            
            Object objVal = getPropertyValues(pEditorInfo, pItem, update);
            // The alternative URL list is compared element by element with every single-valued
            // update in the same list.
            if ( (pPropName.equals(getSiteManager().getAdditionalProductionURLPropertyName())) && (values != null) ) {
                // Additional production URL property case
            	
            	// We need to compare each individual value with our single-valued property
                if (objVal instanceof String) {                    
                    String propVal = getSiteAdminURLManager().formatURL((String)objVal);
                    // String Comparison
                    for (String addVal : values) {
                    	addVal = getSiteAdminURLManager().formatURL(addVal);
	                    if (isLoggingDebug()) {
	                        logDebug( "Validating value" + propVal + " against " + addVal);
	                    }
	                    if (addVal.equals(propVal)) {
	                        // We have found a duplicate item value
	                        if (isLoggingDebug()) {
	                            logDebug("Both validation properties match, adding appropriate error/warning message.");
	                        }                        
	                        // An alternative URL equal to the new base URL is only a warning. One
	                        // equal to a redirect URL is an error, handled below.
	                        if (updatePropName.equals(getSiteManager().getProductionURLPropertyName())) {
	                            // additionalProductionURL and siteBaseURL match, issue warning
	                            if (isLoggingDebug()) {
	                                logDebug(getSiteManager().getProductionURLPropertyName() + " and " 
	                                        + getSiteManager().getAdditionalProductionURLPropertyName() + " match in, adding warning message.");
	                            }
	                            Object[] args = {addVal, ResourceUtils.getUserMsgResource("site.property.siteBaseURL",
	                                    RESOURCE_NAME, sResourceBundle),
	                                    ResourceUtils.getUserMsgResource("site.property.alternativeURL",
	                                            RESOURCE_NAME, sResourceBundle)};
	                            
	                            pEditorInfo.getAssetService().addWarning(null,
	                                    ResourceUtils.getUserMsgResource("siteURL.warning.samePublicAndAdditionalURL", 
	                                            RESOURCE_NAME,sResourceBundle, args));
	                            } else if (updatePropName.equals(getSiteManager().getSiteDownURLPropertyName())     ||
	                                    updatePropName.equals(getSiteManager().getPreOpeningURLPropertyName()) ||
	                                    updatePropName.equals(getSiteManager().getPostClosingURLPropertyName()) ){
	                                // We have a clash between additionalProductionURL and one of the redirect URLs, issue the standard error 
	                           if (isLoggingDebug()) {
	                               logDebug(getSiteManager().getAdditionalProductionURLPropertyName() + " and " 
	                                       + "a redirect URL match, adding error message.");
	                           }
	                           addDuplicateURLError(pEditorInfo, addVal, pPropName, updatePropName);
	                        }
	                    }
                    }
                    }
                } else {
                    // We have a single-valued URL property, validate against the
                    // other update's value
                    if (objVal instanceof String) {
                        String propVal = getSiteAdminURLManager().formatURL((String)objVal);
                        // String Comparison
                        if ((value != null) && (value.equals(propVal))) {
                            // We have found a duplicate item value
                            if (isLoggingDebug()) {
                                logDebug("Both validation property values match (" + value + "), adding appropriate error/warning message.");
                            }                        
                            if (pPropName.equals(getSiteManager().getProductionURLPropertyName()) &&
                                    (updatePropName.equals(getSiteManager().getSiteDownURLPropertyName())     ||
                                     updatePropName.equals(getSiteManager().getPreOpeningURLPropertyName()) ||
                                     updatePropName.equals(getSiteManager().getPostClosingURLPropertyName())) ) {
                            if (isLoggingDebug()) {
                                logDebug(getSiteManager().getAdditionalProductionURLPropertyName() + " and " 
                                        + "a redirect URL match, adding error message.");
                            }
                            addDuplicateURLError(pEditorInfo, value, pPropName, updatePropName);
                            }
                        }
                    // We have a multiple-value set to compare to
                    } else if (objVal instanceof String[]) {
                        String [] propVals = (String [])objVal;
                        for (String addVal : propVals) {
                        	addVal = getSiteAdminURLManager().formatURL(addVal);
	                        if ((value != null) && value.equals(addVal)) {
	                            // We have found a duplicate item value
	                            if (isLoggingDebug()) {
	                                logDebug("Both validation property values match (" + value + "), adding appropriate error/warning message.");
	                            }                        
	                            if (pPropName.equals(getSiteManager().getAdditionalProductionURLPropertyName()) &&
	                                    (updatePropName.equals(getSiteManager().getSiteDownURLPropertyName())     ||
	                                     updatePropName.equals(getSiteManager().getPreOpeningURLPropertyName()) ||
	                                     updatePropName.equals(getSiteManager().getPostClosingURLPropertyName())) ) {
	                                if (isLoggingDebug()) {
	                                    logDebug(getSiteManager().getAdditionalProductionURLPropertyName() + " and " +
	                                    		"a redirect URL match, adding error message.");
	                                }
	                                addDuplicateURLError(pEditorInfo, value, pPropName, updatePropName);
	                            }
	                            if (pPropName.equals(getSiteManager().getAdditionalProductionURLPropertyName()) &&
	                                    updatePropName.equals(getSiteManager().getProductionURLPropertyName())) {
	                                if (isLoggingDebug()) {
	                                    logDebug(getSiteManager().getAdditionalProductionURLPropertyName() + " and " +
	                                            getSiteManager().getAdditionalProductionURLPropertyName() + " are the same, " +
	                                    		"adding warning message.");
	                                }
	                                addDuplicateURLError(pEditorInfo, value, pPropName, updatePropName);
	                            }
	                        }
                        }
                    }
                }
        }
    }

    
    /**
     * Checks to see whether sites in the repository already have an Alternative URL or SiteBase URL with values
     * similar to the additional production URLs provided for this site, it adds a warning or error message in that case.
     * The method also checks to see if any of the supplied additionalProductionURLs 
     * match any one of the three redirect URLs (siteDown, preOpening, postClosing ) for this site 
     * and issues an error message.
     * @param pEditorInfo
     *            an AssetEditoInfo object. Represents an Asset being edited.
     * @param pItem 
     *            a RepositoryItem object. Represents the site item whose URL property is being updated.           
     * @param pPropName
     *            This is a String object. The name of the Additional Production URL property whose value is being checked.
     * @param pPropValues
     *            A String [] object. The list of values for the forwarding Additional Production URL field on this site
     */
    protected void validateMultipleValueURLProperty(AssetEditorInfo pEditorInfo, RepositoryItem pItem, String pPropName, String[] pPropValues)
    {
        // Format errors are added but do not stop the uniqueness checks that follow.
        validateAdditionalURLPropertyFormat(pEditorInfo, pPropValues);
        try {  
            RepositoryItem currentSite = pItem;
        	
	        // Alternative URLs are checked against all four single-valued URL properties, on this
	        // site and on every other site.
	        String[] props = {getSiteManager().getSiteDownURLPropertyName(), 
	                getSiteManager().getPreOpeningURLPropertyName(), 
	                getSiteManager().getPostClosingURLPropertyName(),
	                getSiteManager().getProductionURLPropertyName()};
	                
	        if (isLoggingDebug() && props.length > 0) {
	            logDebug(
	                    "Properties that " + pPropName + " will be validated against are:-");
	            for (String str : props) {
	                if ((str != null) && (str.length() > 0)) {
	                    logDebug(str);
	                }
	            }
	        } 
	        // Warn about values that occur more than once in the supplied list
            for (int i=0; i < pPropValues.length; i++) {
                String val = pPropValues[i];
                for(int j=i + 1; j < pPropValues.length;j++) {
                    if(val.equalsIgnoreCase(pPropValues[j]))
                    {
                        Object[] args = {val, 
                                ResourceUtils.getUserMsgResource("site.property.alternativeURL", RESOURCE_NAME,sResourceBundle), pItem.getItemDisplayName()};
                        pEditorInfo.getAssetService().addWarning(null,
                            ResourceUtils.getUserMsgResource(
                                "siteURL.warning.valueInOtherSitePublicURL", RESOURCE_NAME,
                                sResourceBundle, args));
                    }
                    
                }
            }

	        if (currentSite != null) {
	            // What we compare against depends on what 
	            // URL property is being edited
	            for (String value: pPropValues) {
		            // This method checks that the value submitted in the URL field 
		            // does not already exist in one of the other URL fields.
		            addErrorsAndWarnings(pEditorInfo, currentSite, pPropName, value, props, true);
	            
		            // Now check to see if any of the other sites have the
		            // same value in one of the properties that should not be the same
		            // as additionalProductionURL.
		            RepositoryItem[] allSites = getSiteManager().getAllSites();
		    
		            // The full site list is fetched again for each alternative URL value.
		            if (allSites != null) {
		                if (isLoggingDebug()) {
		                    logDebug("Number of other sites to be validated = " + (allSites.length - 1));
		                }
		                for (RepositoryItem site : allSites) {
		                    if (!site.getRepositoryId().equals(currentSite.getRepositoryId())) {
		                        // Is this value already used as an alternative URL field in another site
		                        if (isLoggingDebug()) {
		                            logDebug("Validating site " + site.getItemDisplayName());
		                        }
		                        Object obj = site.getPropertyValue(getSiteManager().getAdditionalProductionURLPropertyName());
		                        if (obj != null) {
		                            String [] siteAdditionalURLs = (String [])obj;
		                            for (String url : siteAdditionalURLs) {
		                            	// Other sites' alternative URLs are formatted before being
		                            	// compared with the submitted value.
		                            	url = getSiteAdminURLManager().formatURL(url);
		                                if (url.equals(value)) {
		                                    // We have found this item value in one of the other site's
		                                    // alternative url field.
		                                    if (isLoggingDebug()) {
		                                        logDebug(value + " already belongs to site " 
		                                                + site.getItemDisplayName() + " " + getSiteManager().getAdditionalProductionURLPropertyName()
		                                                + ", adding warning message.");
		                                    }
		                                    Object[] args = {value, ResourceUtils.getUserMsgResource("site.property.alternativeURL", RESOURCE_NAME,sResourceBundle), site.getItemDisplayName()};
		                                    pEditorInfo.getAssetService().addWarning(null,
		                                        ResourceUtils.getUserMsgResource(
		                                            "siteURL.warning.valueInOtherSitePublicURL", RESOURCE_NAME,
		                                            sResourceBundle, args));
		                                }
		                            }
		                        }
		                        // This method checks to see if the value submitted in the URL field
		                        // is the same as one of the other site's URL fields.
		                        addErrorsAndWarnings(pEditorInfo, site, pPropName, value, props, false);
		                    }
		                }
		            }
	            }
	        }
        } catch (Exception e)
        {
            // Any exception, not only a RepositoryException, ends validation of the whole list. It
            // adds one error that names the property by its display label.
            if(isLoggingDebug()) {
                logDebug("Exception occurred whilst validating multi-valued property " 
                        + pPropName + "\n" + e);
            }
            Map<String,String> redirectURLs = getURLResourceNames();
            Object [] args = {redirectURLs.get(pPropName)};
            pEditorInfo.getAssetService().addError(ResourceUtils.getUserMsgResource("siteURL.error.specificURLValidationFail", RESOURCE_NAME,sResourceBundle, args));
        }
    }
    
    /**
     * Gets the resource names for the various URL properties for
     * a site configuration. This is for the purposes of improving
     * the quality of validation related error messages.
     * 
     * @return Map 
     */
    protected Map<String,String> getURLResourceNames()
    {
        // Maps each URL property name to its display label so error messages can name the field. A
        // name missing from the map gives a null message argument.
        Map<String, String> redirectURLs = new HashMap<String,String>();
        redirectURLs.put(getSiteManager().getSiteDownURLPropertyName(), 
                ResourceUtils.getUserMsgResource("site.property.siteDownURL", RESOURCE_NAME,sResourceBundle));
        
        redirectURLs.put(getSiteManager().getPreOpeningURLPropertyName(), 
                ResourceUtils.getUserMsgResource("site.property.preOpeningURL", RESOURCE_NAME,sResourceBundle));
        
        redirectURLs.put(getSiteManager().getPostClosingURLPropertyName(), 
                ResourceUtils.getUserMsgResource("site.property.postClosingURL", RESOURCE_NAME,sResourceBundle));
        
        redirectURLs.put(getSiteManager().getProductionURLPropertyName(), 
                ResourceUtils.getUserMsgResource("site.property.siteBaseURL", RESOURCE_NAME,sResourceBundle));
        
        redirectURLs.put(getSiteManager().getAdditionalProductionURLPropertyName(), 
                ResourceUtils.getUserMsgResource("site.property.alternativeURL", RESOURCE_NAME,sResourceBundle));
        
        return redirectURLs;
    }
    
    /**
     * Checks to see whether a site in the repository already has an Alternative URL, Redirect URL or SiteBase URL with a value
     * similar to the URL provided for this site, it adds an error message in that case.
     * The method also checks to see if the single value URL and perhaps the additional production URL match any 
     * of the three redirect URLs (siteDown, preOpening, postClosing ) for this site.
     * 
     * @param pEditorInfo
     *            an AssetEditorInfo object. Represents an Asset being edited.
     * @param pItem 
     *            RepositoryItem object. Represents the site item whose URL property is being updated.          
     * @param pPropName
     *            A String object. The name of this site's URL property that is being validated.
     * @param pPropValue
     *            A String object. The single value of this site's URL property that is being validated.
     */
    protected void validateSingleValueURLProperty(AssetEditorInfo pEditorInfo, RepositoryItem pItem, String pPropName, String pPropValue)
    {
        try {
        
            RepositoryItem currentSite = pItem;
            
            // Format the URL before comparing it
            String urlValue = getSiteAdminURLManager().formatURL(pPropValue);

            // What we compare against depends on what 
            // URL property is being edited
            if (currentSite != null) {
            	// Is urlValue in our list of Additional URLs for this site?
    	        Object obj = currentSite.getPropertyValue(getSiteManager().getAdditionalProductionURLPropertyName());
    	            
    	            if (obj != null) {
    	                String [] currentAdditionalURLs = (String [])obj;
    	                for (String url : currentAdditionalURLs) {
    	                	url = getSiteAdminURLManager().formatURL(url);
    	                    // A match with this site's own alternative URLs warns for the base URL
    	                    // and errors for a redirect URL. Either message is added only while
    	                    // the alternative URL property is not among the recorded update names.
    	                    if (url.equals(urlValue)) {
    	                        // Urls match
    	                        if (pPropName.equals(getSiteManager().getProductionURLPropertyName()) &&
    	                        		!mURLUpdates.contains(getSiteManager().getAdditionalProductionURLPropertyName()) ) {
    	                            if (isLoggingDebug()) {
    	                                logDebug(urlValue + " already belongs to additional URLs in this site, adding warning message.");
    	                            }
    	                            Object[] args = {urlValue, 
    	                                    ResourceUtils.getUserMsgResource("site.property.alternativeURL", RESOURCE_NAME,sResourceBundle)};
    	                            pEditorInfo.getAssetService().addWarning(null,
    	                                    ResourceUtils.getUserMsgResource(
    	                                        "siteURL.warning.valueInPublicURL", RESOURCE_NAME,
    	                                        sResourceBundle, args));
    	                        } else if ((pPropName.equals(getSiteManager().getSiteDownURLPropertyName()) &&
    	                        		        		!mURLUpdates.contains(getSiteManager().getAdditionalProductionURLPropertyName()) )  ||
    	                                pPropName.equals(getSiteManager().getPreOpeningURLPropertyName()) && 
    	                                		!mURLUpdates.contains(getSiteManager().getAdditionalProductionURLPropertyName()) ||
    	                                pPropName.equals(getSiteManager().getPostClosingURLPropertyName()) &&
    	                                		!mURLUpdates.contains(getSiteManager().getAdditionalProductionURLPropertyName()) ) {
    	                            if (isLoggingDebug()) {
    	                               logDebug(urlValue + " in " + pPropName + " already belongs to additional URLs in this site, adding error message.");
    	                            }
    	                            // The redirect property is named first and the alternative URL
    	                            // property second in the message arguments.
    	                            addDuplicateURLError(pEditorInfo, urlValue, pPropName, getSiteManager().getAdditionalProductionURLPropertyName());
    	                        }
    	                    }
    	                }
    	            }
    	            
    	            // The previous comparison was against this site, 
                    // now let's compare against all the other sites
    	            
                    // Before we continue, let's get other URL property fields
                    // we should be checking against...
                    String [] props = new String[4];
                    // props holds the other three single-valued URL properties. The fourth slot
                    // stays null until the base URL is compared with other sites. For example,
                    // editing the site-down URL gives {base, pre-opening, post-closing, null}. A
                    // property that is none of the four leaves all slots null, and
                    // addErrorsAndWarnings then adds nothing.
                    if (pPropName.equals(getSiteManager().getProductionURLPropertyName())) {
                        props[0] = getSiteManager().getSiteDownURLPropertyName();
                        props[1] = getSiteManager().getPreOpeningURLPropertyName();
                        props[2] = getSiteManager().getPostClosingURLPropertyName();
                    } 
                    if (pPropName.equals(getSiteManager().getSiteDownURLPropertyName())) {
                        props[0] = getSiteManager().getProductionURLPropertyName();
                        props[1] = getSiteManager().getPreOpeningURLPropertyName();
                        props[2] = getSiteManager().getPostClosingURLPropertyName();
                    } 
                    if (pPropName.equals(getSiteManager().getPreOpeningURLPropertyName())) {
                        props[0] = getSiteManager().getProductionURLPropertyName();
                        props[1] = getSiteManager().getSiteDownURLPropertyName();
                        props[2] = getSiteManager().getPostClosingURLPropertyName();
                    }
                    if (pPropName.equals(getSiteManager().getPostClosingURLPropertyName())) {
                        props[0] = getSiteManager().getProductionURLPropertyName();
                        props[1] = getSiteManager().getPreOpeningURLPropertyName();
                        props[2] = getSiteManager().getSiteDownURLPropertyName();
                    }

                    if (isLoggingDebug() && props.length > 0) {
                        logDebug(
                                "Properties that " + pPropName + " will be validated against are:-");
                        for (String str : props) {
                            if ((str != null) && (str.length() > 0)) {
                                logDebug(str);
                            }
                        }
                    } 
                    // This method checks that the value submitted in the URL field 
                    // does not already exist in one of the other URL fields.
                    addErrorsAndWarnings(pEditorInfo, currentSite, pPropName, urlValue, props, true);
                    
                    // Now check to see if any of the other sites have the
                    // same value in one of the properties that should not be the same
                    // as this URL property.
                    // In particular check if another site's additional production URLs
                    // contain this value.
                    RepositoryItem[] allSites = getSiteManager().getAllSites();
                    if (allSites != null) {
                        if (isLoggingDebug()) {
                            logDebug("Number of other sites to be validated = " + (allSites.length - 1));
                        }
                        for (RepositoryItem site : allSites) {
                            if (!site.getRepositoryId().equals(currentSite.getRepositoryId())) {
                                // Is this value already used as an alternative URL field in another site
                                obj = site.getPropertyValue(getSiteManager().getAdditionalProductionURLPropertyName());
                                if (obj != null) {
                                    String [] siteAdditionalURLs = (String [])obj;
                                    for (String url : siteAdditionalURLs) {
                                        url = getSiteAdminURLManager().formatURL(url);
                                        if (url.equals(urlValue)) {
                                            // We have found this item value in one of the other site's
                                            // alternative url field.
                                            if (pPropName.equals(getSiteManager().getProductionURLPropertyName())) {
                                                if (isLoggingDebug()) {
                                                    logDebug(urlValue + " already belongs to site " 
                                                            + site.getItemDisplayName() + " " + getSiteManager().getAdditionalProductionURLPropertyName()
                                                            + ", adding warning message.");
                                                }
                                                Object[] args = {urlValue, ResourceUtils.getUserMsgResource("site.property.alternativeURL", RESOURCE_NAME,sResourceBundle), site.getItemDisplayName()};
                                                pEditorInfo.getAssetService().addWarning(null,
                                                        ResourceUtils.getUserMsgResource(
                                                            "siteURL.warning.valueInOtherSitePublicURL", RESOURCE_NAME,
                                                            sResourceBundle, args));
                                            } else if (
                                                (pPropName.equals(getSiteManager().getSiteDownURLPropertyName()) ||
                                                 pPropName.equals(getSiteManager().getPreOpeningURLPropertyName()) ||
                                                 pPropName.equals(getSiteManager().getPostClosingURLPropertyName()) ) &&
                                                 !getSiteManager().isSiteEnabled(site) ){
                                                // So this site is not currently enabled. Let's just add a warning.
                                                if (isLoggingDebug()) {
                                                    logDebug(urlValue + " already belongs to additional URLs in site " 
                                                           + site.getItemDisplayName() + " which is not currently enabled. Adding warning message.");
                                                }
                                                Object[] args = {urlValue, ResourceUtils.getUserMsgResource("site.property.alternativeURL", RESOURCE_NAME,sResourceBundle), site.getItemDisplayName()};
                                                pEditorInfo.getAssetService().addWarning(null,
                                                         ResourceUtils.getUserMsgResource(
                                                             "siteURL.warning.redirectInOtherSitePublicURL", RESOURCE_NAME,
                                                             sResourceBundle, args));
                                            }
                                        }
                                    }
                                }
                                // The fourth slot is filled only when the base URL is being
                                // checked, so only then is another site's base URL compared. Once
                                // set, it stays set for the remaining sites.
                                if (!pPropName.equals(getSiteManager().getAdditionalProductionURLPropertyName())) {

                                    // This method checks to see if the value submitted in the URL field
                                    // matches one of the other site's URL fields.
                                    if (pPropName.equals(getSiteManager().getProductionURLPropertyName())) {
                                        // Check to see if siteBaseURL of the other site is being reused
                                        props[3] = getSiteManager().getProductionURLPropertyName();
                                    } 
                                    addErrorsAndWarnings(pEditorInfo, site, pPropName, urlValue, props, false);
                                }
                            }
                        }
                    }
            } 
        } catch (RepositoryException re) {
            if (isLoggingDebug()) {
                logDebug("Exception occured whilst validating " + pPropName + "\n" + re);
            }
            
            // A repository failure ends validation with one error that names the property by its
            // display label.
            Map<String,String> URLResourceNames = getURLResourceNames();
            Object [] args = {URLResourceNames.get(pPropName)};
            pEditorInfo.getAssetService().addError(ResourceUtils.getUserMsgResource("siteURL.error.specificURLValidationFail", RESOURCE_NAME,sResourceBundle, args));
            
        }
    }
    
    /**
     * This method returns an Object, either a single String object or String[] object.
     * 
     * @param pEditorInfo 
     *         an AssetEditorInfo object. Represents an Asset being edited.
     * @param pItem 
     *        an RepositoryItem object, represents an object in the
     *         database.        
     * @param pUpdate
     *        a PropertyUpdate object, represents a modification to a
     *        property.  
     * @return a Object, either a String object (single value URL property) or String[] object.
     */
    public Object getPropertyValues(AssetEditorInfo pEditorInfo, RepositoryItem pItem, PropertyUpdate pUpdate) {
        Object propVal = pUpdate.getPropertyValue();
        String name = pUpdate.getPropertyName();
        
        if (isLoggingDebug() && (name != null)) {
            logDebug("getPropertyValues: Getting value(s) for property " + name);
        }
        
        String value = null;
        String[] values = null;
        
        // A String update value is returned even for a multi-valued property, so callers get a
        // String whenever the update carries one.
        if ( (propVal != null) && (propVal instanceof String) ) {
            value = (String)propVal;
        }
        
        RepositoryPropertyDescriptor desc;
        try {
			desc = (RepositoryPropertyDescriptor)pItem.getItemDescriptor().getPropertyDescriptor(name);
		} catch (RepositoryException re) {
			if (isLoggingDebug()) {
				logDebug("Exception occurred whilst getting property descriptor for property " + name + "\n" + re);
			}
			Object [] args = {name};
			// If the lookup fails, an error is attached to the property's field and null is
			// returned, which callers treat as no value.
			pEditorInfo.getAssetService().addError(name, ResourceUtils.getUserMsgResource("siteURL.error.noPropertyDescriptor", RESOURCE_NAME,sResourceBundle, args));
			return null;
		}
        
        boolean isMultiValued = false;
        
        // A null descriptor fails this test, so the property is then treated as single-valued.
        if (desc instanceof RepositoryPropertyDescriptor) {
            isMultiValued = desc.isMultiValued();
        }
        
        if (isMultiValued) {
            // For a multi-valued property, the value comes from the superclass collection
            // conversion of the update.
            propVal = getCollectionPropertyUpdateValue(pEditorInfo, pItem, pUpdate);
            values = (String[])propVal;
        }
        
        // Check the property type and handle case where property is set to null or empty.
        if (value != null) {
            if (isLoggingDebug()) {
                logDebug("Returning value: " + value + " for property " + name);
            }
            return value;
        }
        
        if (values != null) {
            if (isLoggingDebug()) {
                logDebug("Returning value(s) for property " + name);
                for (String str : values) {
                    logDebug(str);
                }
            }
            return values;
        }
        
        if (isLoggingDebug()) {
            logDebug("No values were found for property " + name);
        }
        
        // Null means there was neither a String value nor a multi-valued result. Callers decide
        // whether that is an error.
        return null;
    }
    
    /***
     * 
     * This method stores the list of error messages generated when a specified URL
     * property clashes with another property specified in pProps.
     * The method will also validate the current site and either generate warnings or errors.
     * The isCurrentSite flag indicates that the current site is being 
     * processed.
     * e.g. If we are updating additionalProductionURLs (pPropName) against the three redirect URLs on the
     * site editor page, we pass in this method:
     * e.g. pSite = site editor being edited currently
     *      isCurrentSite = true
     *      pProps = array of redirect URLs 
     *      
     *      This method will then validate the current site against the additionalProductionURL.
     *  However, if we are validating against another site in the repository, we pass in this method:
     *  
     *  e.g. pSite = other site in the repository
     *       isCurrentSite = false
     * 
     * @param pEditorInfo 
     *         an AssetEditorInfo object. Represents an Asset being edited.
     * @param pSite 
     *        an RepositoryItem object, represents an object in the
     *         database.        
     * @param pPropName
     *        a String object, represents the URL property being validated
     * @param pPropValue
     *        a String object, represents the value of the property being validated
     * @param pProps
     *        a String [] object, represents the other properties being validated against
     * @param isCurrentSite 
     *        A boolean flag indicating that the current site is being validated.
     */
    public void addErrorsAndWarnings(AssetEditorInfo pEditorInfo,  RepositoryItem pSite, String pPropName, String pPropValue, String [] pProps, boolean isCurrentSite)
    {
        // Null slots in pProps are skipped, so callers may pass a partly filled array.
        for (int i = 0; i < pProps.length; i++) {
            if (pProps[i] != null) {
                // Check property values
                Object obj = pSite.getPropertyValue(pProps[i]);
                // Each compared property is read from pSite and cast to String, so pProps must
                // name single-valued properties only.
                if (obj != null) {
                    String URLProperty = (String)obj;
                    if (isLoggingDebug()) {
                       logDebug("Validating " + pPropName + " with value " + pPropValue + " against " + pProps[i]
                               + " with value " + URLProperty);
                    }
                    // The comparison with the stored value is exact and case-sensitive, so
                    // pPropValue is expected to be formatted already.
                    if (URLProperty.equals(pPropValue)) {
                        // URLs match
                        if (isLoggingDebug()) {
                            logDebug( "URL value is duplicate for (" + pPropName + "), adding appropriate error/warning.");
                        }
                        // On the current site, a clash with one of its own properties is mostly an
                        // error. It is suppressed when the other property is among the recorded
                        // update names.
                        if (isCurrentSite) {
                            // This site's redirect URL equal to its own base URL is an error,
                            // unless the base URL is itself among the recorded update names.
                            if (pProps[i].equals(getSiteManager().getProductionURLPropertyName()) &&
                                    ( (pPropName.equals(getSiteManager().getSiteDownURLPropertyName()) && !mURLUpdates.contains(getSiteManager().getProductionURLPropertyName())  ||
                                    pPropName.equals(getSiteManager().getPreOpeningURLPropertyName()) &&  !mURLUpdates.contains(getSiteManager().getProductionURLPropertyName()) ||
                                    pPropName.equals(getSiteManager().getPostClosingURLPropertyName()) &&  !mURLUpdates.contains(getSiteManager().getProductionURLPropertyName()) ) )) {
                                // Redirect URL being tested is the site base URL of the site currently being edited
                                if (isLoggingDebug()) {
                                    logDebug(pPropValue + " already belongs to " 
                                            + getSiteManager().getProductionURLPropertyName() + " in current site, adding error message");
                                }
                                addDuplicateURLError(pEditorInfo, pPropValue, pPropName, pProps[i]);   
                            } else if (pProps[i].equals(getSiteManager().getAdditionalProductionURLPropertyName()) &&
                                    ((pPropName.equals(getSiteManager().getSiteDownURLPropertyName()) && !mURLUpdates.contains(getSiteManager().getAdditionalProductionURLPropertyName())||
                                    pPropName.equals(getSiteManager().getPreOpeningURLPropertyName()) &&  !mURLUpdates.contains(getSiteManager().getAdditionalProductionURLPropertyName()) ||
                                    pPropName.equals(getSiteManager().getPostClosingURLPropertyName()) &&  !mURLUpdates.contains(getSiteManager().getAdditionalProductionURLPropertyName())) ) ) {
                                // Redirect URL being tested is an Alternative URL of the 
                                // site currently being edited
                                if (isLoggingDebug()) {
                                    logDebug(pPropValue + " already belongs to " 
                                            + getSiteManager().getAdditionalProductionURLPropertyName() + " in current site, adding error message.");
                                }
                                addDuplicateURLError(pEditorInfo, pPropValue, pProps[i], pPropName);   
                            } else if (pProps[i].equals(getSiteManager().getProductionURLPropertyName()) && pPropName.equals(getSiteManager().getAdditionalProductionURLPropertyName())
                            		 && !mURLUpdates.contains(getSiteManager().getProductionURLPropertyName())) {
                                // Public URL (additionalProductionURL) property being tested belongs to this site
                                if (isLoggingDebug()) {
                                    logDebug(pPropValue + " already belongs to " 
                                            + getSiteManager().getProductionURLPropertyName() + " in current site, adding warning message.");
                                }
                                // An alternative URL equal to this site's own base URL is only a
                                // warning.
                                Object [] args = {pPropValue, ResourceUtils.getUserMsgResource("site.property.siteBaseURL", RESOURCE_NAME,sResourceBundle)};
                                pEditorInfo.getAssetService().addWarning(null, ResourceUtils.getUserMsgResource("siteURL.warning.valueInPublicURL", RESOURCE_NAME,sResourceBundle, args));
                            } else if( (pPropName.equals(getSiteManager().getProductionURLPropertyName()) || pPropName.equals(getSiteManager().getAdditionalProductionURLPropertyName())) && 
                                    pProps[i].equals(getSiteManager().getSiteDownURLPropertyName()) && !mURLUpdates.contains(pProps[i]) ||
                                    pProps[i].equals(getSiteManager().getPreOpeningURLPropertyName()) &&  !mURLUpdates.contains(pProps[i]) ||
                                    pProps[i].equals(getSiteManager().getPostClosingURLPropertyName()) &&  !mURLUpdates.contains(pProps[i]) ) {
                                // Value already belongs to a redirect URL of this site
                                if (isLoggingDebug()) {
                                    logDebug(pPropValue + " already belongs to a redirect URL in current site, adding error message.");
                                }
                                addDuplicateURLError(pEditorInfo, pPropValue, pPropName, pProps[i]);  
                            }
                        } else {
                            // We are checking values between one site and another
                            if ( pProps[i].equals(getSiteManager().getProductionURLPropertyName()) &&
                                ( pPropName.equals(getSiteManager().getSiteDownURLPropertyName()) || 
                                pPropName.equals(getSiteManager().getPreOpeningURLPropertyName()) ||
                                pPropName.equals(getSiteManager().getPostClosingURLPropertyName())) && !getSiteManager().isSiteEnabled(pSite) ) {
                                // Public URL (SiteBaseURL) property being tested belongs to another site 
                                // which is a different to this one.
                                // We will only complain about this if the site is not currently enabled.
                                if (isLoggingDebug()) {
                                    logDebug(pPropValue + " already belongs to " 
                                            + getSiteManager().getProductionURLPropertyName() + " in site " + pSite.getItemDisplayName()+ ", adding warning message.");
                                }
                                Object [] args = {pPropValue, ResourceUtils.getUserMsgResource("site.property.siteBaseURL", RESOURCE_NAME,sResourceBundle), 
                                        pSite.getItemDisplayName()};
                                pEditorInfo.getAssetService().addWarning(null,
                                    ResourceUtils.getUserMsgResource(
                                        "siteURL.warning.redirectInOtherSitePublicURL", RESOURCE_NAME,
                                        sResourceBundle, args));
                            }
                            // For another site, our base URL equal to one of its redirect URLs
                            // warns only while that site is enabled. The case just above, our
                            // redirect URL equal to its base URL, warns only while it is disabled.
                            if ( pPropName.equals(getSiteManager().getProductionURLPropertyName()) &&
                                ( pProps[i].equals(getSiteManager().getSiteDownURLPropertyName()) ||
                                pProps[i].equals(getSiteManager().getPreOpeningURLPropertyName()) ||
                                pProps[i].equals(getSiteManager().getPostClosingURLPropertyName())) ) {
                                // This site's site base URL is one of the other site's redirect URLs.
                                // Only warn if that site is enabled.
                                if (getSiteManager().isSiteEnabled(pSite)) {
                                    if (isLoggingDebug()) {
                                        logDebug(pPropValue + " already belongs to " 
                                                + getSiteManager().getProductionURLPropertyName() + " in site " + pSite.getItemDisplayName()+ ", adding warning message.");
                                    }
                                    Object [] args = {pPropValue, pSite.getItemDisplayName()};
                                    pEditorInfo.getAssetService().addWarning(null, 
                                            ResourceUtils.getUserMsgResource(
                                                "siteURL.warning.valueInOtherSiteRedirectURL", RESOURCE_NAME,
                                                sResourceBundle, args));
                                }
                            } else if (pProps[i].equals(getSiteManager().getProductionURLPropertyName()) &&
                                pPropName.equals(getSiteManager().getProductionURLPropertyName())) {
                                // Public URL (SiteBaseURL) property being tested belongs to another site
                                if (isLoggingDebug()) {
                                    logDebug(pPropValue + " already belongs to " 
                                            + getSiteManager().getProductionURLPropertyName() + " in site " + pSite.getItemDisplayName()+ ", adding warning message.");
                                }
                                // Two sites sharing a base URL, or our alternative URL equal to
                                // another site's base URL, produce a warning rather than an error.
                                Object [] args = {pPropValue, ResourceUtils.getUserMsgResource("site.property.siteBaseURL", RESOURCE_NAME,sResourceBundle), 
                                        pSite.getItemDisplayName()};
                                pEditorInfo.getAssetService().addWarning(null, ResourceUtils.getUserMsgResource("siteURL.warning.valueInOtherSitePublicURL", RESOURCE_NAME,sResourceBundle, args));
                            } else if (pProps[i].equals(getSiteManager().getProductionURLPropertyName()) && pPropName.equals(getSiteManager().getAdditionalProductionURLPropertyName()) ) {
                                // Public URL (additionalProductionURLs) property being tested belongs to another site
                                if (isLoggingDebug()) {
                                    logDebug(pPropValue + " already belongs to " 
                                            + getSiteManager().getProductionURLPropertyName() + " in site " + pSite.getItemDisplayName()+ ", adding warning message.");
                                }
                                Object [] args = {pPropValue, ResourceUtils.getUserMsgResource("site.property.siteBaseURL", RESOURCE_NAME,sResourceBundle), 
                                        pSite.getItemDisplayName()};
                                pEditorInfo.getAssetService().addWarning(null, ResourceUtils.getUserMsgResource("siteURL.warning.valueInOtherSitePublicURL", RESOURCE_NAME,sResourceBundle, args));
                            } else if (pProps[i].equals(getSiteManager().getAdditionalProductionURLPropertyName()) && pPropName.equals(getSiteManager().getAdditionalProductionURLPropertyName() )) {
                                if (isLoggingDebug()) {
                                    logDebug(pPropValue + " already belongs to " 
                                            + getSiteManager().getAdditionalProductionURLPropertyName() + " in site " + pSite.getItemDisplayName()+ ", adding warning message.");
                                }
                                Object [] args = {pPropValue, ResourceUtils.getUserMsgResource("site.property.alternativeURL", RESOURCE_NAME,sResourceBundle), 
                                        pSite.getItemDisplayName()};
                                pEditorInfo.getAssetService().addWarning(null, ResourceUtils.getUserMsgResource("siteURL.warning.valueInOtherSitePublicURL", RESOURCE_NAME,sResourceBundle, args));
                            } else if ( (pPropName.equals(getSiteManager().getProductionURLPropertyName())  || 
                                    pPropName.equals(getSiteManager().getAdditionalProductionURLPropertyName())) && 
                                    (pProps[i].equals(getSiteManager().getSiteDownURLPropertyName()) || 
                                    pProps[i].equals(getSiteManager().getPreOpeningURLPropertyName())  ||
                                    pProps[i].equals(getSiteManager().getPostClosingURLPropertyName()) ||
                                    pProps[i].equals(getSiteManager().getProductionURLPropertyName())) ) {
                                // Public URL (siteBaseURL or additionalProductionURL) property being tested belongs to another site
                                if (isLoggingDebug()) {
                                    logDebug(pPropValue + " already belongs to a redirect URL in site " +
                                            pSite.getItemDisplayName() + " which is not currently enabled. Adding warning message.");
                                }
                                // Only warn if the other site is enabled
                                if (getSiteManager().isSiteEnabled(pSite)) {
                                    // This message is added only when the other site is enabled.
                                    Object [] args = {pPropValue, pSite.getItemDisplayName()};
                                    pEditorInfo.getAssetService().addWarning(null,  
                                            ResourceUtils.getUserMsgResource(
                                                "siteURL.warning.valueInOtherSiteRedirectURL", RESOURCE_NAME,
                                            sResourceBundle, args));
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Method to add 'duplicate URL' error to Asset Editor Info
     * 
     * @param pEditorInfo
     *            an AssetEditorInfo object. Represents an Asset being edited.
     * @param pDuplicatedValue
     *            a String object. Represents the value that is 
     *            duplicated when other properties.
     * @param pPropertyNames 
     *            a String array. Represents the property names which contain 
     *            duplicate URL values                       
     */
    public void addDuplicateURLError(AssetEditorInfo pEditorInfo, String pDuplicatedValue,String... pPropertyNames)
    {
        // args[0] is the duplicated value and each following slot is the label of one property.
        // Two property names give three arguments.
        Object[] args = new Object[pPropertyNames.length + 1];
        args[0] = pDuplicatedValue;
        for(int i = 0; i < pPropertyNames.length; i++)
        {
            args[i+1] = ResourceUtils.getUserMsgResource(pPropertyNames[i], 
                                    SITE_REPOSITORY_TEMPLATE_RESOURCES, sRepositoryResourceBundle);
        }
        // The duplicate URL error is not tied to a field.
        pEditorInfo.getAssetService().addError(ResourceUtils.getUserMsgResource(
                            "siteURL.error.DuplicateURL", RESOURCE_NAME,sResourceBundle, args));
    }
    
}
