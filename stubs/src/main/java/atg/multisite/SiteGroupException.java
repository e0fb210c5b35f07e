// Stand-in for the host platform's multisite layer; see README (stubs/).
package atg.multisite;

public class SiteGroupException extends Exception {
  public SiteGroupException(String pMessage) { super(pMessage); }
}
