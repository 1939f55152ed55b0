// Stand-in for Google Mobile Ads (not served here, and an ad service is not rebuilt): initialising
// reaches no ad network and reports completion at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // The status is empty; the library's reports each adapter's state.
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }
}
