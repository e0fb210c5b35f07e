// Stand-in for the host platform's asset editor; see README (stubs/).
package atg.remote.assetmanager.editor.model;

public class CollectionPropertyDescriptorState {
  private final boolean mReadOnly;

  public CollectionPropertyDescriptorState(boolean pReadOnly) { mReadOnly = pReadOnly; }

  public boolean getReadOnly() { return mReadOnly; }
}
