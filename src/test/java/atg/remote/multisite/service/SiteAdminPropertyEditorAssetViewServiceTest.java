/*
 * Checks property-sheet validation of sites and site groups through the host's view service. Each
 * edit is built with SiteAdminExample.updates, and the results are read from the shared asset
 * service's error and warning lists. The tests cover duplicate URLs within one site, URLs used by
 * other sites, URL format, duplicate names and the warning on disabling a redirect target.
 */
package atg.remote.multisite.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import atg.remote.assetmanager.editor.model.PropertyEditorAssetViewUpdate;
import atg.remote.assetmanager.editor.service.AssetEditorInfo;
import atg.repository.RepositoryItem;
import example.HostTest;
import example.SiteAdminExample;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

/** Job 3: validating property-sheet edits of sites and site groups. */
public class SiteAdminPropertyEditorAssetViewServiceTest extends HostTest {

  private List<String> errors() { return host.assetService.getErrors(); }
  private List<String> warnings() { return host.assetService.getWarnings(); }

  /**
   * Reuses an editor, so a test can apply successive edits to the same open asset.
   */
  private void validate(AssetEditorInfo pEditor, Object... pNamesAndValues) {
    host.viewService.validateAssetView(pEditor, (PropertyEditorAssetViewUpdate) SiteAdminExample.updates(pNamesAndValues).get(0));
  }

  /**
   * Opens a fresh editor first, which also clears the messages left by earlier validations.
   */
  private void validate(RepositoryItem pItem, Object... pNamesAndValues) {
    validate(host.openEditor(pItem), pNamesAndValues);
  }

  @Test
  public void sameURLForBaseAndRedirectInOneEditIsAnError() throws Exception {
    // The message shows the value without its scheme, so the two URLs count as equal despite the
    // http prefix on one.
    validate(site("siteStore"), "productionURL", "www.same.com", "siteDownURL", "http://www.same.com");
    assertEquals(Arrays.asList(message("siteURL.error.DuplicateURL", "www.same.com", "Site Base URL", "Site Down URL")),
        errors());
    assertTrue(warnings().isEmpty());
  }

  @Test
  public void redirectURLEqualToOwnStoredBaseURLIsAnError() throws Exception {
    // The stored base URL takes part even though this edit only touches the pre-opening URL.
    validate(site("siteStore"), "preOpeningURL", "www.store.com");
    assertEquals(Arrays.asList(message("siteURL.error.DuplicateURL", "www.store.com", "Pre-opening URL", "Site Base URL")),
        errors());
  }

  @Test
  public void baseURLUsedByOtherSitesGivesWarnings() throws Exception {
    // Blog's new base URL is Store's base URL and Outlet's site down URL, so it yields one warning
    // of each kind, in that order.
    validate(site("siteBlog"), "productionURL", "www.store.com");
    assertTrue(errors().isEmpty());
    assertEquals(Arrays.asList(message("siteURL.warning.valueInOtherSitePublicURL", "www.store.com", "Site Base URL", "Store"),
        message("siteURL.warning.valueInOtherSiteRedirectURL", "www.store.com", "Outlet")), warnings());
  }

  @Test
  public void alternativeURLWithoutSlashOrDomainIsAnErrorOnItsField() throws Exception {
    // Only localhost is reported; the slash-led path and the dotted host pass, and the error is
    // prefixed with its field name.
    validate(site("siteBlog"), "additionalProductionURLs", Arrays.asList("localhost", "/shop", "blog.net"));
    assertEquals(Arrays.asList("additionalProductionURLs: " + message("siteURL.error.incorrectFormat", "localhost")),
        errors());
  }

  @Test
  public void siteNameInUseWarnsAndGroupNameInUseIsAnError() throws Exception {
    // A duplicate site name is only a warning that names the other site's id, but a duplicate
    // group name lands in the errors, prefixed with its field.
    validate(site("siteStore"), "name", "Outlet");
    assertEquals(Arrays.asList(message("siteName.warning.siteNameExistsInOtherSite", "Outlet", "siteOutlet")), warnings());
    assertTrue(errors().isEmpty());

    validate(host.item("groupCart", "siteGroup"), "displayName", "Shared Cart");
    assertEquals(Arrays.asList("displayName: "
        + message("siteGroupName.warning.siteGroupNameExistsInOtherSiteGroup", "Shared Cart", "groupShared")), errors());
  }

  @Test
  public void disablingASiteWhoseURLIsAnotherSitesRedirectWarns() throws Exception {
    // Outlet redirects to Store's URL, so disabling Store warns, while nothing redirects to
    // Outlet's URL.
    validate(site("siteStore"), "enabled", false);
    assertEquals(Arrays.asList(message("siteDisabled.warning.productionURLInOtherSiteRedirectURL", "Store", "\nOutlet")),
        warnings());
    validate(site("siteOutlet"), "enabled", false);
    assertEquals(Collections.emptyList(), warnings());
  }

  @Test
  public void anEarlierBaseURLEditDoesNotHideALaterDuplicate() throws Exception {
    // The first edit moves Store's base URL away, yet the later site down URL is still compared
    // with the stored base URL.
    AssetEditorInfo editor = host.openEditor(site("siteStore"));
    validate(editor, "productionURL", "www.store-new.com");
    assertTrue(errors().isEmpty());
    validate(editor, "siteDownURL", "www.store.com");
    assertEquals(Arrays.asList(message("siteURL.error.DuplicateURL", "www.store.com", "Site Down URL", "Site Base URL")),
        errors());
  }
}
