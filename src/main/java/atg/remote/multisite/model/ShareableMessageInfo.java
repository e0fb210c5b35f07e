package atg.remote.multisite.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds validation messages and related validation info for a given site..
 */
@SuppressWarnings("unused")
public class ShareableMessageInfo {

    /**
     *  The version of this file.
     *
     *  $Id: //product/SiteAdmin/version/10.0.3/src/classes/atg/remote/multisite/model/ShareableMessageInfo.java#2 $$Change: 651448 $
     *
     */
    public static String CLASS_VERSION =
            "$Id: //product/SiteAdmin/version/10.0.3/src/classes/atg/remote/multisite/model/" +
                    "ShareableMessageInfo.java#2 $$Change: 651448 $";

    /**
     * The SiteAffected object that is affected by the
     * validation error.
     */
    private SiteAffected mSiteAffected = null;

    /**
     * No null check is made, so a null site reaches sortMessages, whose comparator reads
     * getSiteAffected().getSiteName() and would throw.
     */
    public void setSiteAffected(SiteAffected pSiteAffected) {
        mSiteAffected = pSiteAffected;
    }

    public SiteAffected getSiteAffected() {
        return mSiteAffected;
    }

    /**
     * The list of conflicting site groups involved
     * in the validation error.
     */
    private List<String> mConflictingGroups = new ArrayList<String>();

    /**
     * The caller's list replaces the default empty list and is stored as given, so later changes
     * the caller makes to it show up here.
     */
    public void setConflictingGroups(List<String> pConflictingGroups) {
        mConflictingGroups = pConflictingGroups;
    }

    public List<String> getConflictingGroups() {
        return mConflictingGroups;
    }

    /**
     * The list of conflicting shareable type IDs involved
     * in the validation error.
     */
    private List<String> mConflictingShareables = new ArrayList<String>();

    /**
     * The caller's list is stored as given, and passing null replaces the default empty list.
     */
    public void setConflictingShareables(List<String> pConflictingShareables) {
        mConflictingShareables = pConflictingShareables;
    }

    public List<String> getConflictingShareables() {
        return mConflictingShareables;
    }

    /**
     * The actual message of the validation error
     */
    private String mReason = "";

    /**
     * Replaces the default empty string, and null is accepted as is.
     */
    public void setReason(String pReason) {
        mReason = pReason;
    }

    public String getReason() {
        return mReason;
    }
}
