// Stand-in for the host platform's component container; see README (stubs/).
package atg.nucleus;

import java.util.HashMap;
import java.util.Map;

/** Resolves components that the host (here the example) registered by path. */
public class Nucleus {
  private static final Nucleus sGlobalNucleus = new Nucleus();
  private final Map<String, Object> mComponents = new HashMap<>();

  public static Nucleus getGlobalNucleus() { return sGlobalNucleus; }

  public void addComponent(String pPath, Object pComponent) { mComponents.put(pPath, pComponent); }

  /** The component registered under the path, or null; this container creates none. */
  public Object resolveName(String pPath, boolean pCreate) { return mComponents.get(pPath); }
}
