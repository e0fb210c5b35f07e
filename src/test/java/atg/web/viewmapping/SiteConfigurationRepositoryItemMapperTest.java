/*
 * Tests how the site editor's item mapping is chosen and how the productionURL view is replaced.
 * mappingName asks ServiceUtils.getItemMapping, which clones the first registered mapper that can
 * map the asset and returns the clone's item mapping name. productionURLView reads productionURL's
 * view in the first view mapping of a named item mapping. The view replacement happens as a side
 * effect of mapping, so a mapping call must come before the view is read.
 */
package atg.web.viewmapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import atg.nucleus.Nucleus;
import atg.remote.assetmanager.common.service.ServiceUtils;
import atg.repository.RepositoryItem;
import atg.service.asset.AssetWrapper;
import example.HostTest;
import example.SiteAdminExample;
import org.junit.Test;

/** Job 9: picking the site editor's view mapping. */
public class SiteConfigurationRepositoryItemMapperTest extends HostTest {

  private String mappingName(RepositoryItem pItem) throws ItemMappingException {
    // A null item is passed as a null wrapper, so a mapper can only accept it by repository path
    // and item type. A failed mapping gives a null name, which fails the assert.
    return ServiceUtils.getItemMapping(SiteAdminExample.SITE_REPOSITORY, "siteConfiguration",
        pItem == null ? null : new AssetWrapper(pItem)).getName();
  }

  private String productionURLView(String pItemMappingName) {
    // Only the first view mapping of the item mapping is read.
    return host.viewMappingHomes.getItemMapping(pItemMappingName).getViewMappings().get(0).getPropertyMappings()
        .get("productionURL").getView();
  }

  @Test
  public void aSiteGetsItsTemplatesMappingAndItsURLEditor() throws Exception {
    // This call runs the mapper, which puts siteAdminURLEditor into productionURL's view before
    // the next line reads it.
    assertEquals("commerceSiteMapping", mappingName(site("siteStore")));
    assertEquals("siteAdminURLEditor", productionURLView("commerceSiteMapping"));
  }

  @Test
  public void withoutAKnownTemplateMappingTheNameFallsBack() throws Exception {
    // Sites without a known template mapping fall back to siteDefaultMapping. A created item and a
    // null asset both get newSiteMapping.
    assertEquals("siteDefaultMapping", mappingName(site("siteOutlet")));
    assertEquals("siteDefaultMapping", mappingName(site("siteBlog")));
    assertEquals("newSiteMapping", mappingName(host.siteRepository.createItem("siteNew", "siteConfiguration")));
    assertEquals("newSiteMapping", mappingName(null));
  }

  @Test
  public void anUnknownPropertyViewMappingLeavesTheOldView() throws Exception {
    // An editor name that no view is known by stands in for productionURL's replacement.
    host.itemMapper.getPropertyViewRelacementsMap().setProperty("productionURL", "noSuchEditor");
    // Only the call's side effect is needed here. The unknown editor leaves the view at "text".
    mappingName(site("siteStore"));
    assertEquals("text", productionURLView("commerceSiteMapping"));
  }

  @Test
  public void onlySiteConfigurationsAreMapped() throws Exception {
    Nucleus nucleus = Nucleus.getGlobalNucleus();
    // canMap accepts only a siteConfiguration item, not a template item or a plain id string.
    assertTrue(host.itemMapper.canMap(nucleus, site("siteStore")));
    assertFalse(host.itemMapper.canMap(nucleus, host.item("basicTemplate", "siteTemplate")));
    assertFalse(host.itemMapper.canMap(nucleus, "siteStore"));
    // By path, it accepts only the site repository with the siteConfiguration type.
    assertTrue(host.itemMapper.canMap(nucleus, SiteAdminExample.SITE_REPOSITORY, "siteConfiguration"));
    assertFalse(host.itemMapper.canMap(nucleus, SiteAdminExample.SITE_REPOSITORY, "siteTemplate"));
    assertFalse(host.itemMapper.canMap(nucleus, "/no/Repository", "siteConfiguration"));
  }
}
