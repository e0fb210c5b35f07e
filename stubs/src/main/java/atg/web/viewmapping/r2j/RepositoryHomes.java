// Stand-in for the host platform's view mapping data; see README (stubs/).
package atg.web.viewmapping.r2j;

import java.util.HashMap;
import java.util.Map;

/** The view mapping data: item mappings by name and the property view mapping home. */
public class RepositoryHomes {
  private final Map<String, ItemMapping> mItemMappings = new HashMap<>();
  private final PropertyViewMappingHome mPropertyViewMappingHome = new PropertyViewMappingHome();

  public void addItemMapping(ItemMapping pMapping) { mItemMappings.put(pMapping.getName(), pMapping); }
  public ItemMapping getItemMapping(String pName) { return mItemMappings.get(pName); }
  public PropertyViewMappingHome getPropertyViewMappingHome() { return mPropertyViewMappingHome; }
}
