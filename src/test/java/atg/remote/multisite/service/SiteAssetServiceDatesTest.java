/*
 * Checks the site asset service's open and close date validation through the example host. Each
 * check opens an editor on a site item, passes an update list built by SiteAdminExample.updates to
 * preValidateNewAsset or preValidateUpdateAsset, and then reads the service's collected errors.
 * The empty-error asserts after a failing edit only hold if errors from an earlier validation no
 * longer show.
 */
package atg.remote.multisite.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import atg.remote.assetmanager.editor.service.AssetEditorInfo;
import atg.repository.MutableRepositoryItem;
import example.HostTest;
import example.SiteAdminExample;
import java.util.Arrays;
import org.junit.Test;

/** Job 5: open and close date checks. */
public class SiteAssetServiceDatesTest extends HostTest {

  @Test
  public void openDateAfterCloseDateInOneEditGivesBothErrors() throws Exception {
    MutableRepositoryItem kiosk = host.siteRepository.createItem("siteKiosk", "siteConfiguration");
    AssetEditorInfo editor = host.openEditor(kiosk);
    host.assetService.preValidateNewAsset(editor, SiteAdminExample.updates("openDate", "2027-02-01 00:00:00",
        "closeDate", "2027-01-01 00:00:00"));
    // List equality also checks order, so the open-date error must come before the close-date
    // error.
    assertEquals(Arrays.asList(message("siteDate.error.openDateAfterCloseDate"),
        message("siteDate.error.closeDateBeforeOpenDate")), host.assetService.getErrors());

    editor = host.openEditor(kiosk);
    // Equal open and close dates pass, so only a strictly later open date is an error.
    host.assetService.preValidateNewAsset(editor, SiteAdminExample.updates("openDate", "2027-01-01 00:00:00",
        "closeDate", "2027-01-01 00:00:00", "name", "Kiosk"));
    assertTrue(host.assetService.getErrors().isEmpty());

    // A new site has no stored dates to compare one changed date with.
    editor = host.openEditor(kiosk);
    host.assetService.preValidateNewAsset(editor, SiteAdminExample.updates("openDate", "2027-01-01 00:00:00"));
    // Each call carries just one of the two dates, so neither call has a pair of dates to compare.
    host.assetService.preValidateNewAsset(editor, SiteAdminExample.updates("closeDate", "2027-01-01 00:00:00"));
    assertTrue(host.assetService.getErrors().isEmpty());
  }

  @Test
  public void oneChangedDateIsComparedWithTheStoredOther() throws Exception {
    AssetEditorInfo editor = host.openEditor(site("siteStore"));
    host.assetService.preValidateUpdateAsset(editor, SiteAdminExample.updates("openDate", "2027-07-01 00:00:00"));
    // 2027-07-01 is after siteStore's stored close date. Only the open-date error appears because
    // the close date was not in this edit.
    assertEquals(Arrays.asList(message("siteDate.error.openDateAfterCloseDate")), host.assetService.getErrors());

    // A fresh editor starts a new edit, so the rejected open date is not carried into this check.
    editor = host.openEditor(site("siteStore"));
    host.assetService.preValidateUpdateAsset(editor, SiteAdminExample.updates("openDate", "2027-06-01 00:00:00"));
    assertTrue(host.assetService.getErrors().isEmpty());
  }
}
