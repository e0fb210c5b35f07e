// Stand-in for the host platform's asset editor; see README (stubs/).
package atg.remote.assetmanager.editor.model;

/** The changes that one view of the editor sends. */
public class AssetViewUpdate {
}
