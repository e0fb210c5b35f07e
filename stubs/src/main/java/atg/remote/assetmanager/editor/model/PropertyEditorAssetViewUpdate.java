// Stand-in for the host platform's asset editor; see README (stubs/).
package atg.remote.assetmanager.editor.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/** The property sheet's changes. */
public class PropertyEditorAssetViewUpdate extends AssetViewUpdate {
  private final Collection<PropertyUpdate> mPropertyUpdates;

  public PropertyEditorAssetViewUpdate(PropertyUpdate... pPropertyUpdates) {
    mPropertyUpdates = new ArrayList<>(Arrays.asList(pPropertyUpdates));
  }

  public Collection<PropertyUpdate> getPropertyUpdates() { return mPropertyUpdates; }
}
