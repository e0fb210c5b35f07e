// Stand-in for the host platform's asset layer; see README (stubs/).
package atg.service.asset;

public class AssetResolverException extends Exception {
  public AssetResolverException(String pMessage) { super(pMessage); }
}
