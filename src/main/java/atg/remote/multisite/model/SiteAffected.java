package atg.remote.multisite.model;

/**
 * Simple object to hold information about a site affected as part of a
 * validation error.  This will contain the site name and the name of the sites
 * group that the site belongs to.
 */
@SuppressWarnings("unused")
public class SiteAffected {

    /**
     *  The version of this file.
     *
     *  $Id: //product/SiteAdmin/version/10.0.3/src/classes/atg/remote/multisite/model/SiteAffected.java#2 $$Change: 651448 $
     *
     */
    public static String CLASS_VERSION = "$Id: //product/SiteAdmin/version/10.0.3/src/classes/atg/" +
            "remote/multisite/model/SiteAffected.java#2 $$Change: 651448 $";

    /**
     * Default constructor
     */
    public SiteAffected() {
        super();

    }

    /**
     * Constructor that sets the site name and site group.
     * @param pSiteName
     * @param pSiteGroup
     */
    public SiteAffected(String pSiteName, String pSiteGroup) {
        super();
        // Either argument may be null, which overrides the empty-string defaults that the
        // no-argument constructor keeps.
        mSiteName = pSiteName;
        mSiteGroup = pSiteGroup;
    }

    /**
     * Name of the site belonging to an invalid site group.
     */
    private String mSiteName = "";

    /**
     * A null name here makes SiteAdminService.sortMessages throw when it compares messages.
     */
    public void setSiteName(String pSiteName) {
        mSiteName = pSiteName;
    }

    public String getSiteName() {
        return mSiteName;
    }

    /**
     * Name of the site group that the site belongs to that
     * generated the invalid combination.
     */
    private String mSiteGroup = "";

    public void setSiteGroup(String pSiteGroup) {
        mSiteGroup = pSiteGroup;
    }

    public String getSiteGroup() {
        return mSiteGroup;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Null fields print as "null", so a site "a" in group "g" gives "SiteName: a Site Group:
        // g".
        return "SiteName: " + mSiteName + " Site Group: " + mSiteGroup;
    }

}
