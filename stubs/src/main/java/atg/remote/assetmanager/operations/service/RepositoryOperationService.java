// Stand-in for the host platform's asset operations; see README (stubs/).
package atg.remote.assetmanager.operations.service;

import atg.nucleus.GenericService;
import atg.remote.assetmanager.AssetManagerResources;
import atg.remote.assetmanager.common.service.ServiceUtils;
import atg.remote.assetmanager.operations.model.RepositoryOperationInvocationState;
import atg.remote.assetmanager.operations.model.RepositoryOperationResultState;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.service.asset.AssetResolverException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Batch operations on repository assets; statuses and failure codes are resource keys. */
public class RepositoryOperationService extends GenericService {
  public static final String STATUS_SUCCESS = "success";
  public static final String STATUS_PARTIAL_SUCCESS = "partial_success";
  public static final String STATUS_NO_SUCCESS = "no_success";
  public static final String FAILURE_UNEXPECTED = "operation.failure.unexpected";
  public static final String FAILURE_ITEM_NOT_FOUND = "operation.failure.itemNotFound";
  public static final String FAILURE_NO_ACCESS = "operation.failure.noAccess";
  public static final String FAILURE_PROPERTY_NOT_FOUND = "operation.failure.propertyNotFound";

  private int mDelaySeconds = 0;
  private int mTransactionBatchSize = 100;

  public int getDelaySeconds() { return mDelaySeconds; }
  public void setDelaySeconds(int pDelaySeconds) { mDelaySeconds = pDelaySeconds; }
  public int getTransactionBatchSize() { return mTransactionBatchSize; }
  public void setTransactionBatchSize(int pSize) { mTransactionBatchSize = pSize; }

  /** The in-memory repository stores each change at once, so a batch has nothing left to commit. */
  public void batchTransaction() {
  }

  /** A failure code that stops the whole operation, or null. */
  public String beforeCustomOperation(RepositoryOperationInvocationState pInvocationState) { return null; }

  /** A failure code (or message) that keeps the item from being deleted, or null. */
  public String beforeDeleteItem(String pAssetURI) { return null; }

  protected MutableRepositoryItem getMutableRepositoryItem(String pAssetURI) throws AssetResolverException {
    return (MutableRepositoryItem) ServiceUtils.getAsset(pAssetURI).getAsset();
  }

  /** Deletes each subject asset that beforeDeleteItem allows; the message has a line per outcome. */
  public RepositoryOperationResultState deleteItems(RepositoryOperationInvocationState pInvocationState) {
    List<String> successes = new ArrayList<>();
    Map<String, List<String>> failures = new LinkedHashMap<>();
    for (String uri : pInvocationState.getSubjectAssetURIs()) {
      String failure = beforeDeleteItem(uri);
      if (failure == null) {
        try {
          MutableRepositoryItem item = getMutableRepositoryItem(uri);
          ((MutableRepository) item.getRepository()).removeItem(item.getRepositoryId(),
              item.getItemDescriptor().getItemDescriptorName());
          successes.add(uri);
        } catch (AssetResolverException are) {
          failure = FAILURE_ITEM_NOT_FOUND;
        } catch (RepositoryException re) {
          failure = FAILURE_UNEXPECTED;
        }
      }
      if (failure != null) {
        failures.computeIfAbsent(failure, pKey -> new ArrayList<>()).add(uri);
      }
    }
    List<String> lines = new ArrayList<>();
    if (!successes.isEmpty()) {
      lines.add(AssetManagerResources.format("operation.delete.success", successes.size()));
    }
    failures.forEach((pCode, pURIs) -> lines.add(AssetManagerResources.format(pCode, pURIs.size())));
    RepositoryOperationResultState result = new RepositoryOperationResultState();
    result.setMessage(lines.isEmpty() ? null : String.join("\n", lines));
    result.setStatus(failures.isEmpty() ? STATUS_SUCCESS : successes.isEmpty() ? STATUS_NO_SUCCESS : STATUS_PARTIAL_SUCCESS);
    return result;
  }
}
