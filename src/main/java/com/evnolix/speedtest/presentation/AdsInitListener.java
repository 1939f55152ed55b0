/*
 * Receives the Mobile Ads SDK's initialization-complete callback through one shared, stateless
 * instance and does nothing but write a debug log line tagged SpeedTestApp.
 */
package com.evnolix.speedtest.presentation;

import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

final class AdsInitListener implements OnInitializationCompleteListener {
    public static final AdsInitListener INSTANCE = new AdsInitListener();

    AdsInitListener() {
    }

    @Override
    public final void onInitializationComplete(InitializationStatus status) {
        Log.d("SpeedTestApp", "Ads Initialised");
    }
}
