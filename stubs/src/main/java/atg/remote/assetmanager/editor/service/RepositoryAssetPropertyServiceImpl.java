// Stand-in for the host platform's asset editor; see README (stubs/).
package atg.remote.assetmanager.editor.service;

import atg.nucleus.GenericService;
import atg.remote.assetmanager.editor.model.PropertyUpdate;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** Validates and applies updates of repository item properties. */
public class RepositoryAssetPropertyServiceImpl extends GenericService implements AssetPropertyService {
  public void validatePropertyUpdate(AssetEditorInfo pEditorInfo, PropertyUpdate pUpdate) {
    validateItemPropertyUpdate(pEditorInfo, (RepositoryItem) pEditorInfo.getAssetWrapper().getAsset(), pUpdate);
  }

  /** The host adds no check of its own here. */
  protected void validateItemPropertyUpdate(AssetEditorInfo pEditorInfo, RepositoryItem pItem, PropertyUpdate pUpdate) {
  }

  protected void applyItemPropertyUpdate(AssetEditorInfo pEditorInfo, MutableRepositoryItem pItem, PropertyUpdate pUpdate) {
    pItem.setPropertyValue(pUpdate.getPropertyName(), pUpdate.getPropertyValue());
  }

  /** The update's values in the property's collection type: an array, a List or a Set. */
  protected Object getCollectionPropertyUpdateValue(AssetEditorInfo pEditorInfo, RepositoryItem pItem, PropertyUpdate pUpdate) {
    Object value = pUpdate.getPropertyValue();
    if (value == null) {
      return null;
    }
    Collection<?> values = value instanceof Collection ? (Collection<?>) value
        : value instanceof Object[] ? Arrays.asList((Object[]) value) : Collections.singletonList(value);
    Class<?> type;
    try {
      type = pItem.getItemDescriptor().getPropertyDescriptor(pUpdate.getPropertyName()).getPropertyType();
    } catch (RepositoryException re) {
      throw new IllegalStateException(re);
    }
    if (type.isArray()) {
      return values.toArray((Object[]) Array.newInstance(type.getComponentType(), 0));
    }
    return List.class.isAssignableFrom(type) ? new ArrayList<>(values) : new HashSet<>(values);
  }

  protected Object setCollectionPropertyUpdateValue(AssetEditorInfo pEditorInfo, RepositoryItem pItem, PropertyUpdate pUpdate,
      boolean pCheckOnly) {
    Object value = getCollectionPropertyUpdateValue(pEditorInfo, pItem, pUpdate);
    if (!pCheckOnly) {
      ((MutableRepositoryItem) pItem).setPropertyValue(pUpdate.getPropertyName(), value);
    }
    return value;
  }
}
