/*
 * Builds a user-agent string from a set of Heartbeat entries as space-separated name/version
 * pairs, computed once in the constructor. getUserAgent appends any pairs currently reported by
 * HeartBeatInfo. getComponent registers the class with the component framework, which creates it
 * through ComponentFactory.
 */
package app.useragent;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class UserAgentPublisher implements UserAgentProvider {

  private final String userAgent;
  private final HeartBeatInfo heartBeatInfo;

  UserAgentPublisher(Set<Heartbeat> sdkList, HeartBeatInfo heartBeatInfo) {
    this.userAgent = buildUserAgent(sdkList);
    this.heartBeatInfo = heartBeatInfo;
  }

  private static String buildUserAgent(Set<Heartbeat> sdks) {
    StringBuilder userAgentBuilder = new StringBuilder();

    // A space is added only between entries, so {a 1, b 2} gives "a/1 b/2" and an empty set gives
    // an empty string; order follows the set's iterator.
    for (Iterator<Heartbeat> iterator = sdks.iterator(); iterator.hasNext(); ) {
      Heartbeat heartbeat = iterator.next();
      userAgentBuilder.append(heartbeat.getName()).append('/').append(heartbeat.getVersion());
      if (iterator.hasNext()) {
        userAgentBuilder.append(' ');
      }
    }
    return userAgentBuilder.toString();
  }

  public static Component<UserAgentProvider> getComponent() {
    Component.Builder<UserAgentProvider> builder = Component.builder(UserAgentProvider.class);
    builder.add(Dependency.setOf(Heartbeat.class));
    builder.factory(ComponentFactory.getInstance());
    return builder.build();
  }

  @Override
  public String getUserAgent() {
    // With no extra heartbeats the cached string is returned unchanged; otherwise a space joins it
    // to the freshly built pairs.
    if (heartBeatInfo.getHeartbeats().isEmpty()) {
      return userAgent;
    }
    return userAgent + ' ' + buildUserAgent(heartBeatInfo.getHeartbeats());
  }
}
