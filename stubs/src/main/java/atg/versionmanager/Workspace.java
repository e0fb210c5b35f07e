// Stand-in for the host platform's versioning; see README (stubs/).
package atg.versionmanager;

public interface Workspace {
  String getID();
}
