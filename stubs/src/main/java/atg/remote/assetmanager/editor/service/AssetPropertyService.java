// Stand-in for the host platform's asset editor; see README (stubs/).
package atg.remote.assetmanager.editor.service;

import atg.remote.assetmanager.editor.model.PropertyUpdate;

/** Validates and applies the updates of the properties mapped to it. */
public interface AssetPropertyService {
  void validatePropertyUpdate(AssetEditorInfo pEditorInfo, PropertyUpdate pUpdate);
}
