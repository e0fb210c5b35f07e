// Stand-in for the host platform's view mapping; see README (stubs/).
package atg.web.viewmapping;

import atg.nucleus.Nucleus;

/** Picks the item mapping for the items that it can map; configured once, cloned for each item. */
public abstract class ItemMapper {
  public abstract boolean canMap(Nucleus pNucleus, Object pObject);
  public abstract boolean canMap(Nucleus pNucleus, String pPath, String pType);
  public abstract void cloneConfiguredProperties(ItemMapper pItemMapper);
  public abstract void setItem(Object pItem);
  public abstract void initialize() throws ItemMappingException;
  public abstract String getItemMappingName();
}
