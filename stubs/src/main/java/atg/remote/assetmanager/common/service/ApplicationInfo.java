// Stand-in for the host platform's asset layer; see README (stubs/).
package atg.remote.assetmanager.common.service;

import atg.remote.assetmanager.editor.service.AssetEditorInfo;
import java.util.HashMap;
import java.util.Map;

/** An application open in the user's session, with its editors by UID. */
public class ApplicationInfo {
  private final Map<String, AssetEditorInfo> mEditors = new HashMap<>();

  public AssetEditorInfo getAssetEditorInfo(String pUID) { return mEditors.get(pUID); }
  public void addAssetEditorInfo(String pUID, AssetEditorInfo pEditorInfo) { mEditors.put(pUID, pEditorInfo); }
}
