/*
 * Runs when the application process starts, before any screen is created. It first initializes the
 * shared SpeedTestRepository with the application context and only then starts the Mobile Ads SDK
 * with the shared logging listener.
 */
package com.evnolix.speedtest.presentation;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.ads.MobileAds;

import speedtest.repository.SpeedTestRepository;

public final class SpeedTestApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        SpeedTestRepository speedTestRepository = SpeedTestRepository.instance;
        Context applicationContext = getApplicationContext();
        speedTestRepository.init(applicationContext);

        MobileAds.initialize(this, AdsInitListener.INSTANCE);
    }
}
