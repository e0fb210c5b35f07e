// Stand-in for the host platform's asset editor; see README (stubs/).
package atg.remote.assetmanager.editor.model;

/** A new value for one property; a collection property gets its whole list of values. */
public class PropertyUpdate {
  private final String mPropertyName;
  private Object mPropertyValue;

  public PropertyUpdate(String pPropertyName, Object pPropertyValue) {
    mPropertyName = pPropertyName;
    mPropertyValue = pPropertyValue;
  }

  public String getPropertyName() { return mPropertyName; }
  public Object getPropertyValue() { return mPropertyValue; }
  public void setPropertyValue(Object pPropertyValue) { mPropertyValue = pPropertyValue; }
}
