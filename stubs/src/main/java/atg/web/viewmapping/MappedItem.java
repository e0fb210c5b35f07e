// Stand-in for the host platform's view mapping; see README (stubs/).
package atg.web.viewmapping;

/** The outcome of mapping an item: the item mapping's name, or why there is none. */
public class MappedItem {
  private final String mName;
  private final ItemMappingException mFailure;

  public MappedItem(String pName, ItemMappingException pFailure) {
    mName = pName;
    mFailure = pFailure;
  }

  public String getName() throws ItemMappingException {
    if (mFailure != null) {
      throw mFailure;
    }
    return mName;
  }
}
