// Stand-in for the host platform's component base class; see README (stubs/).
package atg.nucleus;

/** A configurable component with logging: errors on, debug off by default, messages to stderr. */
public class GenericService {
  private boolean mLoggingError = true;
  private boolean mLoggingDebug = false;

  public boolean isLoggingError() { return mLoggingError; }
  public void setLoggingError(boolean pLoggingError) { mLoggingError = pLoggingError; }
  public boolean isLoggingDebug() { return mLoggingDebug; }
  public void setLoggingDebug(boolean pLoggingDebug) { mLoggingDebug = pLoggingDebug; }

  public void logDebug(String pMessage) { System.err.println("**** debug\t" + getClass().getSimpleName() + "\t" + pMessage); }
  public void logError(String pMessage) { System.err.println("**** Error\t" + getClass().getSimpleName() + "\t" + pMessage); }
  public void logError(Throwable pError) { logError(String.valueOf(pError)); }
  public void logError(String pMessage, Throwable pError) { logError(pMessage + " " + pError); }
}
