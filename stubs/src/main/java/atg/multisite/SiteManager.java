// Stand-in for the host platform's multisite layer; see README (stubs/).
package atg.multisite;

import atg.nucleus.GenericService;
import atg.repository.MutableRepository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import java.util.Map;

/** Sites over the site repository; the property and item descriptor names are the defaults. */
public class SiteManager extends GenericService {
  /** The template's property that holds the default values of its new sites. */
  public static final String TEMPLATE_DEFAULT_VALUES_PROPERTY = "defaultValues";

  private MutableRepository mSiteRepository;

  public MutableRepository getSiteRepository() { return mSiteRepository; }
  public void setSiteRepository(MutableRepository pSiteRepository) { mSiteRepository = pSiteRepository; }

  public String getSiteConfigurationItemDescriptorName() { return "siteConfiguration"; }
  public String getSiteGroupItemDescriptorName() { return "siteGroup"; }
  public String getSiteTemplateItemDescriptorName() { return "siteTemplate"; }
  public String getNamePropertyName() { return "name"; }
  public String getEnabledPropertyName() { return "enabled"; }
  public String getProductionURLPropertyName() { return "productionURL"; }
  public String getAdditionalProductionURLPropertyName() { return "additionalProductionURLs"; }
  public String getSiteDownURLPropertyName() { return "siteDownURL"; }
  public String getPreOpeningURLPropertyName() { return "preOpeningURL"; }
  public String getPostClosingURLPropertyName() { return "postClosingURL"; }
  public String getOpenDatePropertyName() { return "openDate"; }
  public String getCloseDatePropertyName() { return "closeDate"; }
  public String getCreatedByPropertyName() { return "createdBy"; }
  public String getLastModifiedByPropertyName() { return "lastModifiedBy"; }
  public String getSiteTemplatePropertyName() { return "siteTemplate"; }
  public String getSiteTemplateItemMappingIdPropertyName() { return "itemMappingId"; }
  public String getSiteGroupSitesPropertyName() { return "sites"; }
  public String getDefaultItemMappingName() { return "siteDefaultMapping"; }

  public RepositoryItem[] getAllSites() throws RepositoryException {
    RepositoryItem[] sites = mSiteRepository.getView(getSiteConfigurationItemDescriptorName())
        .executeQuery(pItem -> true);
    return sites == null ? new RepositoryItem[0] : sites;
  }

  public Site getSite(String pSiteId) throws RepositoryException {
    RepositoryItem item = mSiteRepository.getItem(pSiteId, getSiteConfigurationItemDescriptorName());
    return item == null ? null : new MultisiteItem(item, null);
  }

  public boolean isSiteEnabled(RepositoryItem pSite) {
    return Boolean.TRUE.equals(pSite.getPropertyValue(getEnabledPropertyName()));
  }

  /** The default values that the site's template holds, or null without a template. */
  @SuppressWarnings("unchecked")
  public Map<String, Object> getTemplatePropertyDefaultValues(RepositoryItem pSite) {
    RepositoryItem template = (RepositoryItem) pSite.getPropertyValue(getSiteTemplatePropertyName());
    return template == null ? null : (Map<String, Object>) template.getPropertyValue(TEMPLATE_DEFAULT_VALUES_PROPERTY);
  }
}
