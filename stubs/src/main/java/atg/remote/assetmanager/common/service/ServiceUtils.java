// Stand-in for the host platform's asset editor; see README (stubs/).
package atg.remote.assetmanager.common.service;

import atg.nucleus.Nucleus;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryPropertyDescriptor;
import atg.service.asset.AssetResolverException;
import atg.service.asset.AssetUtils;
import atg.service.asset.AssetWrapper;
import atg.web.viewmapping.ItemMapper;
import atg.web.viewmapping.ItemMappingException;
import atg.web.viewmapping.MappedItem;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ServiceUtils {
  private static final SessionInfo sSessionInfo = new SessionInfo();
  private static final List<ItemMapper> sItemMappers = new ArrayList<>();

  public static SessionInfo getSessionInfo() { return sSessionInfo; }

  /** The view mapping's configured mappers, asked in order. */
  public static void setItemMappers(ItemMapper... pItemMappers) {
    sItemMappers.clear();
    sItemMappers.addAll(Arrays.asList(pItemMappers));
  }

  public static AssetWrapper getAsset(String pAssetURI) throws AssetResolverException {
    return AssetUtils.getAssetResolver().resolveAsset(pAssetURI);
  }

  public static RepositoryItem getAssetRepositoryItem(AssetWrapper pAsset) {
    return pAsset != null && pAsset.getAsset() instanceof RepositoryItem ? (RepositoryItem) pAsset.getAsset() : null;
  }

  /**
   * The item mapping of the asset: the first registered mapper that can map it is cloned, given the
   * item and initialized, and the mapped item is named after its item mapping name.
   */
  public static MappedItem getItemMapping(String pContainerPath, String pType, AssetWrapper pAsset) {
    Nucleus nucleus = Nucleus.getGlobalNucleus();
    Object item = pAsset == null ? null : pAsset.getAsset();
    for (ItemMapper mapper : sItemMappers) {
      if (mapper.canMap(nucleus, item) || mapper.canMap(nucleus, pContainerPath, pType)) {
        try {
          ItemMapper clone = mapper.getClass().getDeclaredConstructor().newInstance();
          clone.cloneConfiguredProperties(mapper);
          clone.setItem(item);
          clone.initialize();
          return new MappedItem(clone.getItemMappingName(), null);
        } catch (ItemMappingException ime) {
          return new MappedItem(null, ime);
        } catch (ReflectiveOperationException roe) {
          return new MappedItem(null, new ItemMappingException(roe.toString()));
        }
      }
    }
    return new MappedItem(null, new ItemMappingException("No item mapper for " + pContainerPath + " " + pType));
  }

  /** An item id held in an item-valued property, shown as that item's display name. */
  public static Object convertStringIdPropertyValueToDisplayName(Object pValue, RepositoryItem pItem, String pPropertyName)
      throws RepositoryException {
    RepositoryPropertyDescriptor property =
        (RepositoryPropertyDescriptor) pItem.getItemDescriptor().getPropertyDescriptor(pPropertyName);
    RepositoryItemDescriptor itemType = property == null ? null : property.getPropertyItemDescriptor();
    if (!(pValue instanceof String) || itemType == null) {
      return pValue;
    }
    RepositoryItem item = pItem.getRepository().getItem((String) pValue, itemType.getItemDescriptorName());
    return item == null ? pValue : item.getItemDisplayName();
  }
}
