/*
 * Drives saving a site through the site asset service, then reads the stored property values and
 * the service's warnings. The save helper opens an editor and passes one update list to
 * updateAsset and then to postUpdateAsset, the order a save takes. The checks cover URL
 * formatting, the creator and last modifier, removal of invalid string-enum codes, and the
 * defaults and view-mapping warning that a new site gets from its template.
 */
package atg.remote.multisite.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import atg.remote.assetmanager.editor.service.AssetEditorInfo;
import atg.repository.MutableRepositoryItem;
import example.HostTest;
import example.SiteAdminExample;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

/** Job 4: saving a site. */
public class SiteAssetServiceSaveTest extends HostTest {

  private void save(MutableRepositoryItem pSite, Object... pNamesAndValues) {
    AssetEditorInfo editor = host.openEditor(pSite);
    List<Object> updates = SiteAdminExample.updates(pNamesAndValues);
    // The same list goes to both calls, so postUpdateAsset sees exactly the changes that
    // updateAsset applied.
    host.assetService.updateAsset(editor, updates);
    host.assetService.postUpdateAsset(editor, updates);
  }

  @Test
  public void savingFormatsURLsAndSetsTheLastModifier() throws Exception {
    MutableRepositoryItem store = (MutableRepositoryItem) site("siteStore");
    save(store, "productionURL", "http://www.a.com", "additionalProductionURLs", Arrays.asList("https://x.com", "y.com"),
        "description", "see http://docs.a.com");
    assertEquals("www.a.com", store.getPropertyValue("productionURL"));
    // The list given for the multi-valued property is stored as a String array.
    assertArrayEquals(new String[] {"x.com", "y.com"}, (String[]) store.getPropertyValue("additionalProductionURLs"));
    assertEquals("see http://docs.a.com", store.getPropertyValue("description"));
    assertEquals("admin", store.getPropertyValue("lastModifiedBy"));
    // An existing site gets only its last modifier, never a creator.
    assertNull(store.getPropertyValue("createdBy"));
    assertTrue(host.assetService.getWarnings().isEmpty());
  }

  @Test
  public void savingRemovesInvalidStringEnumCodes() throws Exception {
    MutableRepositoryItem store = (MutableRepositoryItem) site("siteStore");
    store.setPropertyValue("languages", new String[] {"en", "xx", "de"});
    // A save with no updates still cleans the stored value: "xx" is not among the codes and is
    // dropped. The array is sorted because the order of the kept codes is not checked.
    save(store);
    String[] languages = (String[]) store.getPropertyValue("languages");
    Arrays.sort(languages);
    assertArrayEquals(new String[] {"de", "en"}, languages);

    // A required property keeps its invalid code, and the valid property after it is untouched.
    store.setPropertyValue("channel", "tablet");
    store.setPropertyValue("theme", "dark");
    save(store);
    // Although "tablet" is an invalid code, the property is required, so it is kept. The check on
    // theme shows that the cleaning goes on past it.
    assertEquals("tablet", store.getPropertyValue("channel"));
    assertEquals("dark", store.getPropertyValue("theme"));

    // A valid channel leaves paymentTypes as the only invalid code. The result is compared with a
    // Set, so a collection-valued property stays a set after "cash" is removed.
    store.setPropertyValue("channel", "desktop");
    store.setPropertyValue("paymentTypes", new java.util.HashSet<>(Arrays.asList("card", "cash")));
    save(store);
    assertEquals(Collections.singleton("card"), store.getPropertyValue("paymentTypes"));
  }

  @Test
  public void aNewSiteGetsItsCreatorAndItsTemplatesDefaults() throws Exception {
    MutableRepositoryItem kiosk = host.siteRepository.createItem("siteKiosk", "siteConfiguration");
    // A new site gets both createdBy and lastModifiedBy. The template supplies enabled and
    // siteDownURL, and the explicitly given name is kept.
    save(kiosk, "name", "Kiosk", "siteTemplate", host.item("commerceTemplate", "siteTemplate"));
    assertEquals("admin", kiosk.getPropertyValue("createdBy"));
    assertEquals("admin", kiosk.getPropertyValue("lastModifiedBy"));
    assertEquals(Boolean.TRUE, kiosk.getPropertyValue("enabled"));
    assertEquals("www.maintenance.com", kiosk.getPropertyValue("siteDownURL"));
    assertEquals("Kiosk", kiosk.getPropertyValue("name"));
    assertNull(kiosk.getPropertyValue("description"));
    assertNull(kiosk.getPropertyValue("openDate"));
    // The template's openDate default, the first message argument, cannot be applied, so openDate
    // stays null and this is the only warning.
    assertEquals(Arrays.asList(message("defaultValues.warning.cannotApply", "next spring", "openDate")),
        host.assetService.getWarnings());
  }

  @Test
  public void aNewSiteWhoseTemplateMappingIsNotInUseWarns() throws Exception {
    MutableRepositoryItem kiosk = host.siteRepository.createItem("siteKiosk", "siteConfiguration");
    save(kiosk, "name", "Kiosk", "siteTemplate", host.item("basicTemplate", "siteTemplate"));
    // A new site whose template mapping is not in use gets this as its only warning.
    assertEquals(Arrays.asList(message("siteTemplate.warning.noTemplateViewMappingDefined")),
        host.assetService.getWarnings());
  }
}
