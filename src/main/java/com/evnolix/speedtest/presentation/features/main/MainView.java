/*
 * Presenter-to-screen callbacks. showServers is kept and replayed to views that attach later,
 * while the loading and error callbacks are delivered once.
 */
package com.evnolix.speedtest.presentation.features.main;

import moxy.MvpView;
import moxy.viewstate.strategy.AddToEndStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

public interface MainView extends MvpView {
  @StateStrategyType(AddToEndStrategy.class) void showServers(boolean hasSelectedTestTab);

  @StateStrategyType(OneExecutionStateStrategy.class) void showServersLoading();

  @StateStrategyType(OneExecutionStateStrategy.class) void showServersLoadingError();
}
