// Stand-in for the host platform's repository layer; see README (stubs/).
package atg.adapter.gsa;

import atg.repository.RepositoryPropertyDescriptor;

/** A string-enum property: its values must be among its codes. */
public class StringEnumPropertyDescriptor extends RepositoryPropertyDescriptor {
  private final String[] mStringCodes;

  public StringEnumPropertyDescriptor(String pName, Class<?> pPropertyType, String... pStringCodes) {
    super(pName, pPropertyType, null);
    mStringCodes = pStringCodes;
  }

  public String[] getStringCodes() { return mStringCodes; }
}
