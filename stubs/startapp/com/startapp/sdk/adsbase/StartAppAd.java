/*
 * Stand-in for the StartApp ad SDK, which no package registry serves: only the members the app
 * calls, and it shows no ads.
 */
package com.startapp.sdk.adsbase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.startapp.sdk.ads.splash.SplashConfig;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    /**
     * Empty here, so no splash appears, whereas the real SDK shows its splash ad.
     */
    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onBackPressed() {
    }
}
