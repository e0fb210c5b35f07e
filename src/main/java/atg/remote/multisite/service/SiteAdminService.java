package atg.remote.multisite.service;

import atg.multisite.SiteGroupException;
import atg.multisite.SiteGroupManager;
import atg.multisite.SiteManager;
import atg.nucleus.GenericService;
import atg.remote.multisite.model.ShareableMessageInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A remote service that provides BTS site validation.
 */
public class SiteAdminService extends GenericService {

    /**
     * The class version string.
     */
    public static String CLASS_VERSION =
      "$Id: //product/SiteAdmin/version/10.0.3/src/classes/atg/remote/multisite/" +
      "service/SiteAdminService.java#2 $$Change: 651448 $";

    private SiteGroupManager mSiteGroupManager = null;

    public void setSiteGroupManager(SiteGroupManager pSiteGroupManager) {
        mSiteGroupManager = pSiteGroupManager;
    }

    public SiteGroupManager getSiteGroupManager() {
        return mSiteGroupManager;
    }

    /**
     * When false, validateAddShareable returns an empty list without calling SiteAssetService. The
     * flag is still passed through in validateAddSitesToSiteGroup.
     */
    private boolean mAdvancedValidation = false;

    public void setAdvancedValidation(boolean pAdvancedValidation) {
        mAdvancedValidation = pAdvancedValidation;
    }

    public boolean isAdvancedValidation() {
        return mAdvancedValidation;
    }

    private SiteManager mSiteManager = null;

    public void setSiteManager(SiteManager pSiteManager) {
        mSiteManager = pSiteManager;
    }

    public SiteManager getSiteManager() {
        return mSiteManager;
    }

    /**
     * Checks for specific criteria that is to be met when adding a site(s) to a
     * site group.
     *
     * 1) Shareable is only in one site group + site group is different
     *
     * @param pSiteIds
     *            An array list of strings containing the site id's being added.
     * @param pAssetId
     *            The asset id of the asset the sites are being added to
     * @param pShareableTypeUpdates
     * 			   An array list containing all repository IDs of each shareable type
     * @return A list of site affected objects that are involved in invalid
     *         combinations.
     */
    public List<ShareableMessageInfo> validateAddSitesToSiteGroup(Collection<String> pSiteIds,
                                                                  String pAssetId,
                                                                  Collection<String> pShareableTypeUpdates) {

        // Any failure, including a null site manager, is logged and reported as null rather than
        // as an empty list, so callers must treat null as an error.
        try {
            if ((pAssetId != null) && isLoggingDebug()) {
                logDebug("validateAddSitesToSiteGroup: pAssetId = " + pAssetId);
            }
            // Create a site asset service to do the actual validation
            SiteAssetService sas = new SiteAssetService();
            // Get the errors from the site asset service
            List<ShareableMessageInfo> shareableMessageInfos = sas.validateAddSitesToSiteGroup(pSiteIds,
                    pAssetId, pShareableTypeUpdates, isAdvancedValidation(),
                    getSiteGroupManager(), getSiteManager(),
                    getSiteManager().getSiteGroupSitesPropertyName());

            // Sort the messages order by site name
            return sortMessages(shareableMessageInfos);
        } catch (SiteGroupException sge){
            if (isLoggingError()) {
                logError(sge);
            }
            // A null return means validation failed, which is different from an empty list meaning
            // no conflicts.
            return null;
        }
        catch (Exception e) {
            if (isLoggingError()) {
                logError(e);
            }
            return null;
        }
    }

    /**
     * Checks for specific criteria that is to be met when adding a site(s) to a
     * site group.
     *
     * 1) Check that the shareable is only in this site group
     * 2) Check that the site is in only one site group
     *
     * @param pShareableTypeId
     * 			The id of the shareable type being added to the site group
     * @param pShareableTypeIdDisplayName
     * 			The display name of the shareable type being added to the site group (if type item had key "add")
     * @param pCurrentAssetId
     * 			The id of the item the repeater is being added to
     * @param pWindowId
     * 			An ID tied to the window the page is calling from (if applicable)
     * @param pUID
     * 			The string id of the unique UID given to each repeater when initialized
     * @return A list of ShareableMessageInfo objects that contain the conflicting site groups
     */
    @SuppressWarnings("unchecked")
    public List<ShareableMessageInfo> validateAddShareable(String pShareableTypeId, String pShareableTypeIdDisplayName,
                                                           String pCurrentAssetId, String pWindowId, String pUID) {

        try {
            if ((pCurrentAssetId != null) && (pShareableTypeId != null) && isLoggingDebug()) {
                logDebug("validateAddShareable: pShareableTypeId = " + pShareableTypeId
                        + " - pCurrentAssetId = " + pCurrentAssetId);
            }
            // A new SiteAssetService is built on every call, so no validation state carries over
            // between requests.
            SiteAssetService sas = new SiteAssetService();
            List<ShareableMessageInfo> shareableMessageInfos = new ArrayList<ShareableMessageInfo>();
            if (this.isAdvancedValidation()) {
                if (isLoggingDebug()) {
                    logDebug("Advanced validation flag is true");
                }
                shareableMessageInfos = sas.validateAddShareable(pShareableTypeId, pShareableTypeIdDisplayName,
                        pCurrentAssetId, pWindowId, pUID, mSiteGroupManager, mSiteManager);
            }
            // With advanced validation off, this returns the empty list, which sortMessages passes
            // back unchanged.
            return sortMessages(shareableMessageInfos);
        } catch (SiteGroupException sge){
            if (isLoggingError()) {
                logError(sge);
            }
            return null;
        }
        catch (Exception e) {
            if (isLoggingError()) {
                logError(e);
            }
            return null;
        }
    }

    /**
     * Helper method to sort a list of messages according to the site name
     * @param pShareableMessageInfos List of ShareableMessageInfo objects
     * @return The sorted list of the messages according to site name
     */
    public List<ShareableMessageInfo> sortMessages(List<ShareableMessageInfo> pShareableMessageInfos){
        // Sort the messages order by site name
        if ((pShareableMessageInfos != null) &&
                (pShareableMessageInfos.size() > 0)) {
            // The list is sorted in place and the same instance is returned. Null and empty lists
            // come back untouched.
            Collections.sort(pShareableMessageInfos,
                    new Comparator<ShareableMessageInfo>() {
                        public int compare(
                                ShareableMessageInfo pFirstMessage,
                                ShareableMessageInfo pSecondMessage) {
                            // Compares site names with String.compareTo, so "Zeta" sorts before
                            // "alpha". A null SiteAffected or site name throws a
                            // NullPointerException, which the callers catch and turn into a null
                            // result.
                            return pFirstMessage.getSiteAffected().getSiteName().
                                    compareTo(pSecondMessage.getSiteAffected().getSiteName());
                        }
                    });
        }
        return pShareableMessageInfos;
    }

}
