// Stand-in for the host platform's repository layer; see README (stubs/).
package atg.repository;

import atg.beans.DynamicPropertyDescriptor;

/** A repository property; item-valued properties name the descriptor of their items. */
public class RepositoryPropertyDescriptor extends DynamicPropertyDescriptor {
  private final RepositoryItemDescriptor mPropertyItemDescriptor;

  public RepositoryPropertyDescriptor(String pName, Class<?> pPropertyType, RepositoryItemDescriptor pItemDescriptor) {
    super(pName, pPropertyType);
    mPropertyItemDescriptor = pItemDescriptor;
  }

  public RepositoryItemDescriptor getPropertyItemDescriptor() { return mPropertyItemDescriptor; }
}
