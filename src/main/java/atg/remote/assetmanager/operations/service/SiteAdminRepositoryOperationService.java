package atg.remote.assetmanager.operations.service;

import atg.core.i18n.LayeredResourceBundle;
import atg.core.util.ResourceUtils;
import atg.core.util.StringUtils;
import atg.multisite.SiteManager;
import atg.remote.assetmanager.AssetManagerResources;
import atg.remote.assetmanager.common.model.AssetChangeDetails;
import atg.remote.assetmanager.common.service.SecurityUtils;
import atg.remote.assetmanager.common.service.ServiceUtils;
import atg.remote.assetmanager.operations.model.RepositoryOperationInvocationState;
import atg.remote.assetmanager.operations.model.RepositoryOperationResultState;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.service.asset.AssetResolverException;
import atg.service.asset.AssetUtils;
import atg.service.asset.AssetWrapper;
import atg.service.dynamo.LangLicense;
import atg.versionmanager.VersionManager;
import atg.versionmanager.Workspace;
import atg.versionmanager.exceptions.VersionException;
import atg.versionmanager.impl.WorkspaceRepositoryImpl;
import atg.web.util.AssetUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * This service class provides support for operations on site configurations. It
 * adds siteAdmin-specific enable/disable operations to the out-of-the-box
 * capabilities in RepositoryOperationService.
 * 
 */
public class SiteAdminRepositoryOperationService 
        extends RepositoryOperationService {
    public static String CLASS_VERSION = 
        "$Id: //product/SiteAdmin/version/10.0.3/src/classes/atg/remote/"+
             "assetmanager/operations/service/SiteAdminRepositoryOperationService"+
             ".java#2 $$Change: 651448 $";
    /** The status to indicate success but with some warnings **/
    public static String STATUS_SUCCESS_WITH_WARNING = "success_with_warning";
    private static final String RESOURCE_NAME =
            "atg.remote.multisite.Resources";    
    private static String ENABLE_OP_NAME = "enable";
    private static String DISABLE_OP_NAME = "disable";    

    /**
     * Resource keys for the case where the site already has the requested enabled value; they
     * double as failure codes in status maps.
     */
    private static String FAILURE_ENABLE_NO_CHANGE = "site.enable.failure.nochange";
    private static String FAILURE_DISABLE_NO_CHANGE = "site.disable.failure.nochange";    

    /**
     * Loaded once per class; messages built from it use the licensed default locale rather than
     * the requesting user's locale.
     */
    private static ResourceBundle sResourceBundle =
            LayeredResourceBundle.getBundle(RESOURCE_NAME,
                    LangLicense.getLicensedDefault());

    private SiteManager mSiteManager = null;

    /**
     * @return the sitemanager
     */
    public SiteManager getSiteManager() {
        return mSiteManager;
    }

    public void setSiteManager(SiteManager pSiteManager) {
        mSiteManager = pSiteManager;
    }

    /**
     * Perform the custom operation (enable or disable) on the given asset URI,
     * which is the siteConfiguration item. The updated enable/disabled status
     * is written to the 'enabled' property of the site configuration item.
     * Operation (enable/disable) is determined by the value of operationName
     * within the invocationState.
     * 
     * @return Status represents the success or failure of the operation on the
     *         asset URI (statuses from RepositoryOperationService can be used).
     */
    public Map<String, String> customOperation(
            String pAssetURI,
            RepositoryOperationInvocationState pInvocationState) {
        // Stays null for non-siteConfiguration assets and unknown operation names, which the batch
        // loop counts as a success.
        Map<String, String> status = null;
        // Only perform the custom (enable/disable) op on siteConfiguration
        // items; operation won't fail, but no status will be returned for other
        // item types
        if (isSiteConfiguration(pAssetURI)) {
            if (isOperationEnable(pInvocationState)) {
                if (isLoggingDebug()) {
                    logDebug("Updating the " + 
                            getSiteManager().getEnabledPropertyName()+
                            " property for " + pAssetURI + " to true");
                }
                status = updateProperty(pAssetURI,
                                        getSiteManager().getEnabledPropertyName(),
                                        true);
            } else if (isOperationDisable(pInvocationState)) {
                if (isLoggingDebug()) {
                    logDebug("Updating the " + 
                                   getSiteManager().getEnabledPropertyName()+
                                   " property for " + pAssetURI + " to false");
                }
                status = updateProperty(pAssetURI,
                        getSiteManager().getEnabledPropertyName(),
                        false); 
            }
        }
        return status;
    }
    
    /**
     * perform a standard repository batch job on the site config items
     * It iterates through a list of assets and invoke operations on an individual item.
     * <p>This includes generating appropriate success or failure messages for an operation.
     * @param pInvocationState
     *      invocation state details
     * @return result state info on the result of an operation
     */
    public RepositoryOperationResultState customOperation(RepositoryOperationInvocationState pInvocationState) {
        // The delay is in seconds and multiplied to milliseconds; an interrupt cuts it short and
        // the operation proceeds anyway.
        try
        {
            if (getDelaySeconds() > 0)
                Thread.sleep(1000*getDelaySeconds());
        }
        catch (InterruptedException ie)
        {
            // ignore
        }       
        RepositoryOperationResultState result = new RepositoryOperationResultState();
        
        result.setAssetChangeDetailsMap(new HashMap<String, AssetChangeDetails>());
        Map<String, List<String>> failures = new HashMap<String, List<String>>();
        Map<String, String> states = new HashMap<String, String>();
        Map<String, List<String>> warnings = new HashMap<String, List<String>>();
        List<String> successes = new ArrayList<String>();
       
        
        // A non-null code aborts the whole batch; it is recorded with an empty URI list so the
        // message still explains why nothing succeeded.
        String beforeFailureCode = beforeCustomOperation(pInvocationState);
        if (beforeFailureCode != null)
        {
            // so even if success is empty we can give some reasoning to empty success
            failures.put(beforeFailureCode, new ArrayList<String>());        
            // no need to go further
        }
        else
        {   
            int transactionCount = 0;
            for (String uri : pInvocationState.getSubjectAssetURIs())
            {   
                // see if we can do it
				String failureCode = beforeDeleteItem(uri);
				
				AssetChangeDetails changes = new AssetChangeDetails();
                // A URI with a pre-check failure is skipped before it is operated on, so it takes
                // no result of its own or of the previous URI.
                if (!StringUtils.isBlank(failureCode)) 
				{
					// we can't do it, so continue to next asset
					continue;
				}
				states =  customOperation(uri, pInvocationState); 
				
				if (states != null && states.containsValue(STATUS_SUCCESS_WITH_WARNING)){
					Set<String> warningsKeySet = states.keySet();
					Iterator<String> warningsKeySetIterator = warningsKeySet.iterator();
					String warning;
					// Only the first key of the status map is read; updateProperty never puts more
					// than one entry.
					if (warningsKeySetIterator.hasNext()){
						warning  = warningsKeySetIterator.next();
						if (!warnings.containsKey(warning)){
							warnings.put(warning, new ArrayList<String>());	
						}
						warnings.get(warning).add(uri);
					}
				}
				
				else if (states == null) {
					successes.add(uri);
				}
				else if (!failures.containsKey(failureCode)){
					Set<String> failuresKeySet = states.keySet();
					Iterator<String> failuresKeySetIterator = failuresKeySet.iterator();
					String failure;
					if (failuresKeySetIterator.hasNext()){
						failure  = failuresKeySetIterator.next();
						if (!failures.containsKey(failure)){
							failures.put(failure, new ArrayList<String>());	
						}
					    failures.get(failure).add(uri);
					}
				}
			
                // add additional change details we want to return
                result.getAssetChangeDetailsMap().put(uri, changes);
            
                // check to see if we should batch the transaction; we do this
                // to prevent us from holding onto the transaction for too long.
                // By batching it this way, it allows the transaction to commit changes
                // faster, keeping the time it holds on to the objects involved smaller.
                transactionCount++;
                // Counts every URI that reaches here, whether it succeeded, warned or failed;
                // skipped URIs are not counted.
                if(transactionCount >= getTransactionBatchSize()){
                    batchTransaction();
                    transactionCount = 0;
                }
            }
        }
            
        // this is not bulletproof by any stretch, but if the implementation doesn't set them
        // explicitly, we can't fail.  Let's add all of the successes and fail out the others
        // generically.
        afterCustomOperation(pInvocationState, result, successes, failures, warnings);  
        
        return result;
    }
	   /**
     * 
     * After performing the operation, we need to create the success, failed or 
     * warning lists. However, warning list is different from the failure list
     * in a way that even though the operation is successful on these assets
     * some additional information is made known to the user.
     * 
     * @param pInvocationState
     * @param pResult
     * @param pSuccesses
     * @param pFailures
     * @param pWarnings
     */
    public void afterCustomOperation(RepositoryOperationInvocationState pInvocationState,
            RepositoryOperationResultState pResult,
            List<String> pSuccesses,
            Map<String, List<String>> pFailures,
            Map<String, List<String>> pWarnings) {

        String successResourceKey = null;
        if (isOperationEnable(pInvocationState))
            successResourceKey = "site.enable.success"; 
        else if (isOperationDisable(pInvocationState))
            successResourceKey = "site.disable.success"; 
        // For any operation other than enable or disable the result keeps no message and no status
        // from this method.
        if (successResourceKey==null)
            return;
        
        // now after executing the custom op on all assets, aggreagate
        // all successes, failures and warnings information as a single string
        StringBuffer msgBuf = new StringBuffer();
         
        // With any warnings the success message is written ahead of the warnings instead, so the
        // success count is not printed twice.
        if (pSuccesses.size()>0 && pWarnings.size()==0)
            msgBuf.append(AssetManagerResources.format(successResourceKey, pSuccesses.size()));

        for(String failureCode:pFailures.keySet()) {
            msgBuf.append(AssetManagerResources.format(failureCode, pFailures.get(failureCode).size()));            
        } 
        // Warned URIs were also updated, so with warnings the success message is written once and
        // counts the successes plus every warned URI. Example: 3 successes and 2 warned URIs give
        // a count of 5.
        int warnedCount = 0;
        for(List<String> warnedURIs:pWarnings.values())
            warnedCount += warnedURIs.size();
        if (warnedCount > 0) {
            msgBuf.append(AssetManagerResources.format(successResourceKey, pSuccesses.size()+warnedCount));
            msgBuf.append("\n\n");
        }
        for(String warningCode:pWarnings.keySet()) {
            msgBuf.append(AssetManagerResources.format(warningCode, pWarnings.get(warningCode).size()));            
        } 
        pResult.setMessage(msgBuf.toString());
        
        // Warnings take precedence over partial success, so a run with both failures and warnings
        // reports success_with_warning.
        if ((pFailures.size()==0) && (pWarnings.size()==0))
            pResult.setStatus(RepositoryOperationService.STATUS_SUCCESS);
        else if ((pSuccesses.size()==0) && (pWarnings.size()==0))
            pResult.setStatus(RepositoryOperationService.STATUS_NO_SUCCESS);
        else if (pWarnings.size()>0)
            pResult.setStatus(STATUS_SUCCESS_WITH_WARNING);
        else
            pResult.setStatus(RepositoryOperationService.STATUS_PARTIAL_SUCCESS);
    }
    /**
     * Determines if the given asset is a siteConfiguration asset type.
     * 
     * @param pAssetURI
     * @return true if siteConfiguration, false otherwise
     */
    private boolean isSiteConfiguration(String pAssetURI) {
        try {
            // A resolver error is logged and treated as not a siteConfiguration, so the custom
            // operation silently does nothing for that URI.
            return AssetUtil.isAssetOfType(pAssetURI,
                    getSiteManager().getSiteConfigurationItemDescriptorName());
        } catch (AssetResolverException e) {
            if (isLoggingError())
                logError("Error determining type of asset: " + pAssetURI);
        }
        return false;
    }

    private boolean isOperationEnable(RepositoryOperationInvocationState pInvocationState) {
        String opName = getOperationName(pInvocationState);
        return (opName != null && opName.equals(ENABLE_OP_NAME));
    }
    
    private boolean isOperationDisable(RepositoryOperationInvocationState pInvocationState) {
        String opName = getOperationName(pInvocationState);
        return (opName != null && opName.equals(DISABLE_OP_NAME));
    }
    
    private String getOperationName(RepositoryOperationInvocationState pInvocationState) {
        if (pInvocationState==null)
            return null;
        if (pInvocationState.getAdditionalParameters()==null)
            return null;
        // operationName must be a String; any other type in the parameters map fails this cast
        // with a ClassCastException.
        if (pInvocationState.getAdditionalParameters().containsKey("operationName"))
            return (String)pInvocationState.getAdditionalParameters().get("operationName");
        return null;
    }
    
    /**
     * Updates the property provided by pPropertyName. Only Boolean values of the
     * site manager's enabled property are applied.
     * 
     * @param pAssetURI The asset to modify.
     * @param pPropertyName The name of the property to be updated on the RepositoryItem.
     * @param pPropertyValue The new value for property defined by pPropertyName. 
     * @return Map<String, String> returns a map containing the status code for the 
     * operation. A null map indicates a successful operation. 
     */
    private Map<String, String> updateProperty(String pAssetURI, String pPropertyName, Object pPropertyValue) {     
        Map<String, String> status = null;
        // If there is nothing to update, return an error message and exit
        // method.
        if (pAssetURI==null) {
            if (isLoggingDebug())
                logDebug("Asset URI does not exist, update failed.");
            status = new HashMap<String, String>();
            status.put(FAILURE_UNEXPECTED,
                    RepositoryOperationService.STATUS_NO_SUCCESS);
            return status;
        }
        
        try {
            // Resolved only for the read-only permission check below; the item to change is
            // fetched separately.
            AssetWrapper itemWrapper = AssetUtils.getAssetResolver().resolveAsset(pAssetURI);
            
            MutableRepositoryItem itemToUpdate = getMutableRepositoryItem(pAssetURI);
            if (itemToUpdate == null) {
                if (isLoggingDebug())
                    logDebug("Couldn't determine item from asset URI.");
                status = new HashMap<String, String>();
                status.put(FAILURE_ITEM_NOT_FOUND, RepositoryOperationService.STATUS_NO_SUCCESS);
                return status;
            }
            
            else {
                // Permission is checked after the item lookup, so a missing item reports not-found
                // rather than no-access.
                if (SecurityUtils.isReadonlyAsset(itemWrapper)) {
                    if (isLoggingDebug())
                        logDebug("User doesn't have permission to update the item.");
                    status = new HashMap<String, String>();
                    status.put(FAILURE_NO_ACCESS,
                            RepositoryOperationService.STATUS_NO_SUCCESS);
                    return status;
                }
                
                boolean isEnabledProperty = pPropertyName.equals(mSiteManager.getEnabledPropertyName());
                // Any other property name or non-Boolean value falls through and returns null,
                // which callers read as success without changing anything.
                if (pPropertyValue instanceof Boolean && isEnabledProperty) {
                    Boolean currentValue = (Boolean)itemToUpdate.getPropertyValue(pPropertyName);
                    // Compares the Boolean values; a null current value always counts as
                    // different.
                    if (!pPropertyValue.equals(currentValue)) {
                        // Update the property of the item with the new value.
                        itemToUpdate.setPropertyValue(pPropertyName, pPropertyValue);
                        ((MutableRepository)itemToUpdate.getRepository()).updateItem(itemToUpdate);
                        // Only disabling can produce a warning, because only then are this site's
                        // URLs released for other sites' redirects.
                        if (((Boolean)pPropertyValue).booleanValue() == false)
                        {
                            RepositoryItem item = AssetUtil.getRepositoryItem(pAssetURI);
                            // Warning: this might be a different item from the one returned above
                            String warningMessage = checkDisabledSiteRedirectURLs(item);
                            if (warningMessage != null) {
                                if (isLoggingDebug())
                                    logDebug("The site item's production URL or "+
                                       "alternative URL is being referenced by another "+
                                       "site's redirect URL, adding warning message.");
                                status = new HashMap<String, String>();
                                // The warning text itself is the key, and the value marks it as a
                                // warning rather than a failure for the batch loop.
                                status.put(warningMessage,STATUS_SUCCESS_WITH_WARNING );                                
                            }
                        }
                    }
                    else {
                        status = new HashMap<String, String>();
                        // Setting the value it already has is reported as a failure so the user
                        // sees that nothing changed.
                        if (((Boolean)pPropertyValue).booleanValue() == true)
                            status.put(FAILURE_ENABLE_NO_CHANGE,
                                       RepositoryOperationService.STATUS_NO_SUCCESS);
                        else
                            status.put(FAILURE_DISABLE_NO_CHANGE,
                                    RepositoryOperationService.STATUS_NO_SUCCESS);                        
                    }
                }
            }
        } catch (AssetResolverException are) {
            status = new HashMap<String, String>();
            status.put(FAILURE_ITEM_NOT_FOUND,
                    RepositoryOperationService.STATUS_NO_SUCCESS);
        } catch (RepositoryException re) {
            // Any repository error, including failure in updateItem, is reported as a missing
            // property.
            status = new HashMap<String, String>();
            status.put(FAILURE_PROPERTY_NOT_FOUND,
                    RepositoryOperationService.STATUS_NO_SUCCESS);            
        }
        return status;
    }

    
    /**
     * This method determines whether any other site's redirect URL is as same as the
     * given site's Site Base URL or Alternative URL. The concept is that as we disable
     * a site, we are opening up all of it's URL's. So, if for instance, one site is
     * disabled, and for which this method returns a message, it will redirect a site 
     * within the same site group to that site that's in the disabled state.
     * Basically we will need to check if the url that we are taking down is in the list
     * of productionURLS of any other site's redirect url. If yes, return a warning message,
     * else return null.
     * @param pItem - Repository Item which is being disabled
     * @return Warning message in case one of the Site Base or Alternative URL for the current
     * site matches a url that another site is redirecting to, otherwise null.
     */

    public String checkDisabledSiteRedirectURLs (RepositoryItem pItem) {
        RepositoryItem currentSite = pItem;
        RepositoryItem[] allSites = null;
        try {
            // If fetching all sites fails, the error is logged and the site comparisons are
            // skipped, so no warning is returned.
            allSites = getSiteManager().getAllSites();
        } catch (RepositoryException re) {
            if (isLoggingError())
                logError("There was a repository exception thrown when trying to retrieve all sites from the"  +
                                   " SiteManager " + re.getMessage());
        }

        StringBuilder sitesAtRiskProductionURL = null;
        StringBuilder sitesAtRiskAlternativeURL = null;


        Object siteBaseObj = currentSite.getPropertyValue(getSiteManager().getProductionURLPropertyName());
        // Starts as an empty string so the equals calls below never see null; non-String values
        // leave it empty.
        String productionURL = "";

        Object addURLObj = currentSite.getPropertyValue(getSiteManager().getAdditionalProductionURLPropertyName());
        String[] additionalURLs = null;
        
        if (siteBaseObj!=null && (siteBaseObj instanceof String))
            productionURL = (String)siteBaseObj;
        
        if (addURLObj != null && (addURLObj instanceof String[]))
            additionalURLs = (String[])addURLObj;

        if (allSites != null) {
            if (isLoggingDebug())
                logDebug("Number of other sites to be checked = " + (allSites.length - 1));
            for (RepositoryItem site: allSites) {
                // The site being disabled is excluded by repository id, so its own redirect URLs
                // never warn against itself.
                if (!(site.getRepositoryId().equals(currentSite.getRepositoryId()))) {
                    String siteDownURL = (String)site.getPropertyValue(getSiteManager().getSiteDownURLPropertyName());
                    String preOpeningURL = (String)site.getPropertyValue(getSiteManager().getPreOpeningURLPropertyName());
                    String postClosingURL = (String)site.getPropertyValue(getSiteManager().getPostClosingURLPropertyName());

		    // Check if any of the disabled site's redirect url is off the disabled site's
		    // Production URL
		    if ((productionURL != null && !StringUtils.isEmpty(siteDownURL) && productionURL.equals(siteDownURL)) ||
			(!StringUtils.isEmpty(preOpeningURL)   && productionURL.equals(preOpeningURL))   ||
			(!StringUtils.isEmpty(postClosingURL)  && productionURL.equals(postClosingURL))) 
                    {
			if (sitesAtRiskProductionURL == null) 
			    sitesAtRiskProductionURL = new StringBuilder();                        
                        if (isLoggingDebug())
                            logDebug(site.getItemDisplayName() + " contains a redirect URL that is same as current site's " +
                                     "Site Base URL.");
			sitesAtRiskProductionURL.append("\n");
			sitesAtRiskProductionURL.append(site.getItemDisplayName());
		    }

		    // Check if any of the disabled site's redirect url is off the disabled site's
		    // Alternative URLs
		    if (additionalURLs != null && additionalURLs.length != 0) {
			for (String url : additionalURLs) {
			    if ((!StringUtils.isEmpty(siteDownURL) && url.equals(siteDownURL)) ||
				(!StringUtils.isEmpty(preOpeningURL)   && url.equals(preOpeningURL))   ||
				(!StringUtils.isEmpty(postClosingURL)  && url.equals(postClosingURL))) 
                            {
                                if (isLoggingDebug())
                                    logDebug(site.getItemDisplayName() + " contains a redirect URL that is same as a url " +
                                             "in current site's Alternative URL list.");
                                if (sitesAtRiskAlternativeURL == null) 
				    sitesAtRiskAlternativeURL = new StringBuilder();                      
				// Guards against listing the same site twice when several alternative URLs match;
				// the substring test can also skip a site whose display name is contained in one
				// already listed.
				if (sitesAtRiskAlternativeURL.indexOf(site.getItemDisplayName()) == -1) {
				    sitesAtRiskAlternativeURL.append("\n");
				    sitesAtRiskAlternativeURL.append(site.getItemDisplayName());
                                }
			    }
			}
		    }
		}
	    }
            // Only one warning is returned: production URL conflicts win, and alternative URL
            // conflicts are then not reported at all.
            if (sitesAtRiskProductionURL != null) {
		sitesAtRiskProductionURL.append("\n");
		sitesAtRiskProductionURL.append("\n");
		String str = sitesAtRiskProductionURL.toString();
                Object [] args = new Object[] {currentSite.getItemDisplayName(), str};
               
                return ResourceUtils.getUserMsgResource("siteDisabled.warning.productionURLInOtherSiteRedirectURL",
                                                        RESOURCE_NAME, sResourceBundle,args);
	    }
	    else if (sitesAtRiskAlternativeURL != null) {
		sitesAtRiskAlternativeURL.append("\n");
		sitesAtRiskAlternativeURL.append("\n");
		String str = sitesAtRiskAlternativeURL.toString();
                Object [] args = new Object[] {currentSite.getItemDisplayName(), str};
                return ResourceUtils.getUserMsgResource("siteDisabled.warning.alternativeURLInOtherSiteRedirectURL",
                                               RESOURCE_NAME, sResourceBundle,args);
	    }
	}
	return null;
    }
        
    /**
     * @see atg.remote.assetmanager.operations.service.RepositoryOperationService#getMutableRepositoryItem(java.lang.String)
     */
    protected MutableRepositoryItem getMutableRepositoryItem(String pAssetURI) throws AssetResolverException {
        // Blank URIs yield null, which updateProperty reports as item not found.
        if (StringUtils.isBlank(pAssetURI))
            return null;
        RepositoryItem asset = ServiceUtils.getAssetRepositoryItem(ServiceUtils.getAsset(pAssetURI));
        if (asset != null && asset instanceof MutableRepositoryItem) {
            return (MutableRepositoryItem) asset;
        }
        return null;
    }
	
		/**
     * This method will override the out-of-the-box deleteItems method
     * to accommodate the new warning status
     * @param pInvocationState - invocation state of the delete operation
     * @return result state of the delete operation
     */
	
    @Override
    public RepositoryOperationResultState deleteItems(RepositoryOperationInvocationState pInvocationState) {
        RepositoryOperationResultState state = super.deleteItems(pInvocationState);

        // Any partial success with a message is upgraded to a warning status, even when the
        // message lists only failures.
        if (state.getStatus().equals(RepositoryOperationService.STATUS_PARTIAL_SUCCESS)
                && state.getMessage() != null )
        {
            state.setStatus(STATUS_SUCCESS_WITH_WARNING);
        }

        if (state.getMessage() != null) {
            // Messages are split on single newlines, sorted alphabetically and rejoined with blank
            // lines, so output order no longer matches processing order.
            String[] messages = (state.getMessage()).split("\n");
            Arrays.sort(messages);

            StringBuilder sb = new StringBuilder();
            for(String message : messages) {
                if (sb.length() >0)
                    sb.append("\n\n");
                sb.append(message);
            }
            
            state.setMessage(sb.toString());
        }
        return state;
    }

    /**
     * This method is called from RepositoryOperationService just prior to deletion
     * @param pURI - assetURI for delete candidate item
     * @return null if successful
     */
    public String beforeDeleteItem(String pURI){
    	
    	if(isLoggingDebug())
    		logDebug("Checking that template: " + pURI + " is not referenced by any siteConfiguration items prior to delete");
    	String siteGroupItemName = this.getSiteManager().getSiteGroupItemDescriptorName();
    	String siteTemplateItemName = this.getSiteManager().getSiteTemplateItemDescriptorName();

    	try{
    	// Template and group URIs are validated; every other type, and an unresolved URI, yields
    	// null and the item may be processed. A version or repository error keeps the item.
    	if(AssetUtil.isAssetOfType(pURI, siteTemplateItemName))
    			return validateSiteTemplateDelete(pURI);
    	else if(AssetUtil.isAssetOfType(pURI, siteGroupItemName))
    			return validateSiteGroupDelete(pURI);
    	} catch (AssetResolverException are){
    		if (isLoggingError())
                logError("Couldn't resolve assetURI: " + pURI + " - " + are.getMessage());
        } catch (VersionException e) {
			e.printStackTrace();
			return FAILURE_UNEXPECTED;
		} catch (RepositoryException e) {
			e.printStackTrace();
			return FAILURE_UNEXPECTED;
		}
    	
    	if(isLoggingDebug())
    		logDebug("template: " + pURI + " is not referenced by any siteConfiguration items.");
    	
    	return null;
    }
    
    private String validateSiteTemplateDelete(String pURI) throws VersionException, RepositoryException, AssetResolverException {
    	
    	List<String>templatesInUse = new ArrayList<String>();
    	
        AssetWrapper template = ServiceUtils.getAsset(pURI);

        if (template != null){
    		/**
    		 * check that the template isn't used by any site configs
             *
             * See if the template is currently referenced in the mainline or in any active workspaces
             * if either so return a status like "template in use" or some such */
        	if(isLoggingDebug())
        		logDebug("Checking the main line for siteConfiguration items that reference template: " + template.getDisplayName());
        	
    		RepositoryItem[] allSites = 
    					getSiteManager().getAllSites();
    		
        	if (allSites != null) {
        		for (RepositoryItem mainLineSite : allSites) {
        			Object obj = null;
        			RepositoryItem siteTemplate = null;
        			obj = mainLineSite.getPropertyValue(getSiteManager().getSiteTemplatePropertyName());
        			if (obj != null && (obj instanceof RepositoryItem))
        				siteTemplate = (RepositoryItem) obj;

        			// Stops at the first mainline site that uses the template; one match is enough
        			// to block the delete.
        			if (siteTemplate != null && 
        					siteTemplate.getRepositoryId().equals(template.getId())) {
        				if (isLoggingDebug())
        					logDebug("siteTemplate: " + template.getDisplayName() +
        							" is currently referenced by " +
        							"site: " + mainLineSite.getItemDisplayName());
        				templatesInUse.add(template.getDisplayName());
        				break;
        			}
        		}
        	}
        			
        	if(isLoggingDebug())
        		logDebug("Checking all active workspaces for siteConfiguration items that reference template: " + template.getDisplayName());
        	
        	VersionManager vm = AssetUtils.getVersionManager();
        	
        	Set<Workspace> activeWorkspaces = vm.getActiveWorkspaces();

        	Iterator<Workspace> workspaceIterator = activeWorkspaces.iterator();
        	while (workspaceIterator.hasNext()) {
        		// Assumes every active workspace is a WorkspaceRepositoryImpl; another
        		// implementation fails this cast with a ClassCastException.
        		WorkspaceRepositoryImpl ws = (WorkspaceRepositoryImpl) workspaceIterator.next();
        		if (isLoggingDebug())
        			logDebug("Checking workspace: " + ws.getID());
        		// findWorkingVerisonsWithReferencesToItem API requires a repository item to check
        		// for references
        		Collection assets = ws.findWorkingVersionsWithReferencesToItem((RepositoryItem) template.getAsset());
        		if(assets != null && assets.size() > 0){
        			if (isLoggingDebug())
        				logDebug("siteTemplate: " + template.getDisplayName() +
        						" is currently referenced by " +
        						"site: " + assets);
        			// The same template name is added only once, so a template already found in
        			// mainline does not end the workspace loop early.
        			if(!templatesInUse.contains(template.getDisplayName())){
        				templatesInUse.add(template.getDisplayName());
        				break;
        			}

        		}
        	}

        }
		if (templatesInUse != null && templatesInUse.size() > 0){
			StringBuffer templates = new StringBuffer();
		
		for (int i = 0; i< templatesInUse.size(); i++){
			String failure = templatesInUse.get(i);
			String msg = "";
			// Every entry but the last ends in a newline, so the list is joined without a trailing
			// line break. Example: two names give "  - A\n  - B".
			if(i < templatesInUse.size() - 1)
				msg = "  - " + failure + "\n";
			else
				msg = "  - " + failure;
			templates.append(msg);
		}
		Object [] args = new Object[] {templates.toString()};
		return ResourceUtils.getUserMsgResource("operation.delete.failure.templateReferencedInSite",
                RESOURCE_NAME, sResourceBundle,args);
		}

        return null;
    }
    
    private String validateSiteGroupDelete(String pURI) throws AssetResolverException
    {
    	//get asset and sites associated with it
    	RepositoryItem siteGroup = (RepositoryItem)ServiceUtils.getAsset(pURI).getAsset(); 
    	
    	// The sites property is cast to Set with no null check; a group whose sites value is null
    	// throws here.
    	Set sites = (Set)siteGroup.getPropertyValue(this.getSiteManager().getSiteGroupSitesPropertyName());
    	
    	// A group that still has member sites cannot be deleted; the failure message names the
    	// group.
    	if(!sites.isEmpty())
    	{
    		Object [] args = new Object[] {siteGroup.getItemDisplayName()};
    		return ResourceUtils.getUserMsgResource("operation.delete.failure.siteGroupNotEmpty",
                    RESOURCE_NAME, sResourceBundle,args);
    	}
    	
    	return null;
    }
}
