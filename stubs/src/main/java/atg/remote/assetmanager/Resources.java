// Stand-in for the host platform's asset layer; see README (stubs/).
package atg.remote.assetmanager;

import java.util.ListResourceBundle;

/** The host's layer of this bundle; modules add theirs as Resources.properties beside it. */
public class Resources extends ListResourceBundle {
  protected Object[][] getContents() {
    return new Object[][] {
      {"operation.delete.success", "{0} item(s) deleted."},
      {"operation.failure.unexpected", "{0} item(s) failed unexpectedly."},
      {"operation.failure.itemNotFound", "{0} item(s) not found."},
      {"operation.failure.noAccess", "{0} item(s) could not be changed: no access."},
      {"operation.failure.propertyNotFound", "{0} item(s) could not be changed: property not found."},
    };
  }
}
