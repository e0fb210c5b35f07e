// Stand-in for the host platform's asset editor; see README (stubs/).
package atg.remote.assetmanager.editor.model;

/** A column of a collection editor: 1 row index, 2 map key, 3 item id, 4 item display name, 6 property value. */
public class CollectionPropertyColumnState {
  private final int mType;
  private final String mPropertyName;
  private final String mSubPropertyName;

  public CollectionPropertyColumnState(int pType, String pPropertyName, String pSubPropertyName) {
    mType = pType;
    mPropertyName = pPropertyName;
    mSubPropertyName = pSubPropertyName;
  }

  public int getType() { return mType; }
  public String getPropertyName() { return mPropertyName; }
  public String getSubPropertyName() { return mSubPropertyName; }
}
