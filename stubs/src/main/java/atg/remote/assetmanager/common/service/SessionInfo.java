// Stand-in for the host platform's asset layer; see README (stubs/).
package atg.remote.assetmanager.common.service;

/** The user's session: the application that is current in it. */
public class SessionInfo {
  private String mApplicationKey;
  private ApplicationInfo mCurrentApplicationInfo;

  public String getApplicationKey() { return mApplicationKey; }
  public ApplicationInfo getCurrentApplicationInfo() { return mCurrentApplicationInfo; }

  public void setCurrentApplication(String pApplicationKey, ApplicationInfo pApplicationInfo) {
    mApplicationKey = pApplicationKey;
    mCurrentApplicationInfo = pApplicationInfo;
  }
}
