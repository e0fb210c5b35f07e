package atg.web.viewmapping;

import atg.multisite.SiteManager;
import atg.nucleus.Nucleus;
import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.QueryExpression;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryView;
import atg.web.viewmapping.r2j.ItemMapping;
import atg.web.viewmapping.r2j.ItemViewMapping;
import atg.web.viewmapping.r2j.PropertyViewMapping;
import atg.web.viewmapping.r2j.PropertyViewMappingHome;

import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.ejb.FinderException;

/**
 * Subclass of the standard RepositoryItemMapper to enable conditional item mapping on the site configuration.
 * This class only handles the item passed in, it does NOT handle descendant items.
 */
public class SiteConfigurationRepositoryItemMapper extends RepositoryItemMapper {

  // -------------------------------------
  /** Class version string */
  public static String CLASS_VERSION =
      "$Id: //product/SiteAdmin/version/10.0.3/src/classes/atg/web/viewmapping/SiteConfigurationRepositoryItemMapper.java#2 $$Change: 651448 $";
    
  /** SiteManager */
  protected SiteManager mSiteManager = null;
  
  /**
   *  Get the Site Manager
   */
  public SiteManager getSiteManager() {
    return mSiteManager;
  }

  /**
   *  Set a property for Site Manager
   */
  public void setSiteManager(SiteManager pSiteManager) {
    mSiteManager = pSiteManager;
  }

  /** mViewMappingRepository */
  protected Repository mViewMappingRepository = null;

  /**
   *  Get the mViewMappingRepository
   */
  public Repository getViewMappingRepository() {
    return this.mViewMappingRepository;
  }

  /**
   *  Set a property for mViewMappingRepository
   */
  public void setViewMappingRepository(Repository pViewMappingRepository) {
    this.mViewMappingRepository = pViewMappingRepository;
  }


  /**
   * Defines the repository view to look in to ensure that the uploaded template has an item mapping id.
   */
  protected String mItemMappingViewName = "";
  public String getItemMappingViewName() {
    return this.mItemMappingViewName;
  }
  public void setItemMappingViewName(String pItemMappingViewName) {
    this.mItemMappingViewName = pItemMappingViewName;
  }

  /**
   * Reference to the property used to determine item mapping template id.
   */
  protected String mItemMappingPropertyName = "";
  public String getItemMappingPropertyName() {
    return this.mItemMappingPropertyName;
  }
  public void setItemMappingPropertyName(String pItemMappingPropertyName) {
    this.mItemMappingPropertyName = pItemMappingPropertyName;
  }

  /**
   * Maps property names to the ids of the property view mappings that replace their views
   */
  protected Properties mPropertyViewRelacementsMap = new Properties();
  public Properties getPropertyViewRelacementsMap() {
    return mPropertyViewRelacementsMap;
  }
  public void setPropertyViewRelacementsMap(Properties pPropertyViewRelacementsMap) {
    this.mPropertyViewRelacementsMap = pPropertyViewRelacementsMap;
  }

  /**
   * This method will return the itemMappingName to be used to map the site item or site administer item.  If defined
   * for the queued site object, the method will return the template's itemMappingId when that id exists in the
   * view mapping repository, otherwise the site manager's default item mapping name.
   * 
   * If no template is set, a transient item gets the itemMappingName property, any other item the
   * site manager's default item mapping name.
   */
  public String generateItemMappingName() {
    RepositoryItem siteItem = (RepositoryItem) getItem();
                
    if (getLogger().isLoggingDebug())
      getLogger().logDebug("In SiteConfigurationRepositoryItemMapper.generateItemMappingName()");

    // With no item there is nothing to inspect, so the name configured on this mapper is kept
    // unchanged.
    if (siteItem == null) {
      if (getLogger().isLoggingDebug())
        getLogger().logDebug("RepositoryItem 'siteItem' is null, " +
          "returning itemMappingName defined in taskConfiguration");
      return getItemMappingName();
    }

    // A site item with a template never reaches the transient check below: the template's mapping
    // id wins if the view mapping repository knows it, otherwise the site manager's default is
    // used.
    RepositoryItem templateItem = (RepositoryItem) siteItem.getPropertyValue(
      this.getSiteManager().getSiteTemplatePropertyName());
    if (templateItem != null) {
      String templateItemPropertyValue = (String) templateItem.getPropertyValue(
        this.getSiteManager().getSiteTemplateItemMappingIdPropertyName());

      int result = 0;

      try {
        RepositoryView rv = getViewMappingRepository().getView(getItemMappingViewName());

        QueryBuilder queryBuilder = rv.getQueryBuilder();
        QueryExpression imName = queryBuilder.createPropertyQueryExpression(
          getItemMappingPropertyName());
        QueryExpression imValue = queryBuilder.createConstantQueryExpression(templateItemPropertyValue);
        Query query = queryBuilder.createComparisonQuery(imName, imValue,
          QueryBuilder.EQUALS);
        // A count above zero means at least one item mapping in the configured view has this id,
        // so the template's value is safe to hand back as a mapping name. A template with id "x"
        // counted 0 times falls back to the default.
        result = rv.executeCountQuery(query);
      } catch (RepositoryException e) {
        if (getLogger().isLoggingDebug()) {
          getLogger().logDebug("RepositoryException occurred when trying to build and execute the repository query:\n" +
            "If " + templateItemPropertyValue + " is in the item mapper repository item, " +
            "return how many times it was found or else return 0.\n" + e);
        }
      }

      if (result > 0) {
        if (getLogger().isLoggingDebug())
          getLogger().logDebug("Template item mapping name found in viewmapping repository: " + templateItemPropertyValue);
        return templateItemPropertyValue;
      }
      else {
        if (getLogger().isLoggingDebug())
          getLogger().logDebug("Template item mapping name not found in viewmapping repository: " + templateItemPropertyValue +
            ", returning default template item mapping name: " + getSiteManager().getDefaultItemMappingName());
        return getSiteManager().getDefaultItemMappingName();
      }
    }

    //if the item is transient and no template is set,
    //return the configured item mapping name
    if (siteItem.isTransient()) {
      if (getLogger().isLoggingDebug())
        getLogger().logDebug("The site configuration template hasn't been set and the item is transient, " +
          "returning taskConfiguration item mapping name: " + getItemMappingName());
      return getItemMappingName();
    }

    if (getLogger().isLoggingDebug())
      getLogger().logDebug("The site configuration template hasn't been set and the item is not transient " +
        "returning default template item mapping name: " + getSiteManager().getDefaultItemMappingName());

    return getSiteManager().getDefaultItemMappingName();
  }

  /**
   * Sets the item mapping name generated for the site item and, when an item is present,
   * replaces the property views listed in propertyViewRelacementsMap.
   */
  @Override
  public void initialize()
    throws ItemMappingException {
    
    // The superclass must run first so getItem() and the configured item mapping name are
    // available to generateItemMappingName().
    super.initialize();
    String itemMappingName = generateItemMappingName();

    // The generated name overrides whatever was configured, and replaceViewPropertyServices()
    // looks up the item mapping by this new name, so this must precede it.
    setItemMappingName(itemMappingName);
  
    if (super.getItem() != null)
     replaceViewPropertyServices();
  }
  
  /**
   * For each property of the site item's descriptor listed in propertyViewRelacementsMap, replaces
   * its property view mapping in the first item view mapping with the configured one.
   */
  public void replaceViewPropertyServices() {
    // Resolved with the name set during initialize(); a null result makes the whole method a
    // no-op.
    ItemMapping im =  super.getItemMapping(super.getItemPath(), super.getItemName(),super.getItemMappingName(), super.getMappingMode());
    RepositoryItem item = (RepositoryItem)super.getItem();
    
    if (item != null && im != null) {
       RepositoryItemDescriptor rid = null;
        
       // Failing to read the descriptor is logged and ends the method without any replacement.
       try {
         rid = item.getItemDescriptor();
       } catch (RepositoryException re) {
          if (getLogger().isLoggingError())
            getLogger().logError("There was an exception trying to get the site item's RepositoryItemDescriptor",re);
          return;
       }
        
       if (rid == null)
          return;
        
       String[] propNames = rid.getPropertyNames();
       if (propNames == null)
          return; 
        
       // Only properties the item descriptor actually declares are replaced; map keys naming
       // unknown properties are ignored.
       for (String name : propNames) {
         if (getPropertyViewRelacementsMap() == null)
           continue;
         
         // stringPropertyNames() returns only keys whose key and value are both strings, so
         // non-string entries never match.
         Set<String> propertyNames = getPropertyViewRelacementsMap().stringPropertyNames();
         for (String pName : propertyNames) {
           if (name.equals(pName)) {
             String viewMappingId = (String)getPropertyViewRelacementsMap().get(pName);
                            
             if (getLogger().isLoggingDebug())
              getLogger().logDebug("Found a match for property " + pName + 
                                   " will attempt to replace view with " + viewMappingId);
                            
             List<ItemViewMapping> viewMappings = im.getViewMappings();
             if (viewMappings == null || viewMappings.size() <= 0)
                continue;
                            
             // Only the first view mapping is altered; any further view mappings keep their
             // original property views.
             ItemViewMapping ivm = viewMappings.get(0);
             // The replacement is written straight into this map, so it changes the mapping object
             // the rest of the mapper uses.
             Map<String,PropertyViewMapping> propViewMappings = ivm.getPropertyMappings();
              
             try {
               PropertyViewMapping pvm = null;
               // Without a property view mapping home no lookup is possible, so this property is
               // skipped.
               PropertyViewMappingHome pvmHome = RepositoryItemMapper.getRepositoryHomes().getPropertyViewMappingHome();
               if (pvmHome == null)
                 continue;
                                
               // An id that does not exist raises FinderException, which is only logged at debug
               // level, leaving the original property view in place.
               pvm = (PropertyViewMapping)pvmHome.findByPrimaryKey(viewMappingId);
               if (pvm != null)
               propViewMappings.put(pName,pvm);
             } catch (FinderException fe) {
               if (getLogger().isLoggingDebug())
                 getLogger().logDebug("Exception " + fe.getMessage() + " could not find " + viewMappingId);
             }
           }
         }
       }                
    }
  }
    
  /**
   * Determines whether the given <code>Nucleus</code> has a mapping
   * for the given <code>Object</code>. This override re-works the canMap logic from
   * the super-class to handle selective site type mapping.
   *
   * @param pNucleus the <code>Nucleus</code> in which the given
   *        <code>Object</code> is registered or will be registered
   * @param pObject the <code>Object</code> for which a mapping
   *        might exist
   * @return <code>true</code> if <code>pNucleus</code> has a mapping for
   *         <code>pObject</code>
   */
  public boolean canMap( Nucleus pNucleus, Object pObject ) {
    RepositoryItem item = null;

    if (pObject instanceof RepositoryItem) {
      item = (RepositoryItem) pObject;
      try {
        // Only items of the site configuration descriptor are mappable; any other descriptor, or
        // any non-repository-item object, is refused.
        if (!item.getItemDescriptor().getItemDescriptorName().equals(
          getSiteManager().getSiteConfigurationItemDescriptorName()))
          return false;
        else
          return true;
        
      } catch (RepositoryException e) {
        // if getting the item's descriptor name fails,
        // its probably not something we can map:
        e.printStackTrace();
        // A descriptor lookup failure is treated as not mappable rather than an error.
        return false;
      }

    } else
      return false;
  }

  /**
   * Determines whether the given <code>Nucleus</code> has a mapping
   * for the given <code>Component</code>. This override re-works the canMap logic from
   * the super-class to handle selective site type mapping.
   *
   * @param pNucleus the <code>Nucleus</code> in which a
   *        <code>Component</code> with the given path is registered or
   *        will be registered
   * @param pPath the path of a <code>Component</code> for which a
   *        mapping might exist
   * @param pType the fully qualified type of a <code>Component</code>
   *        for which a mapping might exist
   * @return <code>true</code> if <code>pNucleus</code> has a mapping for
   *         <code>pComponent</code>
   */
  public boolean canMap( Nucleus pNucleus, String pPath, String pType ) {
    // The path must resolve to a repository and the type must equal the site configuration
    // descriptor name; both are required.
    Object obj = pNucleus.resolveName( pPath, true );

    if (obj instanceof Repository &&
      pType.equals(this.getSiteManager().getSiteConfigurationItemDescriptorName()))
      return true;
    else
      return false;
  }

  /**
  * Override the super method so repository service will map against the correct site item 
  */
  @Override
  public void cloneConfiguredProperties(ItemMapper pItemMapper) {
    // The superclass copies its own configured values first; the site-specific ones are copied
    // only when the source is the same kind of mapper.
    super.cloneConfiguredProperties(pItemMapper);

    if(pItemMapper instanceof SiteConfigurationRepositoryItemMapper) {
      this.mSiteManager = ((SiteConfigurationRepositoryItemMapper)pItemMapper).getSiteManager();
      this.mViewMappingRepository = ((SiteConfigurationRepositoryItemMapper)pItemMapper).getViewMappingRepository();
      this.mItemMappingViewName = ((SiteConfigurationRepositoryItemMapper)pItemMapper).getItemMappingViewName();
      this.mItemMappingPropertyName = ((SiteConfigurationRepositoryItemMapper)pItemMapper).getItemMappingPropertyName();
      // The properties object is shared by reference, not copied, so changes to it through either
      // mapper are seen by both.
      this.mPropertyViewRelacementsMap = ((SiteConfigurationRepositoryItemMapper)pItemMapper).getPropertyViewRelacementsMap();
    }
  }
  
}
