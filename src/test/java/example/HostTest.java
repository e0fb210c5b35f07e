package example;

import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import org.junit.Before;

/** A fresh host for each test, created and wired by the example. */
public abstract class HostTest {
  protected SiteAdminExample host;

  @Before
  public void createHost() throws RepositoryException {
    // Each test gets a new SiteAdminExample, so items and edits from one test never reach the
    // next.
    host = new SiteAdminExample();
  }

  protected RepositoryItem site(String pId) throws RepositoryException {
    return host.item(pId, "siteConfiguration");
  }

  /** The module's message for the key. */
  protected static String message(String pKey, Object... pArgs) {
    // This reads the module bundle directly, so a key missing from it throws
    // MissingResourceException instead of coming back as the key.
    return MessageFormat.format(ResourceBundle.getBundle("atg.remote.multisite.Resources").getString(pKey), pArgs);
  }
}
