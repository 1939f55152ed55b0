package app.useragent;

import com.google.firebase.components.ComponentContainer;

/**
 * This factory holds no state, so one shared instance serves every caller. Each create() call builds
 * a new UserAgentPublisher.
 */
final class ComponentFactory implements com.google.firebase.components.ComponentFactory {

  private static final ComponentFactory INSTANCE = new ComponentFactory();

  private ComponentFactory() {}

  /**
   * Returns a singleton instance of {@link ComponentFactory}.
   */
  public static com.google.firebase.components.ComponentFactory getInstance() {
    return INSTANCE;
  }

  @Override
  public Object create(ComponentContainer container) {
    return new UserAgentPublisher(
        container.setOf(Heartbeat.class),
        HeartBeatInfo.getInstance());
  }
}
