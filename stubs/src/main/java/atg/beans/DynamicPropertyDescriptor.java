// Stand-in for the host platform's repository layer; see README (stubs/).
package atg.beans;

import java.util.Collection;

/** A property: name, type (an array or collection type is multi-valued) and whether it is required. */
public class DynamicPropertyDescriptor {
  private final String mName;
  private final Class<?> mPropertyType;
  private boolean mRequired;

  public DynamicPropertyDescriptor(String pName, Class<?> pPropertyType) {
    mName = pName;
    mPropertyType = pPropertyType;
  }

  public String getName() { return mName; }
  public Class<?> getPropertyType() { return mPropertyType; }
  public boolean isMultiValued() { return mPropertyType.isArray() || Collection.class.isAssignableFrom(mPropertyType); }
  public boolean isRequired() { return mRequired; }
  public void setRequired(boolean pRequired) { mRequired = pRequired; }
}
