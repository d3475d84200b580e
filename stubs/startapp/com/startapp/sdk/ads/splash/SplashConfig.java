/*
 * Stand-in for the StartApp ad SDK, which no package registry serves: only the members the app
 * calls, and it shows no ads or splash.
 */
package com.startapp.sdk.ads.splash;

public class SplashConfig {

    public enum Theme { DEEP_BLUE }

    public enum Orientation { PORTRAIT }

    /**
     * These setters discard their values, whereas the real SDK's SplashConfig keeps them.
     */
    public SplashConfig setTheme(Theme theme) {
        return this;
    }

    public SplashConfig setAppName(String appName) {
        return this;
    }

    public SplashConfig setLogo(int logo) {
        return this;
    }

    public SplashConfig setOrientation(Orientation orientation) {
        return this;
    }
}
