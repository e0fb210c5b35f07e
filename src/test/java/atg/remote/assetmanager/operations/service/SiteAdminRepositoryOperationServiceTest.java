/*
 * Exercises the operation service's enable, disable and delete jobs through the host built by
 * HostTest. Each test runs an operation on host items and then checks three things: the status
 * constant, the message assembled from AssetManagerResources entries and the state of the affected
 * items. Message parts for successes, failures and warnings are concatenated in order, with
 * warnings set off by a blank line.
 */
package atg.remote.assetmanager.operations.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import atg.remote.assetmanager.AssetManagerResources;
import atg.remote.assetmanager.operations.model.RepositoryOperationResultState;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;
import example.HostTest;
import org.junit.Test;

/** Jobs 7 and 8: enabling and disabling sites, deleting site templates and site groups. */
public class SiteAdminRepositoryOperationServiceTest extends HostTest {

  /**
   * Wraps the items as asset URIs with the operation name and runs it as a custom operation.
   */
  private RepositoryOperationResultState run(String pOperation, RepositoryItem... pItems) {
    return host.operationService.customOperation(host.operation(pOperation, pItems));
  }

  @Test
  public void enablingStoresTheChangeAndLeavesOtherAssetsAlone() throws Exception {
    // Blog starts disabled, so enabling it counts one success and stores Boolean.TRUE.
    RepositoryOperationResultState result = run("enable", site("siteBlog"));
    assertEquals(RepositoryOperationService.STATUS_SUCCESS, result.getStatus());
    assertEquals(AssetManagerResources.format("site.enable.success", 1), result.getMessage());
    assertEquals(Boolean.TRUE, site("siteBlog").getPropertyValue("enabled"));

    // Disabling a site group still reports success and leaves the group in place.
    RepositoryItem group = host.item("groupCart", "siteGroup");
    assertEquals(RepositoryOperationService.STATUS_SUCCESS, run("disable", group).getStatus());
    assertNotNull(host.item("groupCart", "siteGroup"));
  }

  @SuppressWarnings("removal")
  @Test
  public void aSiteAlreadyInThatStateIsAFailure() throws Exception {
    // Store is already enabled and Blog not, so one success and one no-change failure give a
    // partial success, with the success text first.
    RepositoryOperationResultState result = run("enable", site("siteStore"), site("siteBlog"));
    assertEquals(RepositoryOperationService.STATUS_PARTIAL_SUCCESS, result.getStatus());
    assertEquals(AssetManagerResources.format("site.enable.success", 1)
        + AssetManagerResources.format("site.enable.failure.nochange", 1), result.getMessage());

    // A stored value read back as another Boolean instance is still no change.
    ((MutableRepositoryItem) site("siteBlog")).setPropertyValue("enabled", new Boolean(true));
    // With the only item unchanged, the status is no success.
    result = run("enable", site("siteBlog"));
    assertEquals(RepositoryOperationService.STATUS_NO_SUCCESS, result.getStatus());
    assertEquals(AssetManagerResources.format("site.enable.failure.nochange", 1), result.getMessage());
  }

  @Test
  public void disablingASiteThatOthersRedirectToWarns() throws Exception {
    // The template in use that follows fails its pre-check and takes no part in Store's warning.
    RepositoryOperationResultState result = run("disable", site("siteStore"), host.item("commerceTemplate", "siteTemplate"));
    assertEquals(SiteAdminRepositoryOperationService.STATUS_SUCCESS_WITH_WARNING, result.getStatus());
    // Outlet's site down URL is Store's base URL, so the warning names Outlet, and the blank line
    // separates it from the success text.
    assertEquals(AssetManagerResources.format("site.disable.success", 1) + "\n\n"
        + message("siteDisabled.warning.productionURLInOtherSiteRedirectURL", "Store", "\nOutlet\n\n"), result.getMessage());
    assertEquals(Boolean.FALSE, site("siteStore").getPropertyValue("enabled"));
  }

  @Test
  public void templatesInUseAreKeptAndTheRestDeleted() throws Exception {
    RepositoryOperationResultState result = host.operationService.deleteItems(host.operation("delete",
        host.item("unusedTemplate", "siteTemplate"), host.item("commerceTemplate", "siteTemplate"),
        host.item("draftTemplate", "siteTemplate")));
    // Store references the Commerce Template and only the workspace's working site references the
    // Draft Template, yet both are kept, each with its own message after the success text.
    assertNull(host.item("unusedTemplate", "siteTemplate"));
    assertNotNull(host.item("commerceTemplate", "siteTemplate"));
    assertNotNull(host.item("draftTemplate", "siteTemplate"));
    assertEquals(SiteAdminRepositoryOperationService.STATUS_SUCCESS_WITH_WARNING, result.getStatus());
    assertEquals(AssetManagerResources.format("operation.delete.success", 1) + "\n\n"
        + message("operation.delete.failure.templateReferencedInSite", "  - Commerce Template") + "\n\n"
        + message("operation.delete.failure.templateReferencedInSite", "  - Draft Template"), result.getMessage());
  }

  @Test
  public void aGroupThatHoldsSitesIsKept() throws Exception {
    RepositoryOperationResultState result = host.operationService.deleteItems(host.operation("delete",
        host.item("groupShared", "siteGroup"), host.item("groupCart", "siteGroup")));
    // Shared Cart still holds Store and Outlet and is kept, while the empty New Cart is deleted,
    // so the status cannot be plain success.
    assertNotNull(host.item("groupShared", "siteGroup"));
    assertNull(host.item("groupCart", "siteGroup"));
    assertTrue(result.getMessage().contains(message("operation.delete.failure.siteGroupNotEmpty", "Shared Cart")));
    assertFalse(RepositoryOperationService.STATUS_SUCCESS.equals(result.getStatus()));
  }
}
