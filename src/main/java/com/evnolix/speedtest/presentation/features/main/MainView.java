package com.evnolix.speedtest.presentation.features.main;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

public interface MainView extends MvpView {
  /**
   * The loaded state stays in the history and is replayed. The loading and error screens are
   * delivered only once.
   */
  @StateStrategyType(AddToEndStrategy.class) void showServers(boolean hasSelectedTestTab);

  @StateStrategyType(OneExecutionStateStrategy.class) void showServersLoading();

  @StateStrategyType(OneExecutionStateStrategy.class) void showServersLoadingError();

  public static final class MainViewDefaults {
    // Bit 1 of the mask selects the default value false for hasSelectedTestTab.
    public static void showServers$default(MainView view, boolean hasSelectedTestTab, int mask, Object superCall) {
      // A non-null superCall is not supported and always throws.
      if (superCall != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onServersLoaded");
      } else {
        // Mask 1 passes false even when true was given, while mask 0 passes the given value
        // unchanged.
        if ((mask & 1) != 0) {
          hasSelectedTestTab = false;
        }

        view.showServers(hasSelectedTestTab);
      }
    }
  }
}
