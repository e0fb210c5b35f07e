// Stand-in for the host platform's view mapping data; see README (stubs/).
package atg.web.viewmapping.r2j;

import java.util.ArrayList;
import java.util.List;

/** A named item mapping with its view mappings. */
public class ItemMapping {
  private final String mName;
  private final List<ItemViewMapping> mViewMappings = new ArrayList<>();

  public ItemMapping(String pName) { mName = pName; }

  public String getName() { return mName; }
  public List<ItemViewMapping> getViewMappings() { return mViewMappings; }
}
