package app.useragent;

public final class VersionInfo {
  /**
   * Returns null when g.e_2 cannot be loaded at run time, so callers must handle null.
   */
  public static String getVersion() {
    try {
      return g.e_2.i.toString();
    } catch (NoClassDefFoundError e) {
      return null;
    }
  }
}
