// Stand-in for the host platform's view mapping; see README (stubs/).
package atg.web.viewmapping;

import atg.nucleus.GenericService;
import atg.nucleus.Nucleus;
import atg.repository.Repository;
import atg.repository.RepositoryItem;
import atg.web.viewmapping.r2j.ItemMapping;
import atg.web.viewmapping.r2j.RepositoryHomes;

/** Maps repository items to the item mapping configured by name. */
public class RepositoryItemMapper extends ItemMapper {
  private static RepositoryHomes sRepositoryHomes = new RepositoryHomes();

  private Object mItem;
  private String mItemMappingName;
  private String mItemPath;
  private String mItemName;
  private String mMappingMode;
  private GenericService mLogger = new GenericService();

  public static RepositoryHomes getRepositoryHomes() { return sRepositoryHomes; }
  public static void setRepositoryHomes(RepositoryHomes pHomes) { sRepositoryHomes = pHomes; }

  public Object getItem() { return mItem; }
  public void setItem(Object pItem) { mItem = pItem; }
  public String getItemMappingName() { return mItemMappingName; }
  public void setItemMappingName(String pName) { mItemMappingName = pName; }
  public String getItemPath() { return mItemPath; }
  public void setItemPath(String pItemPath) { mItemPath = pItemPath; }
  public String getItemName() { return mItemName; }
  public void setItemName(String pItemName) { mItemName = pItemName; }
  public String getMappingMode() { return mMappingMode; }
  public void setMappingMode(String pMappingMode) { mMappingMode = pMappingMode; }
  public GenericService getLogger() { return mLogger; }
  public void setLogger(GenericService pLogger) { mLogger = pLogger; }

  public boolean canMap(Nucleus pNucleus, Object pObject) { return pObject instanceof RepositoryItem; }

  public boolean canMap(Nucleus pNucleus, String pPath, String pType) {
    return pNucleus.resolveName(pPath, true) instanceof Repository;
  }

  public void cloneConfiguredProperties(ItemMapper pItemMapper) {
    if (pItemMapper instanceof RepositoryItemMapper) {
      RepositoryItemMapper configured = (RepositoryItemMapper) pItemMapper;
      mItemMappingName = configured.mItemMappingName;
      mItemPath = configured.mItemPath;
      mItemName = configured.mItemName;
      mMappingMode = configured.mMappingMode;
      mLogger = configured.mLogger;
    }
  }

  /** The configured mapping needs no preparation here. */
  public void initialize() throws ItemMappingException {
  }

  /** The item mapping of that name; the path, item name and mode only select among mappings of one name. */
  public ItemMapping getItemMapping(String pItemPath, String pItemName, String pItemMappingName, String pMappingMode) {
    // This stub looks up by mapping name alone and ignores path, item name and mode, which ATG
    // uses to pick the mapping.
    return sRepositoryHomes.getItemMapping(pItemMappingName);
  }
}
