/*
 * Lets other code ask the main screen to select its speed test tab.
 */
package com.evnolix.speedtest.presentation.features.main;

public interface MainTabsView {
  void selectTestTab();
}
