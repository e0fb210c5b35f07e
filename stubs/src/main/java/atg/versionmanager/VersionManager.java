// Stand-in for the host platform's versioning; see README (stubs/).
package atg.versionmanager;

import java.util.LinkedHashSet;
import java.util.Set;

/** The workspaces in which users are changing assets. */
public class VersionManager {
  private final Set<Workspace> mActiveWorkspaces = new LinkedHashSet<>();

  public Set<Workspace> getActiveWorkspaces() { return mActiveWorkspaces; }
}
