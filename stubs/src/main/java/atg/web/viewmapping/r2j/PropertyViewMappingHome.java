// Stand-in for the host platform's view mapping data; see README (stubs/).
package atg.web.viewmapping.r2j;

import java.util.HashMap;
import java.util.Map;
import javax.ejb.FinderException;

/** The property view mappings by id. */
public class PropertyViewMappingHome {
  private final Map<Object, PropertyViewMapping> mMappings = new HashMap<>();

  public void add(PropertyViewMapping pMapping) { mMappings.put(pMapping.getId(), pMapping); }

  public Object findByPrimaryKey(Object pId) throws FinderException {
    PropertyViewMapping mapping = mMappings.get(pId);
    if (mapping == null) {
      throw new FinderException("No property view mapping " + pId);
    }
    return mapping;
  }
}
