// Stand-in for the host platform's repository layer; see README (stubs/).
package atg.repository;

import atg.beans.DynamicPropertyDescriptor;
import java.util.LinkedHashMap;
import java.util.Map;

/** An item type: its properties and the property that gives an item's display name. */
public class RepositoryItemDescriptor {
  private final MemoryRepository mRepository;
  private final String mItemDescriptorName;
  private final String mDisplayNameProperty;
  private final Map<String, DynamicPropertyDescriptor> mProperties = new LinkedHashMap<>();

  RepositoryItemDescriptor(MemoryRepository pRepository, String pName, String pDisplayNameProperty) {
    mRepository = pRepository;
    mItemDescriptorName = pName;
    mDisplayNameProperty = pDisplayNameProperty;
  }

  public RepositoryItemDescriptor addProperty(DynamicPropertyDescriptor pProperty) {
    mProperties.put(pProperty.getName(), pProperty);
    return this;
  }

  /** Adds a plain property of the given type. */
  public RepositoryItemDescriptor addProperty(String pName, Class<?> pType) {
    return addProperty(new RepositoryPropertyDescriptor(pName, pType, null));
  }

  public String getItemDescriptorName() { return mItemDescriptorName; }
  public String getDisplayNameProperty() { return mDisplayNameProperty; }
  public String[] getPropertyNames() { return mProperties.keySet().toArray(new String[0]); }
  public DynamicPropertyDescriptor getPropertyDescriptor(String pName) { return mProperties.get(pName); }
  public RepositoryView getRepositoryView() throws RepositoryException { return mRepository.getView(mItemDescriptorName); }
}
