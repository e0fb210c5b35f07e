/*
 * Checks the conflict messages SiteAdminService returns when sites or a shareable type are added
 * to a site group. The tests run with advanced validation, as wired by the host, unless a test
 * switches it off. Simple validation reports any membership in another group, while advanced
 * validation reports only groups that share a shareable type with the target. Unknown groups or
 * editors give null rather than an empty list.
 */
package atg.remote.multisite.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import atg.remote.multisite.model.ShareableMessageInfo;
import example.HostTest;
import example.SiteAdminExample;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

/** Jobs 1 and 2: validating sites and shareable types added to a site group. */
public class SiteAdminServiceTest extends HostTest {

  /**
   * The groups and shareables are compared as lists of display names, and the reason is compared
   * with the resolved resource text.
   */
  private static void assertMessage(ShareableMessageInfo pMessage, String pSite, List<String> pGroups,
      List<String> pShareables, String pReasonKey) {
    assertEquals(pSite, pMessage.getSiteAffected().getSiteName());
    assertEquals(pGroups, pMessage.getConflictingGroups());
    assertEquals(pShareables, pMessage.getConflictingShareables());
    assertEquals(message(pReasonKey), pMessage.getReason());
  }

  @Test
  public void simpleValidationReportsEachSiteInAnotherGroupSortedByName() {
    // Blog sorts before Store, and each message lists the site's other group followed by the
    // target group.
    host.siteAdminService.setAdvancedValidation(false);
    List<ShareableMessageInfo> messages =
        host.siteAdminService.validateAddSitesToSiteGroup(Arrays.asList("Store", "Blog"), "groupCart", null);
    assertEquals(2, messages.size());
    assertMessage(messages.get(0), "Blog", Arrays.asList("Loyalty Club", "New Cart"), Collections.emptyList(),
        "sitegroup.conflict.reason.siteInOtherGroup");
    assertMessage(messages.get(1), "Store", Arrays.asList("Shared Cart", "New Cart"), Collections.emptyList(),
        "sitegroup.conflict.reason.siteInOtherGroup");
    // Store's only group is the target itself, so nothing conflicts.
    assertTrue(host.siteAdminService.validateAddSitesToSiteGroup(Arrays.asList("Store"), "groupShared", null).isEmpty());
  }

  @Test
  public void advancedValidationReportsOnlyGroupsSharingAShareableType() {
    // Only Shared Cart shares shoppingCart with New Cart, so Blog's membership in Loyalty Club is
    // not reported.
    List<ShareableMessageInfo> messages =
        host.siteAdminService.validateAddSitesToSiteGroup(Arrays.asList("Store", "Blog"), "groupCart", null);
    assertEquals(1, messages.size());
    assertMessage(messages.get(0), "Store", Arrays.asList("Shared Cart", "New Cart"), Arrays.asList("Shopping Cart"),
        "sitegroup.conflict.reason.siteInOtherGroupWithSameShareables");

    // An unsaved shareable named by its display name from the type's bundle joins the group's types.
    messages = host.siteAdminService.validateAddSitesToSiteGroup(Arrays.asList("Store", "Blog"), "groupCart",
        Arrays.asList("Loyalty Program"));
    assertEquals(2, messages.size());
    assertMessage(messages.get(0), "Blog", Arrays.asList("Loyalty Club", "New Cart"), Arrays.asList("Loyalty"),
        "sitegroup.conflict.reason.siteInOtherGroupWithSameShareables");
  }

  @Test
  public void unknownGroupGivesNull() {
    assertNull(host.siteAdminService.validateAddSitesToSiteGroup(Arrays.asList("Store"), "noGroup", null));
  }

  @Test
  public void addingAShareableReportsListedSitesInOtherGroupsHoldingIt() throws Exception {
    // The editor lists Store although Loyalty Club stores only Blog; Store is reported because
    // Shared Cart already holds shoppingCart.
    host.openSiteGroupEditor(host.item("groupLoyalty", "siteGroup"), site("siteBlog"), site("siteStore"));
    List<ShareableMessageInfo> messages = host.siteAdminService.validateAddShareable("shoppingCart", "Shopping Cart",
        "groupLoyalty", "window", SiteAdminExample.EDITOR_UID);
    assertEquals(1, messages.size());
    assertMessage(messages.get(0), "Store", Arrays.asList("Shared Cart", "Loyalty Club"), Arrays.asList("Shopping Cart"),
        "sitegroup.conflict.reason.siteInOtherGroupWithSameShareables");

    // No group holds giftList, so nothing conflicts, while an unknown editor key or group id gives
    // null.
    assertTrue(host.siteAdminService.validateAddShareable("giftList", "Gift List", "groupLoyalty", "window",
        SiteAdminExample.EDITOR_UID).isEmpty());
    assertNull(host.siteAdminService.validateAddShareable("shoppingCart", "Shopping Cart", "groupLoyalty", "window",
        "noEditor"));
    assertNull(host.siteAdminService.validateAddShareable("shoppingCart", "Shopping Cart", "noGroup", "window",
        SiteAdminExample.EDITOR_UID));

    // With simple validation, adding a shareable reports nothing.
    host.siteAdminService.setAdvancedValidation(false);
    assertTrue(host.siteAdminService.validateAddShareable("shoppingCart", "Shopping Cart", "groupLoyalty", "window",
        SiteAdminExample.EDITOR_UID).isEmpty());
  }
}
