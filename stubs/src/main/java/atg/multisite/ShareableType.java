// Stand-in for the host platform's multisite layer; see README (stubs/).
package atg.multisite;

/** A kind of data that the sites of a group share; its display name may come from a bundle. */
public class ShareableType {
  private final String mId;
  private final String mDisplayName;
  private final String mDisplayNameResource;
  private final String mResourceBundleName;

  public ShareableType(String pId, String pDisplayName, String pDisplayNameResource, String pResourceBundleName) {
    mId = pId;
    mDisplayName = pDisplayName;
    mDisplayNameResource = pDisplayNameResource;
    mResourceBundleName = pResourceBundleName;
  }

  public String getId() { return mId; }
  public String getDisplayName() { return mDisplayName; }
  public String getDisplayNameResource() { return mDisplayNameResource; }
  public String getResourceBundleName() { return mResourceBundleName; }
}
