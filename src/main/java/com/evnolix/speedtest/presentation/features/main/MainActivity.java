/*
 * Hosts the main screen, where a bottom navigation bar swaps the test, history, settings and
 * speed-check fragments inside one container. MainPresenter drives the server-list states
 * (loading, error, servers shown) through the MainView callbacks. onCreate sets the layout,
 * registers the activity as the navigation listener and hands the settings to the presenter, which
 * starts the first load-or-show. View lookups go through a lazily built id cache.
 */
package com.evnolix.speedtest.presentation.features.main;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.resources.ViewIds;
import app.speedtest.core.storage.settings.ActivityValueSettings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.evnolix.speedtest.R;
import com.evnolix.speedtest.presentation.features.history.HistoryFragment;
import com.evnolix.speedtest.presentation.features.speedtest.SpeedTestFragment;
import com.evnolix.speedtest.presentation.ui.servers.loading.ServersFragmentFactory;
import com.evnolix.speedtest.presentation.callbacks.ViewClearable;
import com.evnolix.speedtest.presentation.settings.SettingsFragment;
import com.evnolix.speedtest.presentation.speedcheck.SpeedCheckFragment;

import java.util.HashMap;

import moxy.MvpAppCompatActivity;
import moxy.presenter.InjectPresenter;

public final class MainActivity extends MvpAppCompatActivity implements MainView, ViewClearable, MainTabsView, BottomNavigationView.OnNavigationItemSelectedListener {

  @InjectPresenter public MainPresenter presenter;
  /**
   * Built on the first lookup; a null result is stored too, but it reads back as null, so that id
   * is looked up again next time.
   */
  private HashMap<Integer, View> viewCache;

  // Puts the fragment into the container unless one with the same tag is already there; allowReplace forces it.
  private final void replaceFragment(Fragment fragment, String tag, boolean allowReplace) {
    if (getSupportFragmentManager().findFragmentByTag(tag) == null || allowReplace) {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.replace(R.id.fragment_container, fragment, tag);
      transaction.commit();
    }
  }

  @Override
  public void showServers(boolean hasSelectedTestTab) {
    // Passing false keeps an existing speed test fragment; the bar is then animated back to its
    // zero vertical offset.
    replaceFragment(SpeedTestFragment.companion.newInstance(hasSelectedTestTab), SpeedTestFragment.companion.getFragmentTag(), false);
    ((BottomNavigationView) findCachedView(ViewIds.bottom_navigation)).animate().translationY(0.0F);
  }

  @Override public boolean onNavigationItemSelected(MenuItem item) {
    // Unknown ids change nothing, yet the method still returns true, so the tapped item is shown
    // as selected.
    switch(item.getItemId()) {
    case R.id.tab_test:
      replaceFragment(SpeedTestFragment.companion.newInstance(false), SpeedTestFragment.companion.getFragmentTag(), false);
      break;
    case R.id.tab_history:
      replaceFragment(new HistoryFragment(), HistoryFragment.companion.getFragmentTag(), false);
      break;
    case R.id.tab_settings:
      replaceFragment(SettingsFragment.Companion.newInstance(), SettingsFragment.Companion.getTag(), false);
      break;
    case R.id.tab_speed:
      replaceFragment(SpeedCheckFragment.Companion.newInstance(), SpeedCheckFragment.Companion.getTag(), false);
      break;
    default:
    }
    return true;
  }

  public View findCachedView(int id) {
    if (viewCache == null) {
      viewCache = new HashMap<>();
    }
    View view = viewCache.get(id);
    if (view == null) {
      view = this.findViewById(id);
      viewCache.put(id, view);
    }
    return view;
  }

  @Override public void showServersLoadingError() {
    // Loading and error screens share one tag, so allowReplace is true here; without it the error
    // screen could never replace the loading screen.
    replaceFragment(ServersFragmentFactory.companion.newInstance(true), ServersFragmentFactory.companion.getFragmentTag(), true);
  }

  @Override public void clearViews() {
    // Clearing the views starts a fresh server load instead of showing cached results.
    presenter.loadServers();
  }

  @Override public void showServersLoading() {
    replaceFragment(ServersFragmentFactory.companion.newInstance(false), ServersFragmentFactory.companion.getFragmentTag(), true);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This must run before any findCachedView call, or the bottom navigation lookup finds no view.
    setContentView(R.layout.activity_main);
    ((BottomNavigationView) findCachedView(ViewIds.bottom_navigation))
        .setOnNavigationItemSelectedListener(this);
    // setValueSettings immediately runs the load-or-show decision, so server loading begins here.
    presenter.setValueSettings(new ActivityValueSettings(this));
  }

  @Override
  public void selectTestTab() {
    ((BottomNavigationView) findCachedView(ViewIds.bottom_navigation)).setOnNavigationItemSelectedListener(null);
    BottomNavigationView view = (BottomNavigationView) findCachedView(ViewIds.bottom_navigation);
    view.setSelectedItemId(R.id.tab_test);
    ((BottomNavigationView) findCachedView(ViewIds.bottom_navigation)).setOnNavigationItemSelectedListener(this);
    presenter.onTestTabSelected();
  }
}
