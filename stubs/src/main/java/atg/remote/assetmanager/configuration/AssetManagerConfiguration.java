// Stand-in for the host platform's asset layer; see README (stubs/).
package atg.remote.assetmanager.configuration;

import atg.nucleus.GenericService;

/** The asset manager's configuration bean. */
public class AssetManagerConfiguration extends GenericService {
}
