// Stand-in for the host platform's asset editor; see README (stubs/).
package atg.remote.assetmanager.editor.service;

import atg.beans.DynamicPropertyDescriptor;
import atg.nucleus.GenericService;
import atg.remote.assetmanager.editor.model.AssetState;
import atg.remote.assetmanager.editor.model.PropertyEditorAssetViewUpdate;
import atg.remote.assetmanager.editor.model.PropertyUpdate;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Fetches, validates and saves repository assets for the editor, and collects the errors and
 * warnings to show (a message tied to a property reads "property: message").
 */
public class RepositoryAssetServiceImpl extends GenericService {
  private final List<String> mErrors = new ArrayList<>();
  private final List<String> mWarnings = new ArrayList<>();
  private final RepositoryAssetPropertyServiceImpl mDefaultPropertyService = new RepositoryAssetPropertyServiceImpl();

  public List<String> getErrors() { return mErrors; }
  public List<String> getWarnings() { return mWarnings; }

  public void clearMessages() {
    mErrors.clear();
    mWarnings.clear();
  }

  public void addError(String pMessage) { addError(null, pMessage); }
  public void addError(String pPropertyName, String pMessage) { mErrors.add(message(pPropertyName, pMessage)); }
  public void addWarning(String pMessage) { addWarning(null, pMessage); }
  public void addWarning(String pPropertyName, String pMessage) { mWarnings.add(message(pPropertyName, pMessage)); }

  private static String message(String pPropertyName, String pMessage) {
    return pPropertyName == null ? pMessage : pPropertyName + ": " + pMessage;
  }

  public void preValidateUpdateAsset(AssetEditorInfo pEditorInfo, Collection pUpdates) {
  }

  public void preValidateNewAsset(AssetEditorInfo pEditorInfo, Collection pUpdates) {
  }

  /** Applies each property update through the property's service and stores a saved item. */
  public void updateAsset(AssetEditorInfo pEditorInfo, Collection pUpdates) {
    MutableRepositoryItem item = (MutableRepositoryItem) pEditorInfo.getAssetWrapper().getAsset();
    try {
      for (Object update : pUpdates) {
        if (!(update instanceof PropertyEditorAssetViewUpdate)) {
          continue;
        }
        for (PropertyUpdate propertyUpdate : ((PropertyEditorAssetViewUpdate) update).getPropertyUpdates()) {
          AssetPropertyService mapped = pEditorInfo.getAssetPropertyService(propertyUpdate.getPropertyName());
          RepositoryAssetPropertyServiceImpl service = mapped instanceof RepositoryAssetPropertyServiceImpl
              ? (RepositoryAssetPropertyServiceImpl) mapped : mDefaultPropertyService;
          DynamicPropertyDescriptor property = item.getItemDescriptor().getPropertyDescriptor(propertyUpdate.getPropertyName());
          if (property != null && property.isMultiValued()) {
            service.setCollectionPropertyUpdateValue(pEditorInfo, item, propertyUpdate, false);
          } else {
            service.applyItemPropertyUpdate(pEditorInfo, item, propertyUpdate);
          }
        }
      }
      if (!item.isTransient()) {
        ((MutableRepository) item.getRepository()).updateItem(item);
      }
    } catch (RepositoryException re) {
      throw new IllegalStateException(re);
    }
  }

  public void postUpdateAsset(AssetEditorInfo pEditorInfo, Collection pUpdates) {
  }

  /** The state of the editor's asset; its data view is not editable unless a subclass says so. */
  public AssetState createAssetState(AssetEditorInfo pEditorInfo) {
    return pEditorInfo.getAssetWrapper() == null ? null : new AssetState();
  }
}
