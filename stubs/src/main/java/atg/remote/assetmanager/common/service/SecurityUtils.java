// Stand-in for the host platform's asset layer; see README (stubs/).
package atg.remote.assetmanager.common.service;

import atg.service.asset.AssetWrapper;

public class SecurityUtils {
  /** The host's permissions are not rebuilt: every asset is writable. */
  public static boolean isReadonlyAsset(AssetWrapper pAsset) { return false; }
}
