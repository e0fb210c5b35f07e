// Stand-in for the host platform's request context; see README (stubs/).
package atg.servlet;

import atg.repository.RepositoryItem;

/** The profile of the user whose request is being served. */
public class ServletUtil {
  /**
   * One static profile is shared by every thread here, unlike ATG, which takes it from the current
   * request.
   */
  private static RepositoryItem sCurrentUserProfile;

  public static RepositoryItem getCurrentUserProfile() { return sCurrentUserProfile; }
  public static void setCurrentUserProfile(RepositoryItem pProfile) { sCurrentUserProfile = pProfile; }
}
