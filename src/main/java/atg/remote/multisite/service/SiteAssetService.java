package atg.remote.multisite.service;

import atg.adapter.gsa.StringEnumPropertyDescriptor;
import atg.beans.DynamicPropertyDescriptor;
import atg.core.i18n.LayeredResourceBundle;
import atg.core.util.ResourceUtils;
import atg.core.util.StringUtils;
import atg.multisite.ShareableType;
import atg.multisite.Site;
import atg.multisite.SiteGroup;
import atg.multisite.SiteGroupException;
import atg.multisite.SiteGroupManager;
import atg.multisite.SiteManager;
import atg.remote.assetmanager.common.service.ApplicationInfo;
import atg.remote.assetmanager.common.service.ServiceUtils;
import atg.remote.assetmanager.editor.model.AssetState;
import atg.remote.assetmanager.editor.model.CollectionPropertyColumnState;
import atg.remote.assetmanager.editor.model.CollectionPropertyDescriptorState;
import atg.remote.assetmanager.editor.model.PropertyEditorAssetViewUpdate;
import atg.remote.assetmanager.editor.model.PropertyUpdate;
import atg.remote.assetmanager.editor.service.AssetEditorInfo;
import atg.remote.assetmanager.editor.service.CollectionPropertyServiceInfo;
import atg.remote.assetmanager.editor.service.RepositoryAssetServiceImpl;
import atg.remote.multisite.model.ShareableMessageInfo;
import atg.remote.multisite.model.SiteAffected;
import atg.remote.multisite.model.SiteModel;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.QueryExpression;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryView;
import atg.service.asset.AssetUtils;
import atg.service.dynamo.LangLicense;
import atg.servlet.ServletUtil;
import atg.web.viewmapping.ItemMappingException;
import atg.web.viewmapping.MappedItem;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * <code>SiteAssetService</code> handles SiteGroup/Site -specific operations
 */
public class SiteAssetService 
	extends RepositoryAssetServiceImpl {

	//--------------------------------------
	/**
	 * Class version string
	 */
	public static String CLASS_VERSION =
		"$Id: //product/SiteAdmin/version/10.0.3/src/classes/atg/remote/multisite/service/SiteAssetService.java#2 $$Change: 651448 $";
	
	//--------------------------------------
	// Member variables

	private static final String RESOURCE_NAME = "atg.remote.multisite.Resources";
	private static ResourceBundle sResourceBundle =
      LayeredResourceBundle.getBundle(RESOURCE_NAME, LangLicense.getLicensedDefault());

	/** Site Manager */
	private SiteManager mSiteManager = null;
	
	/**
	 * Sets the Site Manager.
	 * @param pSiteManager The Site Manager.
	 */
	public void setSiteManager(SiteManager pSiteManager) {
		mSiteManager = pSiteManager;
	}
	
	/**
	 * Gets the Site Manager.
	 * @return The Site Manager.
	 */
	public SiteManager getSiteManager() {
		return mSiteManager;
	}
	
	
	/** The SiteAdminURLManager */
	private SiteAdminURLManager mSiteAdminURLManager = null;
			
	/**
	 * Set the SiteAdminURLManager.
	 * @param pSiteAdminURLManager The SiteAdminURLManager 
	 */
	public void setSiteAdminURLManager(SiteAdminURLManager pSiteAdminURLManager) {
		mSiteAdminURLManager = pSiteAdminURLManager;
	}
	
	/**
	 * Retrieve the SiteAdminURLManager.
	 * @return mSiteAdminURLManager the SiteAdminURLManager
	 */
	public SiteAdminURLManager getSiteAdminURLManager() {
		return mSiteAdminURLManager;
	}

	//--------------------------------------
	// Methods

	/**
	 * Validates adding sites that belongs to another site group to the current
	 * site group.
	 */
	public List<ShareableMessageInfo> validateAddSitesToSiteGroup(
			Collection<String> pSiteIds, String pAssetId, Collection<String> pShareableTypeUpdates,
			boolean pAdvancedValidation, SiteGroupManager pSiteGroupManager, SiteManager pSiteManager,
			String pSiteGroupSitesPropertyName) throws SiteGroupException {
		if (isLoggingDebug()) {
			logDebug("validateAddSitesToSiteGroup: Validating " + pSiteIds.size() +
					" sites being added to current site group "+ pAssetId +
					". pAdvancedValidation flag = "+pAdvancedValidation);
		}
		
		SiteGroup currentSiteGroup = pSiteGroupManager.getSiteGroupById(pAssetId);
		if (currentSiteGroup == null) {
			throw new SiteGroupException("The current site group could not be found: "+
					pAssetId);
		}
		List<ShareableMessageInfo> shareableMessageInfos = new ArrayList<ShareableMessageInfo>();

		
		// The cast assumes getSites() returns a HashSet; any other Set type fails here with a
		// ClassCastException.
		HashSet<Site> currentSiteGroupSites = 
			(HashSet<Site>) currentSiteGroup.getSites();
	
		// The null checks come after currentSiteGroup has been used and pSiteIds.size() has been
		// logged, so they do not guard those calls.
		if((pSiteGroupManager != null) && (pSiteIds != null) && (currentSiteGroup != null)) {

			// Advanced validation only reports sites whose other group shares a shareable type
			// with this group. Simple validation reports any membership in another group.
			if (pAdvancedValidation) {
				if (isLoggingDebug()) {
		    		logDebug("Doing advanced validation for adding sites to current site group.");
		    	}
				validateSitesNotInGroupsWithConflictingShareables(pSiteGroupManager,
						pSiteIds,pShareableTypeUpdates, currentSiteGroup,
						shareableMessageInfos);
		    } else {
		    	if (isLoggingDebug()) {
		    		logDebug("Doing simple validation for adding sites to current site group.");
		    	}
		    	validateSitesNotInOtherGroups(pSiteGroupManager, pSiteIds, 
		    			currentSiteGroup, pSiteManager,pSiteGroupSitesPropertyName,
		    			shareableMessageInfos);
		    }
		}	
		return shareableMessageInfos;
	}
	
	/**
	 * Returns the Site Id for the corresponding Site name.
	 * 
	 * @param pSiteManager
	 *            The site manager.
	 * @param pSiteName
	 *            The name of the site to retrieve the Id for.
	 * @return The site Id for the corresponding site name.
	 */
	public String getSiteIdFromName(SiteManager pSiteManager, String pSiteName) {
		if (isLoggingDebug()) {
			logDebug("In getSiteIdFromName(). Site name: " + pSiteName);
		}
		// Stays the empty string when the query fails, so callers then look up site groups for an
		// empty id.
		String siteId = "";
		MutableRepository siteRepository = pSiteManager.getSiteRepository();

		try {
			if (isLoggingDebug()) {
				logDebug("Retrieving the site id using the site item display name (." + pSiteName + ")");
			}
			
			// Set up a query to find the item descriptor
	   		RepositoryItemDescriptor siteDesc = 
				siteRepository.getItemDescriptor(
					pSiteManager.getSiteConfigurationItemDescriptorName());

	   		RepositoryView siteView = siteDesc.getRepositoryView();

		    QueryBuilder siteBuilder = siteView.getQueryBuilder();

		    QueryExpression nameProperty = siteBuilder.createPropertyQueryExpression("name");
		    QueryExpression nameValue = siteBuilder.createConstantQueryExpression(pSiteName);

		    // Pattern-match query on the name property; the constant 4 picks the match mode used
		    // by this query builder.
		    Query siteQuery = siteBuilder.createPatternMatchQuery(nameProperty, nameValue, 4);

		    RepositoryItem[] items = siteView.executeQuery(siteQuery);
			// Use the id of the first matching item
			if (items != null) {
				// Takes the id of the first match only; if several sites share a name the others
				// are ignored. When nothing matches, the call throws on element zero rather than
				// returning the empty string.
				siteId = (String) items[0].getPropertyValue("id");
			}
		} catch (RepositoryException re) {
			if (isLoggingDebug()) {
				logDebug("Error occurred whilst trying to get siteToAdd's item display name. "+re);
			}
		}
		return siteId;
	}

	
	protected void validateSitesNotInGroup(Collection<String> pSiteIds,
			HashSet<Site> pCurrentSiteGroupSites, SiteGroup pCurrentSiteGroup,
			List<ShareableMessageInfo> shareableMessageInfos) {
		if((pSiteIds != null) && (pCurrentSiteGroupSites != null) &&
				(pCurrentSiteGroup != null) && (isLoggingDebug())) {
			logDebug("validateSitesNotInGroup: Validating " + 
					pSiteIds.size() + 
					" sites being added to site group " + 
					pCurrentSiteGroup.getItemDisplayName() + 
					". Current site group has " + 
					pCurrentSiteGroupSites.size() + 
					" sites to be validated against.");
		}
		if (pSiteIds != null && pSiteIds.size() > 0) {
			Iterator<String> siteNames = pSiteIds.iterator();
			while(siteNames.hasNext()) {
				String siteToAdd = siteNames.next();

				if (isLoggingDebug()) {
					logDebug("Validating site: " + siteToAdd +
							" to ensure it doesn't already belong to " +
					"another site group.");
				}
				Iterator<Site> it = pCurrentSiteGroupSites.iterator();
				while(it.hasNext()) {
					Site site = it.next();
					if (siteToAdd.equals(site.getItemDisplayName())) {
						if (isLoggingDebug()) {
							logDebug("Site: " + site.getId() + " already exists in " +
									"the current SiteGroup: " + pCurrentSiteGroup.getId());
						}
						
						ShareableMessageInfo smi = new ShareableMessageInfo();
						SiteAffected sa = 
							new SiteAffected(site.getItemDisplayName(), pCurrentSiteGroup.getItemDisplayName());
						smi.setSiteAffected(sa);
						String currentGroupName = "";
						if (pCurrentSiteGroup.isTransient()) {
							currentGroupName = pCurrentSiteGroup.getId();
						} else {
							currentGroupName = pCurrentSiteGroup.getItemDisplayName();
						}
						smi.getConflictingGroups().add(currentGroupName);
						smi.setReason(ResourceUtils.getUserMsgResource(
								"sitegroup.conflict.reason.duplicateSite", 
								RESOURCE_NAME, 
								sResourceBundle));
						shareableMessageInfos.add(smi);
					}
				}
			}
		}
	}
	
	/**
	 * If the Site Group is saved (but only to a session and not to a datasource)
	 * there will be a map of shareabletypeupdates. These updates should be checked 
	 * and applied to the shareables in the Site Group to ensure if a change has been 
	 * made, that is in sync with what has been saved to the Site Group.
	 */
	protected void validateSitesNotInGroupsWithConflictingShareables(SiteGroupManager pSiteGroupManager, 
			Collection<String> pSiteIds, Collection<String> pShareableTypeUpdates, 
			SiteGroup pCurrentSiteGroup, List<ShareableMessageInfo> pShareableMessageInfos) {
		
		if((pSiteGroupManager != null) && (pSiteIds != null) && 
				(isLoggingDebug())) {
			logDebug("validateSitesNotInGroupsWithConflictingShareables: Validating " + 
					pSiteIds.size() + 
					" sites being added to site group " + 
					pCurrentSiteGroup.getItemDisplayName());
		}

		// Throws a NullPointerException when pSiteIds is null; the check above only governs
		// logging.
		if (pSiteIds.size() > 0) {
			Iterator<String> siteIds = pSiteIds.iterator();
			HashSet<ShareableType> currentGroupShareableTypes = 
				(HashSet<ShareableType>) pCurrentSiteGroup.getShareableTypes();

			// Unsaved shareable edits arrive as display names. Each known shareable type is
			// resolved to its display name, localized when a bundle key is set, and merged into
			// the group's types when the names match.
			if (pShareableTypeUpdates != null && pShareableTypeUpdates.size() > 0) {
				Collection<ShareableType> allShareTypes = pSiteGroupManager.getAllShareableTypes();
				Iterator<ShareableType> allShareableTypes = allShareTypes.iterator();

				while(allShareableTypes.hasNext()) {
					ShareableType st = allShareableTypes.next();

					Iterator<String> modifiedShareTypes = 
						pShareableTypeUpdates.iterator();
					while (modifiedShareTypes.hasNext()) {

						String modifiedShareable = modifiedShareTypes.next();
						String shareableDisplayName = "";
						if (st.getDisplayName() != null) {
							shareableDisplayName = st.getDisplayName();
						}
						if ((st.getDisplayNameResource() != null) &&
								(st.getResourceBundleName() != null)) {
							String resourceName = st.getResourceBundleName();
							ResourceBundle resourceBundle =
								LayeredResourceBundle.getBundle(resourceName, LangLicense.getLicensedDefault());
							shareableDisplayName = ResourceUtils.getUserMsgResource(
									st.getDisplayNameResource(), resourceName, resourceBundle);
						}
						// Matching is by exact display-name text, so a name rendered in a
						// different locale never matches.
						if (shareableDisplayName.equals(modifiedShareable)) {
							if (currentGroupShareableTypes == null) {
								currentGroupShareableTypes = new HashSet<ShareableType>();
							}
							// This adds to the set returned by getShareableTypes(), so the group's
							// own set may be changed as a side effect.
							currentGroupShareableTypes.add(st);
						} 					
					}
				} 
			}

			// With no shareable types at all, no site can conflict and nothing is reported.
			if (currentGroupShareableTypes != null) {
				while(siteIds.hasNext()) {
					String siteToAdd = siteIds.next();

					Iterator<ShareableType> currentGroupshareables = 
						currentGroupShareableTypes.iterator();
					while (currentGroupshareables.hasNext()){

						ShareableType currentShareable = currentGroupshareables.next();
						HashSet<SiteGroup> siteGroups = 
							(HashSet<SiteGroup>) pSiteGroupManager.getSiteGroups(currentShareable.getId());
						if (siteGroups != null) {
							Iterator<SiteGroup> groups = siteGroups.iterator();
							while(groups.hasNext()) {
	
								SiteGroup group = groups.next();
								// If the current shareable exists in the site group we are 
								// evaluating, we can ignore it as we know we can legally have 
								// a shareable with any set of sites now in this site group.
								// If the shareable doesn't come up here in another site group, 
								// we don't care as there will be no sites that it affects.
								if (pCurrentSiteGroup.getId().equals(group.getId())) {
									continue;
								} else {
									HashSet<Site> sites = (HashSet<Site>) group.getSites();
									if (sites == null) {
										if (isLoggingDebug()) {
											logDebug("No sites found in SiteGroup: " +  group.getId() + ". Continuing to next SiteGroup");
										}
										continue;
									}
									Iterator<Site> siteIterator = sites.iterator();

									while(siteIterator.hasNext()) {
										Site site = siteIterator.next();
										// Sites are compared by display name, not id, because the
										// incoming collection holds names.
										if (siteToAdd.equals(site.getItemDisplayName())) {
											if (isLoggingDebug()) {
												logDebug("Site: " + site.getId() + " is already in another SiteGroup containing " + 
														currentShareable.getDisplayName());
											}
											ShareableMessageInfo smi = new ShareableMessageInfo();
											SiteAffected sa = new SiteAffected(site.getItemDisplayName(), group.getItemDisplayName());
											smi.setSiteAffected(sa);
											smi.getConflictingGroups().add(group.getItemDisplayName());
											String currentGroupName = "";
											// A transient group has no saved display name yet, so
											// its id names it in the message.
											if (pCurrentSiteGroup.isTransient()) {
												currentGroupName = pCurrentSiteGroup.getId();
											} else {
												currentGroupName = pCurrentSiteGroup.getItemDisplayName();
											}
											smi.getConflictingGroups().add(currentGroupName);
											smi.getConflictingShareables().add(currentShareable.getDisplayName());
											smi.setReason(ResourceUtils.getUserMsgResource(
													"sitegroup.conflict.reason.siteInOtherGroupWithSameShareables", 
													RESOURCE_NAME, sResourceBundle));
											pShareableMessageInfos.add(smi);
										}
									}
								} // end else
							} // end while
						} // if (siteGroups != null) 
					} // end while
				} // end while
			}  // end if
		} // end if

	}
	
	
	
	/**
	 * Validates adding sites that belongs to another site group to the current
	 * site group.
	 */
	protected void validateSitesNotInOtherGroups(
			SiteGroupManager pSiteGroupManager, Collection<String> pSiteNames,
			SiteGroup pCurrentSiteGroup, SiteManager pSiteManager,
			String pSiteGroupSitesPropertyName, List<ShareableMessageInfo> pShareableMessageInfos) {
		
		if((pSiteGroupManager != null) && (pSiteNames != null)) {
			if (isLoggingDebug()) {
				logDebug("validateSitesNotInOtherGroups: Validating " + 
						pSiteNames.size() + 
						" sites being added to site group " + 
						pCurrentSiteGroup.getItemDisplayName());
			}
			if (pSiteNames.size() > 0) {
				Iterator<String> siteNames = pSiteNames.iterator();
				while(siteNames.hasNext()) {
					String siteToAdd = siteNames.next();

					// Resolves the display name to an id, because site groups are looked up by
					// site id while the caller passes names.
					String siteToAddId = getSiteIdFromName(pSiteManager, siteToAdd);
					HashSet<SiteGroup> siteGroups = 
						(HashSet<SiteGroup>) pSiteGroupManager.getSiteGroupsBySite(siteToAddId);
					if ((siteGroups != null) && (siteGroups.size() > 0)) {
						Iterator<SiteGroup> groups = siteGroups.iterator();
						while(groups.hasNext()) {
							SiteGroup group = groups.next();
							// The group being edited is skipped; a site that already belongs to it
							// is no conflict.
							if (pCurrentSiteGroup.getId().equals(group.getId())) {
								continue;
							} else {
								// One message is added for each other group holding the site, so a
								// site in three other groups yields three entries.
								ShareableMessageInfo smi = new ShareableMessageInfo();
								SiteAffected sa = new SiteAffected(siteToAdd, group.getItemDisplayName());
								smi.setSiteAffected(sa);
								smi.getConflictingGroups().add(group.getItemDisplayName());
								String currentGroupName = "";
								if (pCurrentSiteGroup.isTransient()) {
									currentGroupName = pCurrentSiteGroup.getId();
								} else {
									currentGroupName = pCurrentSiteGroup.getItemDisplayName();
								}
								smi.getConflictingGroups().add(currentGroupName);
								smi.setReason(ResourceUtils.getUserMsgResource(
										"sitegroup.conflict.reason.siteInOtherGroup", 
										RESOURCE_NAME, sResourceBundle));
								pShareableMessageInfos.add(smi);
							} 
						} // end while
					} // end if	
				} // end while	
			} // end if
		} // end if
	}
	
	/**
	 * Gets the AssetEditorInfo associated with the specified UID for the 
	 * specified window.
	 * 
	 * @param pWindowId The window Id.
	 * @param pUID The UID (unique ID) associated with the AssetEditorInfo.
	 * @return The AssetEditorInfo associated with the specified UID for the 
	 * specified window.
	 */
	public AssetEditorInfo getEditorInfo(String pWindowId, String pUID) 
	{
		// Retrieve the current application
		ApplicationInfo applicationInfo = ServiceUtils.getSessionInfo().getCurrentApplicationInfo();
		if (applicationInfo == null)
		throw new RuntimeException("No ApplicationInfo exists for application '" +
			ServiceUtils.getSessionInfo().getApplicationKey() + "' in window '" + pWindowId + "'");
		
		// Get the AssetEditorInfo associated with the UID
		AssetEditorInfo editorInfo = applicationInfo.getAssetEditorInfo(pUID);
		if (editorInfo == null)
		throw new RuntimeException("Invalid editor ID: " + pUID);
		
		return editorInfo;
	}
	
	
	/**
	 * Generates a list of Maps for representing the rows in the collection
	 * of property values. If we don't have a cached list of values then
	 * return null.
	 *
	 * @param pIndex the starting row for the data
	 * @param pMaxValues the maximum number of rows to return
	 */
	protected List<Map> getCollectionPropertyValues(AssetEditorInfo pEditorInfo, String pPropertyName,
		CollectionPropertyServiceInfo pInfo, int pIndex, int pMaxValues) {
		// Locks on the editor's cached info so the list cannot change while a page of rows is
		// built.
		synchronized( pInfo ) {
			List value = pInfo.propertyValue;
			if (value == null) {
				if (isLoggingDebug()) {
					logDebug("No cached collection editor values found");
				}
				return null;
			}
			
			int length = value.size();
			
			// Returns null both when there is no cache and when the start index is past the end;
			// callers see no difference between the two.
			if (pIndex >= length) {
				if (isLoggingDebug()) {
					logDebug("Index out of bounds found in cached collection of items.");
				}
				return null;
			}
			
			// Clamps the page to the list end. For example, index 5, max 10 and length 8 give end
			// 8, so 3 rows are returned.
			int endIndexPlus1 = Math.min(pIndex + pMaxValues, length);
			int numValues = endIndexPlus1 - pIndex;
			
			List<Map> result = new ArrayList<Map>();
			for (int i = 0 ; i < numValues ; ++i) {
				int index = pIndex + i;
				// Map keys are only present for map-valued properties; they are read at the same
				// index as the value.
				Object key = (pInfo.mapKeys != null) ? pInfo.mapKeys.get(index) : null;
				result.add(createElementState(pEditorInfo,
					pPropertyName, pInfo.columnInfo, index, value.get(index), key));
			}
			
			return result;
		}
	}
	
	/**
	 * Create the Map for a single row of the collection-property data.
	 */
	protected Map createElementState(AssetEditorInfo pEditorInfo, String pPropertyName,
		List<CollectionPropertyColumnState> pColumnData, int pIndex, Object pValue, Object pKey) {
		Map state = new HashMap();
		
		int numColumns = pColumnData.size();
		for (int i = 0 ; i < numColumns ; ++i) {
			CollectionPropertyColumnState column = pColumnData.get(i);
			Object value;
			// column types: 1 row index, 2 map key, 3 item id, 4 item display name, 6 property value
			switch (column.getType()) {
				case 1:
				// The row number shown is one-based, so index 0 shows as 1.
				value = pIndex + 1;
				break;
				
				case 2:
				value = pKey;
				break;
				
				case 3:
				// Types 3 and 4 cast the value to RepositoryItem; a non-item value there throws
				// ClassCastException.
				value = ((RepositoryItem)pValue).getRepositoryId();
				break;
				
				case 4:
				value = ((RepositoryItem)pValue).getItemDisplayName();
				break;
				
				case 6:
				value = getPropertyColumnValue(pEditorInfo, pPropertyName, pValue, column);
				break;
				
				default:
				throw new RuntimeException("Unknown column type "+column.getType());
				
			}
			// The sub-property name takes priority as the map key, and the property name is used
			// otherwise.
			String key = column.getSubPropertyName();
			if (key == null) {
				key = column.getPropertyName();
			}
			state.put(key, value);
		}
		
		// A failure to build the URI is swallowed, so the row is returned without a "uri" entry.
		try {
			if (pValue instanceof RepositoryItem) {
				String uri = AssetUtils.createAssetURI(pValue);
				state.put("uri", uri);
			}
		}
		catch (Exception e) {}
		
		return state;
	}

	/**
	 * Helper method to properly get the value of a specific column. If the collection has
	 * been specified as read-only then the value must be converted to the item display
	 * name or the display name properties of the sub value as appropriate.
	 */
	protected Object getPropertyColumnValue(AssetEditorInfo pEditorInfo, 
		String pPropertyName, Object pValue, CollectionPropertyColumnState pColumnState) {
		Object objvalue = pValue;
		
		CollectionPropertyServiceInfo info = (CollectionPropertyServiceInfo)
			pEditorInfo.getAssetPropertyServiceData().get(pPropertyName);
		
		CollectionPropertyDescriptorState descState = info.collectionDescriptorInfo;
		// Only read-only collections turn string ids into display names. On a RepositoryException
		// the raw value is returned.
		if (descState.getReadOnly()) {
			RepositoryItem item = (RepositoryItem) pEditorInfo.getAssetWrapper().getAsset();
			try {
				objvalue = ServiceUtils.convertStringIdPropertyValueToDisplayName(pValue, item, pPropertyName);
			} catch (RepositoryException re) {
				if (isLoggingError()) {
					logError("Exception occured while trying to get propertyColumnValue" + re);
				}
			}
		}
		
		// Return converted value
		return objvalue;
	}

	/**
	 * Validate the addition of the shareableType to the shareables in
	 * the current site group.
	 * @param pShareableTypeId The shareable type Id being added as a shareable 
	 * to the current Site Group.
	 * @param pCurrentAssetId The current asset Id.
	 * @param pWindowId The window Id.
	 * @param pUID The UID.
	 * @param pSiteGroupManager The site group manager.
	 * @param pSiteManager The site manager.
	 * @return List<ShareableMessageInfo> a list of shareable messages
	 * @throws SiteGroupException
	 * @throws RepositoryException
	 */
	public List<ShareableMessageInfo> validateAddShareable(String pShareableTypeId, 
			String pShareableTypeIdDisplayName,
			String pCurrentAssetId, 
			String pWindowId,
			String pUID,
			SiteGroupManager pSiteGroupManager, 
			SiteManager pSiteManager) 
		throws SiteGroupException, RepositoryException {
			
		if (isLoggingDebug()) {
			logDebug("validateAddShareable: pShareableTypeId = " + 
					pShareableTypeId);
		}
			 
		List<ShareableMessageInfo> shareableErrorInfos = new ArrayList<ShareableMessageInfo>();
		SiteGroup currentSiteGroup = pSiteGroupManager.getSiteGroupById(pCurrentAssetId);
		if (currentSiteGroup == null) {
			if (isLoggingDebug()) {
				logDebug("pCurrentAssetId: " + pCurrentAssetId + 
						" does not relate to any SiteGroup");
			}
			throw new SiteGroupException("The current site group could not be found: "+
					pCurrentAssetId);
		}
		HashSet<Site> currentSiteGroupSites = null;
		
		AssetEditorInfo editorInfo = 
			getEditorInfo(pWindowId, pUID);
		
		// Retrieve the sites collection from the collection property service data
        CollectionPropertyServiceInfo info = 
        	(CollectionPropertyServiceInfo) editorInfo.getAssetPropertyServiceData().get("sites");
        
        // Retrieve all the sites on the UI from the editorInfo object
        // TODO: remove the magic number and find out what a good value would be
        List<Map> vals = getCollectionPropertyValues(editorInfo, "sites", info, 0, 999);
         
        
		// The sites come from the editor's unsaved collection, not from the stored group, so
		// pending UI edits are checked.
		if ((vals != null) && (vals.size() > 0)) {
			// Retrieve all site items from the repository
			RepositoryItem items [] = pSiteManager.getAllSites();
			
			// browse through current site group sites
			for(Map val : vals) {
				
				String siteName = (String) val.get("name");
				if ((siteName != null) && (!siteName.isEmpty()) && (items != null)) {
					for (RepositoryItem item : items) {
						
						String site = (String) item.getPropertyValue("name");
						
						// if the site name from the current site group sites 
						// matches name in repository
						if (site.equals(siteName)) {
							SiteModel siteItem = new SiteModel(item);
							if (currentSiteGroupSites == null) {
								currentSiteGroupSites = new HashSet<Site>();
							}
							
							// add to set
							currentSiteGroupSites.add(siteItem);
							// Stops at the first site with that name; duplicate names map to one
							// site.
							break;
						}
					} // site names match
				} //
			} // end for loop
		} // end if
		
			
		if (currentSiteGroupSites != null) {
				
            // Retrieve any other site groups containing the Shareable.
            HashSet<SiteGroup> siteGroups =
                (HashSet<SiteGroup>) pSiteGroupManager.getSiteGroups(pShareableTypeId);

            // A null result means no group holds this shareable, so adding it cannot conflict.
            if (siteGroups == null) {
            	if (isLoggingDebug()) {
            		logDebug("No other SiteGroups (apart from the current Site Group " + 
            				currentSiteGroup.getId() + 
            				") contain pShareableTypeId: " + 
            				pShareableTypeId + 
            				". Adding " + pShareableTypeId + 
            				"is a valid operation.");
            	}
            	return shareableErrorInfos;
            }	
            
            
            
			// For each site in current site group
			Iterator<Site> currentSiteGroupSitesIterator = 
				currentSiteGroupSites.iterator();
			while(currentSiteGroupSitesIterator.hasNext()) {
				Site currentSiteGroupSite = 
					currentSiteGroupSitesIterator.next();
				
	            // For each of the site groups containing the pShareableTypeId
	            Iterator<SiteGroup> siteGroupIterator = 
	            			siteGroups.iterator();
	            while(siteGroupIterator.hasNext()) {
	                SiteGroup siteGroup = siteGroupIterator.next();
	                
	        		// If the current shareable exists in the site group we are 
	        		// evaluating, we can ignore it as we know we can legally add a 
	        		// shareable to the current site group with this pShareableTypeId.
	        		// If the shareable doesn't come up here in another site group, 
	        		// we don't care as the is no other SiteGroups (expect this 
	        		// current SiteGroup) that contains this pShareableTypeId.
	        		// It is a valid shareable to add
	                if (currentSiteGroup.getId().equals(siteGroup.getId())) {
	                	if (isLoggingDebug()) {
	                		logDebug("The shareable type has been reselected in the " +
	                				"SiteGroup we are evaluating. Continuing to next SiteGroup.");
	                	}
	                    continue;
	                } 
	                
	                // Every Site Group contains one or more Sites.
		            HashSet<Site> sites = (HashSet<Site>) siteGroup.getSites();
		            if (sites == null) {
		            	if (isLoggingDebug()) {
		            		logDebug("No sites found in SiteGroup: " +  siteGroup.getId() + ". Continuing to next SiteGroup");
		            	}
		            	continue;
		            }
		            
	            	Iterator<Site> siteIterator = sites.iterator();

	            	while(siteIterator.hasNext()) {
	            		Site site = siteIterator.next();
	            		// for each site look for the current select site in current site group
	            		if (currentSiteGroupSite.getId().equals(site.getId())) {
	                        if (isLoggingDebug()) {
	                            logDebug("Site: " + site.getId() + " is already in " + 
		            			"another SiteGroup containing " + pShareableTypeId);
	                        }
	                        
	                        ShareableMessageInfo smi = new ShareableMessageInfo();
	                        SiteAffected sa = new SiteAffected(
	                                site.getItemDisplayName(), 
	                                siteGroup.getItemDisplayName());
	                        smi.setSiteAffected(sa);
	                        smi.getConflictingGroups().add(siteGroup.getItemDisplayName());
	                        String currentGroupName = "";
	                        if (currentSiteGroup.isTransient()) {
	                        	currentGroupName = currentSiteGroup.getId();
	                        } else {
	                        	currentGroupName = currentSiteGroup.getItemDisplayName();
	                        }
	                        smi.getConflictingGroups().add(
	                        	currentGroupName);
	                        smi.getConflictingShareables().add(pShareableTypeIdDisplayName);
	                        smi.setReason(ResourceUtils.getUserMsgResource(
	                                "sitegroup.conflict.reason.siteInOtherGroupWithSameShareables", 
	                                RESOURCE_NAME, sResourceBundle));
	                        shareableErrorInfos.add(smi);
	            		}
	            	} // while site iterator
	              
	            } // end while loop

			} // end while both iterators
		} 
		
		return shareableErrorInfos;
	}
	
	@Override
	public void preValidateUpdateAsset(AssetEditorInfo pEditorInfo, 
			Collection pUpdates) {

		// The parent validation runs first; the date check then adds errors to the same asset
		// service.
		super.preValidateUpdateAsset(pEditorInfo, pUpdates);
		validateOpenCloseDateProperties(pEditorInfo, pUpdates);	
	}

	/*  If a user is adding a new site we must check that a site cannot 
	 * be opened after it has been closed. 
	 * This message will be appended to the class where E&D 
	 * error messages are displayed.
	 */
	@Override
	public void preValidateNewAsset(AssetEditorInfo pEditorInfo, 
			Collection pUpdates) {
		super.preValidateNewAsset(pEditorInfo, pUpdates);
		validateOpenCloseDateProperties(pEditorInfo, pUpdates);	
	}
	
	public void validateOpenCloseDateProperties(AssetEditorInfo pEditorInfo, 
			Collection pUpdates) {
		Date openDate = null;
		Date closeDate = null;
		List<PropertyUpdate> updates = getPropertyUpdates(pUpdates);

		if (updates != null) {
			// If an update repeats a property, the last value wins.
			for (PropertyUpdate propUpdate : updates) {
				String name = propUpdate.getPropertyName();
				if (name.equals(getSiteManager().getOpenDatePropertyName())) {
					// Values must be in the JDBC timestamp text form, yyyy-mm-dd hh:mm:ss[.f]. Any
					// other form makes valueOf throw IllegalArgumentException, which is not
					// caught.
					String od = propUpdate.getPropertyValue().toString();
					if (!StringUtils.isEmpty(od)) {
						openDate = Timestamp.valueOf(od);
					}
				} else if (name.equals(getSiteManager().getCloseDatePropertyName())) {
					String cd = propUpdate.getPropertyValue().toString();
					if (!StringUtils.isEmpty(cd)) {
						closeDate = Timestamp.valueOf(cd);
					}
				}
			}
			
			if ((openDate != null) && (closeDate != null)) {
				// When both dates change in one edit, both errors are added, so each date field
				// can show one. Equal dates are allowed.
				if (openDate.after(closeDate)) {
					if (isLoggingDebug()) {
						logDebug("The open and close dates were updated in the SiteAdmin UI " +
								"but the open date was set to open after the close date. " +
								"Adding error.");
					}
					pEditorInfo.getAssetService().addError(
							ResourceUtils.getUserMsgResource(
									"siteDate.error.openDateAfterCloseDate", 
									RESOURCE_NAME, 
									sResourceBundle)
								);
					pEditorInfo.getAssetService().addError(
							ResourceUtils.getUserMsgResource(
									"siteDate.error.closeDateBeforeOpenDate", 
									RESOURCE_NAME, 
									sResourceBundle)
								);
				}
			}
			// When only one date changed, the other is read from the stored site. A failed read
			// leaves it null and the check is skipped.
			if ((openDate != null) && (closeDate == null)) {
				Object asset = pEditorInfo.getAssetWrapper().getAsset();	

				// A new asset not yet stored may have no site under this id; getSite then returns
				// null, and the check is skipped.
				if (asset instanceof RepositoryItem) {
					try {
						RepositoryItem currentSite = 
							getSiteManager().getSite(((RepositoryItem)asset).getRepositoryId());
						if (currentSite != null)
							closeDate = (Date) currentSite.getPropertyValue(
									getSiteManager().getCloseDatePropertyName());
					} catch (RepositoryException re) {
						if (isLoggingDebug()) {
							logDebug("Exception getting current site from repository using id: " +
									((RepositoryItem)asset).getRepositoryId());
						}
					}
					if ((closeDate != null) && (openDate.after(closeDate))) {
						if (isLoggingDebug()) {
							logDebug("The open and was updated in the SiteAdmin UI " +
									"but is set to open after the close date. " +
									"Adding error.");
						}
						pEditorInfo.getAssetService().addError(
								ResourceUtils.getUserMsgResource(
										"siteDate.error.openDateAfterCloseDate", 
										RESOURCE_NAME, 
										sResourceBundle)
									);
					}
				}
			}
			if ((closeDate != null) && (openDate == null)) {
				Object asset = pEditorInfo.getAssetWrapper().getAsset();	

				if (asset instanceof RepositoryItem) {
					try {
						RepositoryItem currentSite = 
							getSiteManager().getSite(((RepositoryItem)asset).getRepositoryId());
						if (currentSite != null)
							openDate = (Date) currentSite.getPropertyValue(
									getSiteManager().getOpenDatePropertyName());
					} catch (RepositoryException re) {
						if (isLoggingDebug()) {
							logDebug("Exception getting current site from repository using id: " +
									((RepositoryItem)asset).getRepositoryId());
						}
					}
					if ((openDate != null) && (openDate.after(closeDate))) {
						if (isLoggingDebug()) {
							logDebug("The close and was updated in the SiteAdmin UI " +
									"but is set to close before the close date. " +
									"Adding error.");
						}
						pEditorInfo.getAssetService().addError(
								ResourceUtils.getUserMsgResource(
										"siteDate.error.closeDateBeforeOpenDate", 
										RESOURCE_NAME, 
										sResourceBundle)
									);
					}
				}
			}
		}
	}
	/**
	 * Flattens property updates from every property-editor view update. Returns null, not an empty
	 * list, when there are none, which callers must allow for.
	 */
	public List<PropertyUpdate> getPropertyUpdates(Collection pUpdates) {
		List<PropertyUpdate> result = null;

		Iterator iter = pUpdates.iterator();
		while (iter.hasNext())
		{
			Object obj = iter.next();
			if (obj instanceof PropertyEditorAssetViewUpdate)
			{
				Collection<PropertyUpdate> updates =
					((PropertyEditorAssetViewUpdate)obj).getPropertyUpdates();

				Iterator<PropertyUpdate> propIter =
					updates.iterator();
				while (propIter.hasNext()) {
					if (result == null) {
						result = new ArrayList<PropertyUpdate>();
					}

					PropertyUpdate update = propIter.next();
					result.add(update);

				}
			}
		}
		 
		return result;
	}
	
	/**
	 * Updates the properties of an asset in the PropertyEditor.
	 * This overridden method performs additional checks when
	 * editing a Site Configuration item.
	 * 
	 * @param pEditorInfo The editor.
	 * @param pUpdates The properties of the asset that have changed.
	 */
	@Override
	public void updateAsset(AssetEditorInfo pEditorInfo, Collection pUpdates) {
		MutableRepositoryItem item = (MutableRepositoryItem)pEditorInfo.getAssetWrapper().getAsset();
		
		// Remove any invalid property values
		removeInvalidStringEnumValues(pEditorInfo, item);
		super.updateAsset(pEditorInfo, pUpdates);

		if (pEditorInfo.getAssetWrapper().getType().equals(getSiteManager().getSiteConfigurationItemDescriptorName())) {
			// If we are creating a new Site, set the created-by property.
			try {	
				// Creator and template defaults are set only for new sites; saved sites return
				// here.
				if (item.isTransient()) {
					
					item.setPropertyValue(getSiteManager().getCreatedByPropertyName(), ServletUtil.getCurrentUserProfile().getRepositoryId());
				} else {
					return;
				}
				if(isLoggingDebug()) {
					logDebug("Adding default values for site: " + item);
				}
				// Set default property values.
				
				
				Map<String, Object> defaultValues = getSiteManager().getTemplatePropertyDefaultValues(item);
				
				 // The Enterprise Site Template does not have default values and this check is needed 
				 // in order to NOT set the default values with null 
				 if (defaultValues == null || defaultValues.size() == 0) {
					 return;
				 }
		
				 // The names of the properties that have default values.
				 Set<String> properties = defaultValues.keySet();
	            
	            String[] validProperties = item.getItemDescriptor().getPropertyNames();
	        
	            // Sort for binary search
	            Arrays.sort(validProperties);
	            
	            // for each value
	            for(String property : properties) {
	            	// by pass the description, name and id properties
	            	if(property.equals("description") || property.equals("name") || property.equals("id")) continue;

	            	if(Arrays.binarySearch(validProperties, property) > -1) {
		            	if(isLoggingDebug()) {
		            		logDebug("Adding default value: " + property + " = " + defaultValues.get(property));
		            	}
	            		try {
	            			item.setPropertyValue(property, defaultValues.get(property));
	            		} catch (IllegalArgumentException iae) {
	            			addWarning(ResourceUtils.getMsgResource(
	            					"defaultValues.warning.cannotApply", 
	            					RESOURCE_NAME, 
	            					sResourceBundle, 
	            					defaultValues.get(property), property));
	            		}
	            	}
	            } // for loop


			} catch (RepositoryException e) {
				if(isLoggingError()) {
					logError(e);
				}
			} 
		}
	}
	
	/**
	 * Updates the properties of an asset in the PropertyEditor.
	 * This overridden method performs additional checks when
	 * editing a Site Configuration item.
	 * 
	 * @param pEditorInfo The editor.
	 * @param pUpdates The properties of the asset that have been changed.
	 */
	@Override
	public void postUpdateAsset(AssetEditorInfo pEditorInfo, Collection pUpdates) {
		MutableRepositoryItem site = 
			(MutableRepositoryItem) pEditorInfo.getAssetWrapper().getAsset();

		super.postUpdateAsset(pEditorInfo, pUpdates);

		boolean siteConfiguration = pEditorInfo.getAssetWrapper().getType().equals(getSiteManager().getSiteConfigurationItemDescriptorName());
		if (siteConfiguration) {
			
			// The last-modified user is written after the parent update, so it is not overwritten
			// by that update.
			site.setPropertyValue(getSiteManager().getLastModifiedByPropertyName(), 
					ServletUtil.getCurrentUserProfile().getRepositoryId());
						
		} 
	
		// The template mapping is checked only for unsaved sites here; saved sites are checked
		// when fetched, through validateGetAsset. Other asset types have no template.
		if ( site.isTransient() && siteConfiguration) {
			MappedItem mappedItem = ServiceUtils.getItemMapping(pEditorInfo.getAssetWrapper().getContainerPath(), 
					pEditorInfo.getAssetWrapper().getType(),
					pEditorInfo.getAssetWrapper());
	        
	        /* validate the template thats been selected has the correct  item mapping value set. -- preventing users 
	         * from selecting a new template while trying to update with a value from the previous template but trying to apply a new templates value */
	        validateSiteTemplate(site, mappedItem);
		} 
		
	}
	/**
	 * Performs additional checks when
	 * editing an Site object that is no longer a new object.
	 * 
	 * @param pEditorInfo The editor.
	 */
	public void validateGetSite(AssetEditorInfo pEditorInfo) {
		
		/* get item mapping for data editor for current asset - RepositoryItemDescriptor, editable, site (name of window)
		 * the only time we want to make sure that the template selected doesn't change the template mappings from the current
		 * applied mappings is when the item is no longer transient this is due to after saving the site and then trying to update mappings
		 * from the previous saved template mapping.
		 */
		
		MappedItem mappedItem = ServiceUtils.getItemMapping(pEditorInfo.getAssetWrapper().getContainerPath(), 
				pEditorInfo.getAssetWrapper().getType(),
				pEditorInfo.getAssetWrapper());
        
		RepositoryItem item = (RepositoryItem ) pEditorInfo.getAssetWrapper().getAsset();
		
        validateSiteTemplate(item, mappedItem);
	}
	
	/**
	 * Performs additional validations when
	 * retrieving an asset. For any site assets the template
	 * item mapping is validated.
	 * 
	 * @param pEditorInfo The editor.
	 */
	public void validateGetAsset(AssetEditorInfo pEditorInfo) {
		String assetType = pEditorInfo.getAssetWrapper().getType();

		if(assetType.equals(getSiteManager().getSiteConfigurationItemDescriptorName())) {
			validateGetSite(pEditorInfo);
		}
	}
	
	public void validateSiteTemplate(RepositoryItem pSite, MappedItem pMappedItem) {
		try {
			RepositoryItem templateValue = null;
			Object obj = null;
		

			if (pSite != null) {
				obj = pSite.getPropertyValue(getSiteManager().getSiteTemplatePropertyName());
				if (obj instanceof RepositoryItem) {
					templateValue = (RepositoryItem) obj;
				} else {				
					if (isLoggingDebug()) {
						logDebug("The site being validated - " + pSite.getItemDisplayName() + " - doesn't have a" + 
								" template value defined, Adding warning.");
					}
					addWarning(ResourceUtils.getUserMsgResource(
                            "siteTemplate.warning.noTemplateDefined", 
                            RESOURCE_NAME, 
                            sResourceBundle)
	                    );
				}
			}
			  
			// check template view mapping value
			if (templateValue != null) {
				obj = templateValue.getPropertyValue(getSiteManager().getSiteTemplateItemMappingIdPropertyName());
		
				if (obj instanceof String) {
					String templateItemMappingValue = (String)obj;
					
					// The template names the item mapping its sites need. A mismatch with the
					// mapping actually in use gives a warning, not an error.
					if (!pMappedItem.getName().equals(templateItemMappingValue)) {
						if (isLoggingDebug()) {
							logDebug("The site being validated - " + pSite.getItemDisplayName() + " - template viewmapping is" +
									" not configured correctly. Check that the template's itemViewMapping exists and is correct. Adding " +
							"warning.");
						}
						addWarning(ResourceUtils.getUserMsgResource(
	                            "siteTemplate.warning.noTemplateViewMappingDefined", 
	                            RESOURCE_NAME, 
	                            sResourceBundle)
	                    );
					}
				}
			}
		} catch (ItemMappingException ime) {
			if (isLoggingDebug()) {
				logDebug("Exception occurred when trying to receive item mapping name - " + ime.getMessage());
			}
		}
	}

	/**
     * Base implementation of creating the state object for the asset.
     */
	@Override
	public AssetState createAssetState(AssetEditorInfo pEditorInfo) {
        AssetState state = super.createAssetState(pEditorInfo);
        if (state == null) {
            return null;
        }
        
        RepositoryItem item = (RepositoryItem) pEditorInfo.getAssetWrapper().getAsset();
        
        // dataEditable (data view editable) should be true if this RepositoryItem is a site template. 
        // default is true, make sure its within the context of the template item 
        // desc -- sites will never be selected see siteConfigurationAsset
        try {
			if (item != null && item.getItemDescriptor().getItemDescriptorName().equals(getSiteManager().getSiteTemplateItemDescriptorName())) {
				state.setDataEditable(true);
			}
		} catch (RepositoryException e) {
			e.printStackTrace();
		} 
		
		// set images for node icons.
		try {
			if (item != null && item.getItemDescriptor().getItemDescriptorName().equals(getSiteManager().getSiteConfigurationItemDescriptorName())) {
				// The node icon depends on whether the site is enabled. Icon paths come from the
				// resource bundle.
				boolean isSiteEnabled = getSiteManager().isSiteEnabled(item);
				
				if (isSiteEnabled) {
					state.setLargeImageURL(ResourceUtils.getUserMsgResource("node.siteConfigurationEnabled.iconLarge", 
									RESOURCE_NAME, 
									sResourceBundle));
					state.setSmallImageURL(ResourceUtils.getUserMsgResource("node.siteConfigurationEnabled.iconSmall", 
									RESOURCE_NAME, 
									sResourceBundle));
				} else {				
					state.setLargeImageURL(ResourceUtils.getUserMsgResource("node.siteConfigurationDisabled.iconLarge", 
		                            RESOURCE_NAME, 
		                            sResourceBundle));
					state.setSmallImageURL(ResourceUtils.getUserMsgResource("node.siteConfigurationDisabled.iconSmall", 
		                            RESOURCE_NAME, 
		                            sResourceBundle));
				}
			}
		} catch (RepositoryException re) {
			if (isLoggingDebug()) {
				logDebug("Exception occurred when trying to get the current asset repository item. " + re.getMessage());	
			}
		}
			
        return state;
	}
	
	
	/**
	 * Checks the string enum properties of the specified RepositoryItem
	 * and removes any property values that aren't in the string enum property's
	 * list of valid string code values.
	 * 
	 * @param pEditorInfo The editor.
	 * @param pItem The RepositoryItem.
	 */
	protected Set<String> removeInvalidStringEnumValues(AssetEditorInfo pEditorInfo, MutableRepositoryItem pItem) {
		Set<String> removedValues = new HashSet<String>();
		try {
			String[] propertyNames = pItem.getItemDescriptor().getPropertyNames();
			
			for(String propertyName : propertyNames) {
				boolean error = false;
				DynamicPropertyDescriptor desc = 
					pItem.getItemDescriptor().getPropertyDescriptor(propertyName);
				if(desc instanceof StringEnumPropertyDescriptor) {
					String[] codes = 
						((StringEnumPropertyDescriptor) desc).getStringCodes();
					
					if(codes == null) {
						codes = new String[0];
					}
					
					List<String> validCodes = Arrays.asList(codes);
					
					if( desc.isMultiValued() ) {
						CollectionPropertyServiceInfo info = (CollectionPropertyServiceInfo)
							pEditorInfo.getAssetPropertyServiceData().get(
								pItem.getItemDescriptor().getPropertyDescriptor(propertyName).getName());
						if(info != null && info.propertyValue != null) {
							// Iterates over a copy, because removing from the live list while
							// iterating it would throw ConcurrentModificationException.
							Collection values = new ArrayList(info.propertyValue.size());
							Collections.addAll(values, info.propertyValue.toArray());
							for(Object value : values) {
								if( !validCodes.contains(value) ) {
									info.propertyValue.remove(value);
								}
							}
						}
					}
						
					Object savedCodes = pItem.getPropertyValue(propertyName);
					if( savedCodes != null ) {
						Object cleanedCodes = null;
						Set<String> invalidValues = new HashSet<String>();
						if (savedCodes instanceof String) {
							if( !validCodes.contains(savedCodes) ) {
								error = true;
								invalidValues.add((String) savedCodes);
								// A required single-valued property with an invalid code is left
								// as it is, because setting it to null would break the required
								// rule.
								if(desc.isRequired()) {
									continue;
								}
							}
						} else if (savedCodes instanceof String[]) {
							// The valid codes are kept, stored as an array again.
							Set<String> cleanedCodesSet = new HashSet<String>();
							for(String val : (String[]) savedCodes) {
								if( !validCodes.contains(val) ) {
									error = true;
									invalidValues.add(val);
								} else {
									cleanedCodesSet.add(val);
								}
							}
							cleanedCodes = cleanedCodesSet.toArray(new String[0]);

						} else if (savedCodes instanceof Collection) {
							cleanedCodes = new HashSet<String>();
							for(String val : (Collection<String>) savedCodes) {
								if( !validCodes.contains(val) ) {
									error = true;
									invalidValues.add(val);
								} else {
									((Set) cleanedCodes).add(val);
								}
							}
						}

						if (error) {
							if( isLoggingDebug() ) {
								logDebug("Setting " + propertyName + " with value = " + 
										cleanedCodes + ", having removed: " + invalidValues);
							}
							pItem.setPropertyValue(propertyName, cleanedCodes );
							// Every property is cleaned; the removed codes of all of them are
							// returned.
							removedValues.addAll(invalidValues);
						}
					}
				}
			}

		} catch (RepositoryException e) {
			if (isLoggingError()) {
				logError(e);
			}
			return null;
		}
		return removedValues.isEmpty() ? null : removedValues;
	}

}
