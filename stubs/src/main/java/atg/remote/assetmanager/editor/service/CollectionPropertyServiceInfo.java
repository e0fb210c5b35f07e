// Stand-in for the host platform's asset editor; see README (stubs/).
package atg.remote.assetmanager.editor.service;

import atg.remote.assetmanager.editor.model.CollectionPropertyColumnState;
import atg.remote.assetmanager.editor.model.CollectionPropertyDescriptorState;
import java.util.List;

/** The values that a collection editor lists now, unsaved, with its columns. */
public class CollectionPropertyServiceInfo {
  public List propertyValue;
  public List mapKeys;
  public List<CollectionPropertyColumnState> columnInfo;
  public CollectionPropertyDescriptorState collectionDescriptorInfo;
}
