/*
 * Fetches the server list or shows what is already known, depending on ValueSettings, and reports
 * loading, success and failure to the view. setValueSettings must come first, since both entry
 * points read valueSettings. A successful fetch records its time in the settings. The subscription
 * is kept so onDestroy can cancel a fetch still in flight.
 */
package com.evnolix.speedtest.presentation.features.main;

import app.speedtest.core.storage.settings.ValueSettings;
import speedtest.repository.SpeedTestRepository;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import moxy.InjectViewState;
import moxy.MvpPresenter;

@InjectViewState
public final class MainPresenter extends MvpPresenter<MainView> {
  private Disposable disposable;
  private ValueSettings valueSettings;

  // Reloads the server list when the settings ask for it, otherwise shows the servers already known.
  private final void loadOrShowServers(boolean hasSelectedTestTab) {
    ValueSettings settings = this.valueSettings;

    // This reads valueSettings, so onTestTabSelected relies on setValueSettings having run
    // earlier.
    if (settings.isUpdateRequired()) {
      this.loadServers();
    } else {
      this.getViewState().showServers(hasSelectedTestTab);
    }

  }

  public final void loadServers() {
    this.getViewState().showServersLoading();
    this.disposable = SpeedTestRepository.instance.fetchServers().subscribe(new Action() {
      @Override
      public final void run() {
        ValueSettings settings = MainPresenter.this.valueSettings;
        // Only the success path records the time; on error the settings are left as they were.
        settings.setLastUpdateTime(System.currentTimeMillis());
        // false here: the servers appear after a fetch, not after the user picked the test tab.
        MainPresenter.this.getViewState().showServers(false);
      }
    }, new Consumer<Throwable>() {
      @Override
      public final void accept(Throwable it) {
        MainPresenter.this.getViewState().showServersLoadingError();
      }
    });
  }

  public final void setValueSettings(ValueSettings valueSettings) {
    this.valueSettings = valueSettings;
    this.loadOrShowServers(false);
  }

  public final void onTestTabSelected() {
    this.loadOrShowServers(true);
  }


  @Override
  public void onDestroy() {
    // Disposal happens only if a subscription was made and is still active.
    Disposable disposable = this.disposable;
    if (disposable != null) {
      if (!disposable.isDisposed()) {
        disposable.dispose();
      }
    }

    super.onDestroy();
  }
}
