// Stand-in for the host platform's asset layer; see README (stubs/).
package atg.remote.assetmanager.common.model;

/** What an operation changed on one asset beyond its status; nothing is recorded here. */
public class AssetChangeDetails {
}
