// Stand-in for the host platform's versioning; see README (stubs/).
package atg.versionmanager.impl;

import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.versionmanager.Workspace;
import atg.versionmanager.exceptions.VersionException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** A workspace holding working versions of repository items. */
public class WorkspaceRepositoryImpl implements Workspace {
  private final String mID;
  private final List<RepositoryItem> mWorkingVersions = new ArrayList<>();

  public WorkspaceRepositoryImpl(String pID) { mID = pID; }

  public String getID() { return mID; }

  public void addWorkingVersion(RepositoryItem pItem) { mWorkingVersions.add(pItem); }

  /** The working versions that have a property pointing at the item, alone or in a collection. */
  public Collection<RepositoryItem> findWorkingVersionsWithReferencesToItem(RepositoryItem pItem) throws VersionException {
    List<RepositoryItem> found = new ArrayList<>();
    try {
      for (RepositoryItem version : mWorkingVersions) {
        for (String property : version.getItemDescriptor().getPropertyNames()) {
          Object value = version.getPropertyValue(property);
          Collection<?> values = value instanceof Collection ? (Collection<?>) value : Collections.singleton(value);
          if (values.stream().anyMatch(pValue -> refersTo(pValue, pItem))) {
            found.add(version);
            break;
          }
        }
      }
    } catch (RepositoryException re) {
      throw new VersionException(re.getMessage());
    }
    return found;
  }

  private static boolean refersTo(Object pValue, RepositoryItem pItem) {
    return pValue instanceof RepositoryItem && ((RepositoryItem) pValue).getRepositoryId().equals(pItem.getRepositoryId())
        && ((RepositoryItem) pValue).getRepository() == pItem.getRepository();
  }
}
