package atg.remote.multisite.service;

import atg.multisite.SiteGroupManager;
import atg.multisite.SiteManager;
import atg.remote.assetmanager.editor.model.AssetViewUpdate;
import atg.remote.assetmanager.editor.model.PropertyEditorAssetViewUpdate;
import atg.remote.assetmanager.editor.model.PropertyUpdate;
import atg.remote.assetmanager.editor.service.AssetEditorInfo;
import atg.remote.assetmanager.editor.service.AssetPropertyService;
import atg.remote.assetmanager.editor.service.RepositoryAssetViewServiceImpl;
import atg.repository.RepositoryItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A relatively simple service class that facilities batch update of property sheet view updates.  This sort
 * of handling is needed to support the way site url's and site group names are managed in BTS.  Whenever there
 * is an update to a site group, the group name or any of the site url's (prod, test, preview, etc), then the
 * validations need to be run against all the site url's and the site group name.
 *
 */
public class SiteAdminPropertyEditorAssetViewService
        extends RepositoryAssetViewServiceImpl {

    /**
     * The class version string.
     *
     * $Id: //product/SiteAdmin/version/10.0.3/src/classes/atg/remote/multisite/service/
     *  SiteAdminPropertyEditorAssetViewService.java#2 $$Change: 651448 $
     */
    public static String CLASS_VERSION =
            "$Id: //product/SiteAdmin/version/10.0.3/src/classes/atg/remote/multisite/service/" +
                    "SiteAdminPropertyEditorAssetViewService.java#2 $$Change: 651448 $";

    /**
     * The site manager
     */
    private SiteManager mSiteManager = null;

    public void setSiteManager(SiteManager pSiteManager) {
        mSiteManager = pSiteManager;
    }

    public SiteManager getSiteManager() {
        return mSiteManager;
    }

    /**
     * The site group manager
     */
    private SiteGroupManager mSiteGroupManager = null;

    public void setSiteGroupManager(SiteGroupManager pSiteGroupManager) {
        mSiteGroupManager = pSiteGroupManager;
    }

    public SiteGroupManager getSiteGroupManager() {
        return mSiteGroupManager;
    }

    /**
     * Validates property changes to the property sheet view.  This method will batch as many changes together
     * as possible to support the complex validation required for site group changes.
     *
     * @param pEditorInfo
     * @param pUpdate
     * @see atg.remote.assetmanager.editor.service.RepositoryAssetViewServiceImpl#validateAssetView(atg.remote.assetmanager.editor.service.AssetEditorInfo,atg.remote.assetmanager.editor.model.AssetViewUpdate)
     */
    public void validateAssetView(AssetEditorInfo pEditorInfo, AssetViewUpdate pUpdate) {
        List<PropertyUpdate> URLUpdates = null;
        AssetPropertyService service = null;
        PropertyEditorAssetViewUpdate propertyEditorTabUpdate = (PropertyEditorAssetViewUpdate) pUpdate;
        Collection<PropertyUpdate> updates = propertyEditorTabUpdate.getPropertyUpdates();
        if (updates != null) {
            Iterator<PropertyUpdate> propIter = updates.iterator();
            while (propIter.hasNext()) {
                // loop through and look for site url update properties that we can batch
                PropertyUpdate propUpdate = propIter.next();
                // These five URL properties are collected so that they can be checked against each
                // other in one call instead of one at a time.
                if (propUpdate.getPropertyName().equals(getSiteManager().getProductionURLPropertyName()) ||
                        propUpdate.getPropertyName().equals(getSiteManager().getPostClosingURLPropertyName()) ||
                        propUpdate.getPropertyName().equals(getSiteManager().getPreOpeningURLPropertyName()) ||
                        propUpdate.getPropertyName().equals(getSiteManager().getAdditionalProductionURLPropertyName()) ||
                        propUpdate.getPropertyName().equals(getSiteManager().getSiteDownURLPropertyName())) {
                    // Found a url property that needs validating
                    if (URLUpdates == null) {
                        URLUpdates = new ArrayList<PropertyUpdate>();
                    }
                    if (isLoggingDebug()) {
                        logDebug("Adding property " + propUpdate.getPropertyName() + " to list of URL properties.");
                    }
                    // Only the URL properties are gathered in this pass, and every update is
                    // visited again in the loop below.
                    URLUpdates.add(propUpdate);
                }
            }

            // We put all the url's into a list so we can validate them together
            if ((URLUpdates != null) && (URLUpdates.size() > 0)) {
                // Grab a url service
                service = pEditorInfo.getAssetPropertyService(URLUpdates.get(0).getPropertyName());
                // The whole URL batch goes to the service found for the first URL property, so all
                // five names are expected to map to the same service. Any other service type means
                // the URLs are not validated at all, neither here nor in the second loop.
                if (service instanceof SiteAdminAssetPropertyService) {
                    // Validate the group of urls
                    ((SiteAdminAssetPropertyService)service).validateItemPropertyUpdate(pEditorInfo, URLUpdates);
                }
            }
            // Loop through the remaining properties and validate
            propIter = updates.iterator();
            // URL properties also fall into the standard-validation branch of this loop, so they
            // are checked one by one after the batch check.
            while (propIter.hasNext()) {
                PropertyUpdate propUpdate = propIter.next();
                // We deal with site name and site group name together so validate special
                if (propUpdate.getPropertyName().equals(getSiteManager().getNamePropertyName()) ||
                        propUpdate.getPropertyName().equals(getSiteGroupManager().getSiteGroupNamePropertyName()) ||
                        propUpdate.getPropertyName().equals(getSiteManager().getEnabledPropertyName())) {
                    // Found site name, group name or enabled.  Run custom validation below
                    Object asset = pEditorInfo.getAssetWrapper().getAsset();
                    // Site name, group name and enabled updates are skipped without validation
                    // when the asset is not a RepositoryItem.
                    if (asset instanceof RepositoryItem) {
                        // Enabled is validated through the service registered for the name
                        // property, because name and enabled are validated together.
                        if (propUpdate.getPropertyName().equals(getSiteManager().getNamePropertyName()) ||
                                propUpdate.getPropertyName().equals(getSiteManager().getEnabledPropertyName())) {
                            // Site name or enabled is being updated.  Get the appropriate service class
                            service = pEditorInfo.getAssetPropertyService(getSiteManager().getNamePropertyName(), pEditorInfo.getAssetWrapper());
                        } else if (propUpdate.getPropertyName().equals(getSiteGroupManager().getSiteGroupNamePropertyName())) {
                            // Site group name being updated, get the relevant site group service
                            service = pEditorInfo.getAssetPropertyService(getSiteGroupManager().getSiteGroupNamePropertyName(), pEditorInfo.getAssetWrapper());
                        }
                        // The service variable is reused from earlier steps. If neither branch
                        // above assigned it, the service left over from a previous update or the
                        // URL batch is used.
                        if (service instanceof SiteAdminAssetPropertyService) {
                            // We have the appropriate service and can now pass item and update to service for validation
                            ((SiteAdminAssetPropertyService)service).validateItemPropertyUpdate(pEditorInfo, (RepositoryItem)asset, propUpdate);
                        }
                    }
                } else {
                    // Run standard update validation
                    service = pEditorInfo.getAssetPropertyService(propUpdate.getPropertyName(), pEditorInfo.getAssetWrapper());
                    // A property with no registered service is simply not validated.
                    if (service != null) {
                        service.validatePropertyUpdate(pEditorInfo, propUpdate);
                    }
                }
            }
        }
    }
}
