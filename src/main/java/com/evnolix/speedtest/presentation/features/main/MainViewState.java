/*
 * Moxy view state standing between MainPresenter and any attached MainView. Each method wraps the
 * call in a command and lets viewCommands record it according to its strategy. It then forwards
 * the call to every attached view and reports it through afterApply. With no view attached it
 * returns right after recording, so the command stays queued and is replayed once a view attaches.
 */
package com.evnolix.speedtest.presentation.features.main;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class MainViewState extends MvpViewState<MainView> implements MainView {

  @Override
  public void showServers(boolean hasSelectedTestTab) {
    MainViewState.ServersLoadedCommand command = this.new ServersLoadedCommand(hasSelectedTestTab);
    // Recording comes before the view check, so a call made while no view is attached is still
    // kept.
    this.viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }

    for (MainView view : this.views) {
      view.showServers(hasSelectedTestTab);
    }

    // afterApply lets the strategy adjust the queue, for example dropping a one-time command
    // already delivered.
    this.viewCommands.afterApply(command);
  }

  @Override
  public void showServersLoadingError() {
    MainViewState.ServersLoadingErrorCommand command = this.new ServersLoadingErrorCommand();
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }

    for (MainView view : this.views) {
      view.showServersLoadingError();
    }

    this.viewCommands.afterApply(command);
  }

  @Override
  public void showServersLoading() {
    MainViewState.StartLoadingServersCommand command = this.new StartLoadingServersCommand();
    this.viewCommands.beforeApply(command);
    if (this.hasNotView()) {
      return;
    }

    for (MainView view : this.views) {
      view.showServersLoading();
    }

    this.viewCommands.afterApply(command);
  }

  public class ServersLoadedCommand extends ViewCommand<MainView> {
    /**
     * Stored so a replay passes the same flag that the original call carried.
     */
    public final boolean hasSelectedTestTab;

    ServersLoadedCommand(boolean hasSelectedTestTab) {
      // viewCommands uses the tag and strategy class given here to decide how long the command is
      // retained.
      super("onServersLoaded", AddToEndStrategy.class);
      this.hasSelectedTestTab = hasSelectedTestTab;
    }

    @Override
    public void apply(MainView view) {
      view.showServers(this.hasSelectedTestTab);
    }
  }

  public class ServersLoadingErrorCommand extends ViewCommand<MainView> {
    ServersLoadingErrorCommand() {
      // One-time strategy: after delivery, this error command is not shown again to later views.
      super("onServersLoadingError", OneExecutionStateStrategy.class);
    }

    @Override
    public void apply(MainView view) {
      view.showServersLoadingError();
    }
  }

  public class StartLoadingServersCommand extends ViewCommand<MainView> {
    StartLoadingServersCommand() {
      // Also one-time, so a view that reattaches does not see the loading state a second time.
      super("onStartLoadingServers", OneExecutionStateStrategy.class);
    }

    @Override
    public void apply(MainView view) {
      view.showServersLoading();
    }
  }
}
