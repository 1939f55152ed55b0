/*
 * Supplies a user-agent string; UserAgentPublisher implements it from heartbeat names and
 * versions.
 */
package app.useragent;

public interface UserAgentProvider {
  String getUserAgent();
}
