package app.useragent;

public final class VersionInfo {
  /**
   * Returns null when kotlin.KotlinVersion cannot be loaded at run time, so callers must handle null.
   */
  public static String getVersion() {
    try {
      return kotlin.KotlinVersion.CURRENT.toString();
    } catch (NoClassDefFoundError e) {
      return null;
    }
  }
}
