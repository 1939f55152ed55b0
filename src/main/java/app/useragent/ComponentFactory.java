package app.useragent;

import com.google.firebase.components.e_2;
import com.google.firebase.components.g_2;

/**
 * This factory holds no state, so one shared instance serves every caller. Each a() call builds a
 * new UserAgentPublisher.
 */
final class ComponentFactory implements g_2 {

  private static final ComponentFactory INSTANCE = new ComponentFactory();

  private ComponentFactory() {}

  /**
   * Returns a singleton instance of {@link ComponentFactory}.
   */
  public static g_2 getInstance() {
    return INSTANCE;
  }

  @Override
  public Object a(e_2 container) {
    return new UserAgentPublisher(
        container.b(Heartbeat.class),
        HeartBeatInfo.getInstance());
  }
}
