/*
 * Gives Moxy a new MainViewState to buffer MainPresenter's commands for attached views.
 */
package com.evnolix.speedtest.presentation.features.main;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

public class MainPresenter$$ViewStateProvider extends ViewStateProvider {
   @Override
   public MvpViewState<? extends MvpView> getViewState() {
      return new MainViewState();
   }
}
