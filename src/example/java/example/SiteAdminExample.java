/*
 * Builds an in-memory host for the site-admin services and drives them the way an editor or an
 * operations menu would. It declares three repositories with their item types and registers them
 * in the global Nucleus, and it sets up the session application, the view mappings and a
 * workspace. It then points every module service at the same SiteManager and SiteGroupManager and
 * loads sites, groups and templates. The constructor has to run createHost, wire and loadData in
 * that order: wire reads property names from the configured SiteManager, and loadData needs the
 * item descriptors. The helpers build the editors, updates and operation invocations that main
 * passes to each service in nine printed steps.
 */
package example;

import atg.adapter.gsa.StringEnumPropertyDescriptor;
import atg.multisite.ShareableType;
import atg.multisite.SiteGroupManager;
import atg.multisite.SiteManager;
import atg.nucleus.Nucleus;
import atg.remote.assetmanager.SiteAdminConfiguration;
import atg.remote.assetmanager.common.service.ApplicationInfo;
import atg.remote.assetmanager.common.service.ServiceUtils;
import atg.remote.assetmanager.editor.model.AssetState;
import atg.remote.assetmanager.editor.model.CollectionPropertyColumnState;
import atg.remote.assetmanager.editor.model.CollectionPropertyDescriptorState;
import atg.remote.assetmanager.editor.model.PropertyEditorAssetViewUpdate;
import atg.remote.assetmanager.editor.model.PropertyUpdate;
import atg.remote.assetmanager.editor.service.AssetEditorInfo;
import atg.remote.assetmanager.editor.service.CollectionPropertyServiceInfo;
import atg.remote.assetmanager.operations.model.RepositoryOperationInvocationState;
import atg.remote.assetmanager.operations.model.RepositoryOperationResultState;
import atg.remote.assetmanager.operations.service.SiteAdminRepositoryOperationService;
import atg.remote.multisite.model.ShareableMessageInfo;
import atg.remote.multisite.service.SiteAdminAssetPropertyService;
import atg.remote.multisite.service.SiteAdminPropertyEditorAssetViewService;
import atg.remote.multisite.service.SiteAdminService;
import atg.remote.multisite.service.SiteAdminURLManager;
import atg.remote.multisite.service.SiteAssetService;
import atg.repository.MemoryRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryPropertyDescriptor;
import atg.service.asset.AssetUtils;
import atg.service.asset.AssetWrapper;
import atg.servlet.ServletUtil;
import atg.versionmanager.VersionManager;
import atg.versionmanager.impl.WorkspaceRepositoryImpl;
import atg.web.viewmapping.ItemMappingException;
import atg.web.viewmapping.RepositoryItemMapper;
import atg.web.viewmapping.SiteConfigurationRepositoryItemMapper;
import atg.web.viewmapping.r2j.ItemMapping;
import atg.web.viewmapping.r2j.ItemViewMapping;
import atg.web.viewmapping.r2j.PropertyViewMapping;
import atg.web.viewmapping.r2j.RepositoryHomes;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * The host's part: creates the stand-in host and this module's components, wires them as the
 * component configuration would, loads a few sites, groups and templates, and calls each job as
 * the editor or the operations menu would, printing what comes back.
 */
public class SiteAdminExample {
  /**
   * Nucleus paths under which createHost registers the repositories; the same strings name the
   * MemoryRepository instances.
   */
  public static final String SITE_REPOSITORY = "/atg/multisite/SiteRepository";
  public static final String VIEW_MAPPING_REPOSITORY = "/atg/web/viewmapping/ViewMappingRepository";
  public static final String PROFILE_REPOSITORY = "/atg/userprofiling/ProfileAdapterRepository";
  /**
   * Key under which openSiteGroupEditor registers its editor in the session application; main and
   * the tests pass it to validateAddShareable so the service can find that editor.
   */
  public static final String EDITOR_UID = "siteGroupEditor";

  // The host.
  public final MemoryRepository siteRepository = new MemoryRepository(SITE_REPOSITORY);
  public final MemoryRepository viewMappingRepository = new MemoryRepository(VIEW_MAPPING_REPOSITORY);
  public final MemoryRepository profileRepository = new MemoryRepository(PROFILE_REPOSITORY);
  public final SiteManager siteManager = new SiteManager();
  public final SiteGroupManager siteGroupManager = new SiteGroupManager();
  public final VersionManager versionManager = new VersionManager();
  /**
   * Holds unsaved working versions; loadData puts the Spring Launch site here and never into the
   * repository.
   */
  public final WorkspaceRepositoryImpl workspace = new WorkspaceRepositoryImpl("ws-spring-launch");
  public final RepositoryHomes viewMappingHomes = new RepositoryHomes();
  public final ApplicationInfo application = new ApplicationInfo();

  // This module's components.
  public final SiteAdminURLManager urlManager = new SiteAdminURLManager();
  public final SiteAdminAssetPropertyService propertyService = new SiteAdminAssetPropertyService();
  public final SiteAssetService assetService = new SiteAssetService();
  public final SiteAdminPropertyEditorAssetViewService viewService = new SiteAdminPropertyEditorAssetViewService();
  public final SiteAdminRepositoryOperationService operationService = new SiteAdminRepositoryOperationService();
  public final SiteAdminConfiguration configuration = new SiteAdminConfiguration();
  public final SiteAdminService siteAdminService = new SiteAdminService();
  public final SiteConfigurationRepositoryItemMapper itemMapper = new SiteConfigurationRepositoryItemMapper();

  public SiteAdminExample() throws RepositoryException {
    createHost();
    wire();
    loadData();
  }

  /** The repositories' item types, the managers and the view mappings of the host. */
  private void createHost() throws RepositoryException {
    // Templates are keyed by name; the default-values map property is what loadData fills for the
    // Commerce Template.
    RepositoryItemDescriptor template = siteRepository.addItemDescriptor("siteTemplate", "name")
        .addProperty("name", String.class).addProperty("itemMappingId", String.class)
        .addProperty(SiteManager.TEMPLATE_DEFAULT_VALUES_PROPERTY, Map.class);
    // Channel is a required enumerated property limited to the two listed values, and Kiosk in
    // step 4 sets it to one of them.
    StringEnumPropertyDescriptor channel = new StringEnumPropertyDescriptor("channel", String.class, "desktop", "mobile");
    channel.setRequired(true);
    // The siteTemplate property references the template descriptor declared above, so a site holds
    // the template item itself rather than its name.
    siteRepository.addItemDescriptor("siteConfiguration", "name")
        .addProperty("name", String.class).addProperty("description", String.class)
        .addProperty("enabled", Boolean.class).addProperty("productionURL", String.class)
        .addProperty("additionalProductionURLs", String[].class).addProperty("siteDownURL", String.class)
        .addProperty("preOpeningURL", String.class).addProperty("postClosingURL", String.class)
        .addProperty("openDate", Date.class).addProperty("closeDate", Date.class)
        .addProperty(new RepositoryPropertyDescriptor("siteTemplate", RepositoryItem.class, template))
        .addProperty(channel)
        .addProperty(new StringEnumPropertyDescriptor("theme", String.class, "light", "dark"))
        .addProperty(new StringEnumPropertyDescriptor("languages", String[].class, "en", "de", "fr"))
        .addProperty(new StringEnumPropertyDescriptor("paymentTypes", Set.class, "card", "invoice"))
        .addProperty("createdBy", String.class).addProperty("lastModifiedBy", String.class);
    // A group's sites property holds site items, and its shareable-types property holds shareable
    // type ids such as the two registered below.
    siteRepository.addItemDescriptor("siteGroup", "displayName")
        .addProperty("displayName", String.class).addProperty("sites", Set.class)
        .addProperty(SiteGroupManager.SHAREABLE_TYPES_PROPERTY, Set.class);
    viewMappingRepository.addItemDescriptor("itemMapping", "name").addProperty("name", String.class);
    profileRepository.addItemDescriptor("user", "login").addProperty("login", String.class);

    siteManager.setSiteRepository(siteRepository);
    siteGroupManager.setSiteManager(siteManager);
    // The first type has no resource key or bundle, while the loyalty type has both, so its
    // display name can also be resolved through that bundle.
    siteGroupManager.setShareableTypes(
        new ShareableType("shoppingCart", "Shopping Cart", null, null),
        new ShareableType("loyalty", "Loyalty", "shareableType.loyalty", "atg.multisite.ShareableTypeResources"));
    // The workspace is made active and the version manager is installed statically in AssetUtils,
    // so asset lookups anywhere see the working site.
    versionManager.getActiveWorkspaces().add(workspace);
    AssetUtils.setVersionManager(versionManager);

    // For each name, this creates both a repository item and an ItemMapping whose view maps
    // productionURL to a text editor. The Basic Template refers to basicSiteMapping, which this
    // list does not include.
    for (String name : new String[] {"siteDefaultMapping", "commerceSiteMapping", "newSiteMapping"}) {
      MutableRepositoryItem mapping = viewMappingRepository.createItem(name, "itemMapping");
      mapping.setPropertyValue("name", name);
      viewMappingRepository.addItem(mapping);
      ItemMapping itemMapping = new ItemMapping(name);
      ItemViewMapping view = new ItemViewMapping();
      view.getPropertyMappings().put("productionURL", new PropertyViewMapping("textEditor", "text"));
      itemMapping.getViewMappings().add(view);
      viewMappingHomes.addItemMapping(itemMapping);
    }
    // This global property view is what itemMapper's replacements substitute for productionURL.
    viewMappingHomes.getPropertyViewMappingHome().add(new PropertyViewMapping("siteURLEditor", "siteAdminURLEditor"));
    RepositoryItemMapper.setRepositoryHomes(viewMappingHomes);

    // The repositories are registered under their paths so that services resolving components by
    // path find these instances, and the application becomes the session's current one so that
    // editor registrations land in it.
    Nucleus nucleus = Nucleus.getGlobalNucleus();
    nucleus.addComponent(SITE_REPOSITORY, siteRepository);
    nucleus.addComponent(VIEW_MAPPING_REPOSITORY, viewMappingRepository);
    nucleus.addComponent(PROFILE_REPOSITORY, profileRepository);
    ServiceUtils.getSessionInfo().setCurrentApplication("SiteAdmin", application);
  }

  /** The module's components, wired as its component configuration would wire them. */
  private void wire() {
    // The URL property names come from SiteManager instead of literals, so openEditor routes
    // exactly the properties the manager reports to propertyService.
    urlManager.setURLProperties(new String[] {siteManager.getProductionURLPropertyName(),
        siteManager.getAdditionalProductionURLPropertyName(), siteManager.getSiteDownURLPropertyName(),
        siteManager.getPreOpeningURLPropertyName(), siteManager.getPostClosingURLPropertyName()});
    propertyService.setSiteManager(siteManager);
    propertyService.setSiteGroupManager(siteGroupManager);
    propertyService.setSiteAdminURLManager(urlManager);
    assetService.setSiteManager(siteManager);
    assetService.setSiteAdminURLManager(urlManager);
    viewService.setSiteManager(siteManager);
    viewService.setSiteGroupManager(siteGroupManager);
    operationService.setSiteManager(siteManager);
    // Advanced validation is copied into siteAdminService once, at wiring, and the tests switch it
    // directly on the service.
    configuration.setAdvancedValidation(true);
    siteAdminService.setSiteManager(siteManager);
    siteAdminService.setSiteGroupManager(siteGroupManager);
    siteAdminService.setAdvancedValidation(configuration.isAdvancedValidation());

    // The mapper finds itemMapping items by their name property in the view-mapping repository and
    // is configured with newSiteMapping. It is installed globally through ServiceUtils, which step
    // 9 queries.
    itemMapper.setSiteManager(siteManager);
    itemMapper.setViewMappingRepository(viewMappingRepository);
    itemMapper.setItemMappingViewName("itemMapping");
    itemMapper.setItemMappingPropertyName("name");
    itemMapper.setItemMappingName("newSiteMapping");
    Properties replacements = new Properties();
    replacements.setProperty("productionURL", "siteURLEditor");
    itemMapper.setPropertyViewRelacementsMap(replacements);
    ServiceUtils.setItemMappers(itemMapper);
  }

  private void loadData() throws RepositoryException {
    // The admin profile becomes the current user before any site item is created.
    ServletUtil.setCurrentUserProfile(add(profileRepository, "user", "admin", "login", "admin"));
    Map<String, Object> defaults = new HashMap<>();
    defaults.put("enabled", Boolean.TRUE);
    defaults.put("description", "A commerce site");
    defaults.put("siteDownURL", "www.maintenance.com");
    defaults.put("openDate", "next spring");
    // Store and Kiosk use this template; its defaults map is the only one any template carries.
    RepositoryItem commerce = add(siteRepository, "siteTemplate", "commerceTemplate", "name", "Commerce Template",
        "itemMappingId", "commerceSiteMapping", SiteManager.TEMPLATE_DEFAULT_VALUES_PROPERTY, defaults);
    // The basicSiteMapping named here has no matching mapping created in createHost.
    RepositoryItem basic = add(siteRepository, "siteTemplate", "basicTemplate", "name", "Basic Template",
        "itemMappingId", "basicSiteMapping");
    RepositoryItem draft = add(siteRepository, "siteTemplate", "draftTemplate", "name", "Draft Template",
        "itemMappingId", "siteDefaultMapping");
    // No site references this template, so it is the one template that step 8 and the delete test
    // expect to be removed.
    add(siteRepository, "siteTemplate", "unusedTemplate", "name", "Unused Template", "itemMappingId", "siteDefaultMapping");

    // Store is enabled, has a close date, and uses the Commerce Template; step 5 moves its open
    // date past that close date.
    RepositoryItem store = add(siteRepository, "siteConfiguration", "siteStore", "name", "Store", "enabled", true,
        "productionURL", "www.store.com", "additionalProductionURLs", new String[] {"store.com"},
        "siteDownURL", "www.down.com", "siteTemplate", commerce, "channel", "desktop",
        "closeDate", java.sql.Timestamp.valueOf("2027-06-30 00:00:00"));
    // Outlet's site down URL equals Store's base URL. That equality makes disabling Store warn and
    // makes giving Blog that base URL warn.
    RepositoryItem outlet = add(siteRepository, "siteConfiguration", "siteOutlet", "name", "Outlet", "enabled", true,
        "productionURL", "www.outlet.com", "siteDownURL", "www.store.com", "siteTemplate", basic);
    // Blog starts disabled and has no template, so enabling it in the tests counts as a change.
    RepositoryItem blog = add(siteRepository, "siteConfiguration", "siteBlog", "name", "Blog", "enabled", false,
        "productionURL", "www.blog.com", "preOpeningURL", "www.soon.com");

    // Store and Outlet share shoppingCart through Shared Cart, New Cart is empty but also holds
    // shoppingCart, and Blog is alone in Loyalty Club with loyalty. Adding Store and Blog to New
    // Cart under advanced validation therefore flags only Store.
    add(siteRepository, "siteGroup", "groupShared", "displayName", "Shared Cart",
        "sites", new HashSet<>(Arrays.asList(store, outlet)), "shareableTypes", new HashSet<>(Arrays.asList("shoppingCart")));
    add(siteRepository, "siteGroup", "groupCart", "displayName", "New Cart",
        "sites", new HashSet<>(), "shareableTypes", new HashSet<>(Arrays.asList("shoppingCart")));
    add(siteRepository, "siteGroup", "groupLoyalty", "displayName", "Loyalty Club",
        "sites", new HashSet<>(Arrays.asList(blog)), "shareableTypes", new HashSet<>(Arrays.asList("loyalty")));

    // The site is created but only added as a working version, so the Draft Template is referenced
    // only from the workspace.
    MutableRepositoryItem workingSite = siteRepository.createItem("siteSpring", "siteConfiguration");
    workingSite.setPropertyValue("name", "Spring Launch");
    workingSite.setPropertyValue("siteTemplate", draft);
    workspace.addWorkingVersion(workingSite);
  }

  /** Stores a new item with the given property names and values. */
  public static RepositoryItem add(MemoryRepository pRepository, String pType, String pId, Object... pValues)
      throws RepositoryException {
    // pValues alternates property names and values. An odd count makes pValues[i + 1] overrun the
    // array and throw ArrayIndexOutOfBoundsException.
    MutableRepositoryItem item = pRepository.createItem(pId, pType);
    for (int i = 0; i < pValues.length; i += 2) {
      item.setPropertyValue((String) pValues[i], pValues[i + 1]);
    }
    return pRepository.addItem(item);
  }

  /**
   * The tests expect null here once an item has been deleted.
   */
  public RepositoryItem item(String pId, String pType) throws RepositoryException {
    return siteRepository.getItem(pId, pType);
  }

  /** The editor that the host opens on an item: the site properties are mapped to this module's service. */
  public AssetEditorInfo openEditor(RepositoryItem pItem) {
    // Errors and warnings accumulate on the single shared assetService, so opening an editor
    // resets them. printEditorMessages reads whatever the following calls added.
    assetService.clearMessages();
    AssetEditorInfo editor = new AssetEditorInfo(new AssetWrapper(pItem), assetService);
    // Every URL property, the site name, the enabled flag and the group name go through
    // propertyService. Any other property keeps the editor's default handling.
    for (String property : urlManager.getURLProperties()) {
      editor.setAssetPropertyService(property, propertyService);
    }
    editor.setAssetPropertyService(siteManager.getNamePropertyName(), propertyService);
    editor.setAssetPropertyService(siteManager.getEnabledPropertyName(), propertyService);
    editor.setAssetPropertyService(siteGroupManager.getSiteGroupNamePropertyName(), propertyService);
    return editor;
  }

  /** Opens a site group's editor, registered under EDITOR_UID, listing the given sites unsaved. */
  public AssetEditorInfo openSiteGroupEditor(RepositoryItem pGroup, RepositoryItem... pListedSites) {
    AssetEditorInfo editor = openEditor(pGroup);
    // The listed sites are placed under the group's sites property as unsaved editor data, so
    // validateAddShareable sees them rather than the stored members. Loyalty Club stores only
    // Blog, but step 2 lists Blog and Store, and Store is then reported through Shared Cart.
    CollectionPropertyServiceInfo sites = new CollectionPropertyServiceInfo();
    sites.propertyValue = new ArrayList<>(Arrays.asList(pListedSites));
    sites.columnInfo = Arrays.asList(new CollectionPropertyColumnState(4, siteManager.getNamePropertyName(), null));
    sites.collectionDescriptorInfo = new CollectionPropertyDescriptorState(false);
    editor.getAssetPropertyServiceData().put(siteManager.getSiteGroupSitesPropertyName(), sites);
    application.addAssetEditorInfo(EDITOR_UID, editor);
    return editor;
  }

  /**
   * Integer division drops a trailing unpaired argument, so five arguments give two updates. All
   * pairs go into one PropertyEditorAssetViewUpdate, wrapped in a one-element list that callers
   * either cast from get(0) or pass whole to the asset service.
   */
  public static List<Object> updates(Object... pNamesAndValues) {
    PropertyUpdate[] updates = new PropertyUpdate[pNamesAndValues.length / 2];
    for (int i = 0; i < updates.length; i++) {
      updates[i] = new PropertyUpdate((String) pNamesAndValues[2 * i], pNamesAndValues[2 * i + 1]);
    }
    return Arrays.asList(new PropertyEditorAssetViewUpdate(updates));
  }

  /**
   * Each item becomes an asset URI, and the operation name travels as the operationName parameter
   * of the invocation.
   */
  public RepositoryOperationInvocationState operation(String pName, RepositoryItem... pItems) {
    List<String> uris = new ArrayList<>();
    for (RepositoryItem item : pItems) {
      uris.add(AssetUtils.createAssetURI(item));
    }
    Map<String, Object> parameters = new HashMap<>();
    parameters.put("operationName", pName);
    return new RepositoryOperationInvocationState(uris, parameters);
  }

  public static void main(String[] pArgs) throws RepositoryException, ItemMappingException {
    SiteAdminExample host = new SiteAdminExample();
    RepositoryItem store = host.item("siteStore", "siteConfiguration");

    // Step 1 passes an unsaved shareable display name alongside the group's stored types.
    System.out.println("1. Validate adding Store and Blog to the group New Cart (advanced validation "
        + host.siteAdminService.isAdvancedValidation() + "):");
    printMessages(host.siteAdminService.validateAddSitesToSiteGroup(Arrays.asList("Store", "Blog"), "groupCart",
        Arrays.asList("Loyalty Program")));

    System.out.println("2. Validate adding Shopping Cart to Loyalty Club, whose editor lists Blog and Store:");
    host.openSiteGroupEditor(host.item("groupLoyalty", "siteGroup"), host.item("siteBlog", "siteConfiguration"), store);
    printMessages(host.siteAdminService.validateAddShareable("shoppingCart", "Shopping Cart", "groupLoyalty", "window1",
        EDITOR_UID));

    // Base URL and site down URL differ only by a scheme, and the new name is taken by another
    // site.
    System.out.println("3. Validate Store's property sheet: base URL and site down URL both www.same.com, name Outlet:");
    AssetEditorInfo editor = host.openEditor(store);
    host.viewService.validateAssetView(editor, (PropertyEditorAssetViewUpdate) updates("productionURL", "www.same.com",
        "siteDownURL", "http://www.same.com", "name", "Outlet").get(0));
    printEditorMessages(host);

    // Kiosk is created unsaved and is added to the repository only after pre-validation, update
    // and post-update have run on its editor.
    System.out.println("4. Save a new site Kiosk from the Commerce Template:");
    MutableRepositoryItem kiosk = host.siteRepository.createItem("siteKiosk", "siteConfiguration");
    editor = host.openEditor(kiosk);
    List<Object> save = updates("name", "Kiosk", "productionURL", "http://www.kiosk.com", "additionalProductionURLs",
        Arrays.asList("https://kiosk.com", "kiosk.net"), "siteTemplate", host.item("commerceTemplate", "siteTemplate"),
        "channel", "mobile");
    host.assetService.preValidateNewAsset(editor, save);
    host.assetService.updateAsset(editor, save);
    host.assetService.postUpdateAsset(editor, save);
    host.siteRepository.addItem(kiosk);
    // Array values print element-wise and referenced items by display name, so the template line
    // shows the template's display name.
    for (String property : kiosk.getItemDescriptor().getPropertyNames()) {
      Object value = kiosk.getPropertyValue(property);
      System.out.println("   " + property + " = " + (value instanceof Object[] ? Arrays.toString((Object[]) value)
          : value instanceof RepositoryItem ? ((RepositoryItem) value).getItemDisplayName() : value));
    }
    printEditorMessages(host);

    System.out.println("5. Change Store's open date to 2027-07-01, after its stored close date:");
    editor = host.openEditor(store);
    host.assetService.preValidateUpdateAsset(editor, updates("openDate", "2027-07-01 00:00:00"));
    printEditorMessages(host);

    // validateGetAsset must run before createAssetState, and the printed warnings are those
    // gathered since this site's editor was opened.
    System.out.println("6. Open Outlet and Blog in the editor:");
    for (String id : new String[] {"siteOutlet", "siteBlog"}) {
      editor = host.openEditor(host.item(id, "siteConfiguration"));
      host.assetService.validateGetAsset(editor);
      AssetState state = host.assetService.createAssetState(editor);
      System.out.println("   " + editor.getAssetWrapper().getDisplayName() + ": icon " + state.getSmallImageURL()
          + ", warnings " + host.assetService.getWarnings());
    }

    System.out.println("7. Disable Store and Blog:");
    printResult(host.operationService.customOperation(host.operation("disable", store,
        host.item("siteBlog", "siteConfiguration"))));

    // Only the unused template and the empty New Cart are unreferenced; the delete test expects
    // the other two items to be kept.
    System.out.println("8. Delete the Draft and Unused templates and the groups Shared Cart and New Cart:");
    printResult(host.operationService.deleteItems(host.operation("delete", host.item("draftTemplate", "siteTemplate"),
        host.item("unusedTemplate", "siteTemplate"), host.item("groupShared", "siteGroup"),
        host.item("groupCart", "siteGroup"))));

    // Store's template names commerceSiteMapping, while Outlet's names a mapping that createHost
    // never creates.
    System.out.println("9. The site editor's view mapping for Store and Outlet:");
    for (String id : new String[] {"siteStore", "siteOutlet"}) {
      System.out.println("   " + id + ": " + ServiceUtils.getItemMapping(SITE_REPOSITORY, "siteConfiguration",
          new AssetWrapper(host.item(id, "siteConfiguration"))).getName());
    }
  }

  private static void printMessages(Collection<ShareableMessageInfo> pMessages) {
    // A null collection signals failure, as for an unknown group, while an empty one prints a
    // count of zero.
    if (pMessages == null) {
      System.out.println("   failed (see the log)");
      return;
    }
    for (ShareableMessageInfo message : pMessages) {
      System.out.println("   " + message.getSiteAffected() + " | groups " + message.getConflictingGroups()
          + " | shareables " + message.getConflictingShareables() + " | " + message.getReason());
    }
    System.out.println("   (" + pMessages.size() + " message(s))");
  }

  private static void printEditorMessages(SiteAdminExample pHost) {
    System.out.println("   errors: " + pHost.assetService.getErrors());
    System.out.println("   warnings: " + pHost.assetService.getWarnings());
  }

  private static void printResult(RepositoryOperationResultState pResult) {
    System.out.println("   status: " + pResult.getStatus());
    // Line breaks inside the message are indented to align continuation lines under the printed
    // text.
    System.out.println("   message: " + pResult.getMessage().replace("\n", "\n            "));
  }
}
