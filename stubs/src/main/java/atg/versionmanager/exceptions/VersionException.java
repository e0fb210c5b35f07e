// Stand-in for the host platform's versioning; see README (stubs/).
package atg.versionmanager.exceptions;

public class VersionException extends Exception {
  public VersionException(String pMessage) { super(pMessage); }
}
