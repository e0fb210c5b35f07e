// Stand-in for the host platform's view mapping data; see README (stubs/).
package atg.web.viewmapping.r2j;

import java.util.LinkedHashMap;
import java.util.Map;

/** One view of an item mapping: the property view mapping of each property. */
public class ItemViewMapping {
  private final Map<String, PropertyViewMapping> mPropertyMappings = new LinkedHashMap<>();

  public Map<String, PropertyViewMapping> getPropertyMappings() { return mPropertyMappings; }
}
