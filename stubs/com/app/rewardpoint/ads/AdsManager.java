// Stand-in for the ad network behind the app's AdsManager: no ad is fetched; a loaded "ad" is a
// plain dialog, and closing it reports the reward.
package com.app.rewardpoint.ads;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

public class AdsManager {
    public interface Listener {
        void onReward();
    }

    // Whether the network has an ad to give, and the app's setting for crediting without an ad.
    public static boolean networkHasAd = true, adNotLoadCredit = false;
    private Listener listener;
    private String placement;
    private boolean loaded;

    public AdsManager(Activity activity) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void prepareAd(String placement) {
        this.placement = placement;
    }

    public void loadAd() {
        loaded = networkHasAd;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void showAd(Activity activity) {
        if (!loaded)
            return;
        loaded = false;
        new AlertDialog.Builder(activity).setTitle("Ad").setMessage(placement).setOnDismissListener(dialog -> {
            if (listener != null)
                listener.onReward();
        }).show();
    }

    public boolean getAdNotLoadCredit() {
        return adNotLoadCredit;
    }
}
