/*
 * Keeps the running Application in a static field so static calls can reach shared state; getPrefs
 * and getFeature read through it and throw a NullPointerException before onCreate has run.
 * getGlobalAdsManager creates one AdsManager on its first call, prepares the Const.currentAd
 * placement and starts a load.
 */
package com.app.rewardpoint;

import android.app.Activity;
import android.app.Application;

import com.app.rewardpoint.ads.AdsManager;
import com.app.rewardpoint.util.Const;
import com.app.rewardpoint.util.Pref;

public class App extends Application {
    private static App app;
    private Pref prefs;
    private AdsManager globalAdsManager;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        prefs = new Pref(this);
    }

    public static Pref getPrefs() {
        return app.prefs;
    }

    // The feature codes the server granted, such as "sbw" and "sbv"; empty when none.
    public static String getFeature() {
        return app.prefs.getSharedPref().getString(Pref.FEATURE, "");
    }

    public static AdsManager getGlobalAdsManager(Activity activity) {
        if (app.globalAdsManager == null) {
            // Bound to the first caller's activity; later calls ignore their argument and return
            // this instance.
            app.globalAdsManager = new AdsManager(activity);
            app.globalAdsManager.prepareAd(Const.currentAd);
            app.globalAdsManager.loadAd();
        }
        return app.globalAdsManager;
    }
}
