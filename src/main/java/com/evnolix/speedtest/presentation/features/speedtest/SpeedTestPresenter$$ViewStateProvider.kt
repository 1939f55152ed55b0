/*
 * Supplies Moxy with a new SpeedTestViewState on every request for this presenter's view state.
 */
package com.evnolix.speedtest.presentation.features.speedtest

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `SpeedTestPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return SpeedTestViewState()
    }
}
