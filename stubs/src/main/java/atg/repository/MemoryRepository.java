// Stand-in for the host platform's repository layer; see README (stubs/).
package atg.repository;

import atg.beans.DynamicPropertyDescriptor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One in-memory repository: item descriptors and their items, kept in insertion order. */
public class MemoryRepository implements MutableRepository {
  private final String mName;
  private final Map<String, RepositoryItemDescriptor> mDescriptors = new LinkedHashMap<>();
  private final Map<String, Map<String, RepositoryItem>> mItems = new HashMap<>();

  public MemoryRepository(String pName) { mName = pName; }

  public String getRepositoryName() { return mName; }

  public RepositoryItemDescriptor addItemDescriptor(String pName, String pDisplayNameProperty) {
    RepositoryItemDescriptor descriptor = new RepositoryItemDescriptor(this, pName, pDisplayNameProperty);
    mDescriptors.put(pName, descriptor);
    mItems.put(pName, new LinkedHashMap<>());
    return descriptor;
  }

  public RepositoryItemDescriptor getItemDescriptor(String pName) throws RepositoryException {
    RepositoryItemDescriptor descriptor = mDescriptors.get(pName);
    if (descriptor == null) {
      throw new RepositoryException("No item descriptor " + pName + " in " + mName);
    }
    return descriptor;
  }

  public RepositoryView getView(String pName) throws RepositoryException {
    getItemDescriptor(pName);
    return new RepositoryView(this, pName);
  }

  List<RepositoryItem> getItems(String pDescriptorName) { return new ArrayList<>(mItems.get(pDescriptorName).values()); }

  public RepositoryItem getItem(String pId, String pDescriptorName) throws RepositoryException {
    getItemDescriptor(pDescriptorName);
    return mItems.get(pDescriptorName).get(pId);
  }

  /** A new transient item: it is stored by addItem. */
  public MutableRepositoryItem createItem(String pId, String pDescriptorName) throws RepositoryException {
    return new Item(pId, getItemDescriptor(pDescriptorName));
  }

  public RepositoryItem addItem(MutableRepositoryItem pItem) throws RepositoryException {
    Item item = (Item) pItem;
    item.mTransient = false;
    mItems.get(item.mDescriptor.getItemDescriptorName()).put(item.mId, item);
    return item;
  }

  /**
   * Writes nothing and only checks that this exact instance is the one stored, since
   * setPropertyValue has already changed the stored item in place; the platform's updateItem
   * instead saves the changes pending on a mutable item.
   */
  public void updateItem(MutableRepositoryItem pItem) throws RepositoryException {
    Item item = (Item) pItem;
    if (getItem(item.mId, item.mDescriptor.getItemDescriptorName()) != item) {
      throw new RepositoryException("No stored item " + item.mId);
    }
  }

  public void removeItem(String pId, String pDescriptorName) throws RepositoryException {
    getItemDescriptor(pDescriptorName);
    if (mItems.get(pDescriptorName).remove(pId) == null) {
      throw new RepositoryException("No stored item " + pId);
    }
  }

  /** An item of this repository. */
  private class Item implements MutableRepositoryItem {
    private final String mId;
    private final RepositoryItemDescriptor mDescriptor;
    private final Map<String, Object> mValues = new HashMap<>();
    private boolean mTransient = true;

    Item(String pId, RepositoryItemDescriptor pDescriptor) {
      mId = pId;
      mDescriptor = pDescriptor;
    }

    public String getRepositoryId() { return mId; }
    public Collection<String> getContextMemberships() { return Collections.emptyList(); }
    public RepositoryItemDescriptor getItemDescriptor() { return mDescriptor; }
    public Repository getRepository() { return MemoryRepository.this; }
    public boolean isTransient() { return mTransient; }

    public Object getPropertyValue(String pPropertyName) {
      if ("id".equals(pPropertyName) && mDescriptor.getPropertyDescriptor("id") == null) {
        return mId;
      }
      return mValues.get(pPropertyName);
    }

    public String getItemDisplayName() {
      Object name = mValues.get(mDescriptor.getDisplayNameProperty());
      return name == null ? mId : name.toString();
    }

    public void setPropertyValue(String pPropertyName, Object pValue) {
      DynamicPropertyDescriptor property = mDescriptor.getPropertyDescriptor(pPropertyName);
      if (property == null) {
        throw new IllegalArgumentException("No property " + pPropertyName + " in " + mDescriptor.getItemDescriptorName());
      }
      if (pValue != null && !property.getPropertyType().isInstance(pValue)) {
        throw new IllegalArgumentException(pValue + " is not a " + property.getPropertyType().getSimpleName()
            + " for " + pPropertyName);
      }
      mValues.put(pPropertyName, pValue);
    }

    public String toString() { return mDescriptor.getItemDescriptorName() + ":" + mId; }
  }
}
