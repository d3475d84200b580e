/*
 * Stand-in for the StartApp ad SDK, which no package registry serves: only the members the app
 * calls, and it shows no ads.
 */
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {

    /**
     * Ignores appId and returnAds, which the real SDK uses at initialization.
     */
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
