// Stand-in for the host platform's view mapping data; see README (stubs/).
package atg.web.viewmapping.r2j;

/** How the editor shows one property: the view that it uses. */
public class PropertyViewMapping {
  private final String mId;
  private final String mView;

  public PropertyViewMapping(String pId, String pView) {
    mId = pId;
    mView = pView;
  }

  public String getId() { return mId; }
  public String getView() { return mView; }
}
