/*
 * An immutable name and version pair. It defines no equals or hashCode, so a set treats every
 * instance as distinct.
 */
package app.useragent;

/**
 * One name and version pair of the user-agent string, registered as a set component.
 */
public final class Heartbeat {
  private final String name;
  private final String version;

  public Heartbeat(String name, String version) {
    this.name = name;
    this.version = version;
  }

  public String getName() {
    return name;
  }

  public String getVersion() {
    return version;
  }
}
