// Stand-in for the host platform's view mapping; see README (stubs/).
package atg.web.viewmapping;

public class ItemMappingException extends Exception {
  public ItemMappingException(String pMessage) { super(pMessage); }
}
