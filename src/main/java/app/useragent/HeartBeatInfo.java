/*
 * A singleton that holds one insertion-ordered set of heartbeats, shared by the whole process.
 */
package app.useragent;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The process-wide heartbeats that UserAgentPublisher appends to its string. The set is live:
 * entries added to it show in the next getUserAgent call.
 */
public final class HeartBeatInfo {
  private static final HeartBeatInfo INSTANCE = new HeartBeatInfo();

  /**
   * The synchronized wrapper makes single adds and removes thread-safe, but iterating the set
   * needs a lock on the set itself.
   */
  private final Set<Heartbeat> heartbeats = Collections.synchronizedSet(new LinkedHashSet<>());

  private HeartBeatInfo() {}

  public static HeartBeatInfo getInstance() {
    return INSTANCE;
  }

  public Set<Heartbeat> getHeartbeats() {
    return heartbeats;
  }
}
