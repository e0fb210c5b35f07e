// Stand-in for the host platform's asset editor; see README (stubs/).
package atg.remote.assetmanager.editor.model;

/** What the editor shows of an asset: whether its data view is editable and its node icons. */
public class AssetState {
  private boolean mDataEditable;
  private String mLargeImageURL;
  private String mSmallImageURL;

  public boolean isDataEditable() { return mDataEditable; }
  public void setDataEditable(boolean pDataEditable) { mDataEditable = pDataEditable; }
  public String getLargeImageURL() { return mLargeImageURL; }
  public void setLargeImageURL(String pURL) { mLargeImageURL = pURL; }
  public String getSmallImageURL() { return mSmallImageURL; }
  public void setSmallImageURL(String pURL) { mSmallImageURL = pURL; }
}
