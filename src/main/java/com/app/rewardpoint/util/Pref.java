/*
 * Wraps the private app_pref SharedPreferences file: reads go through getSharedPref with the key
 * constants, and the wallet and diamond values are stored as strings.
 */
package com.app.rewardpoint.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Pref {
    public static final String FEATURE = "feature", WALLET = "wallet", DIAMOND = "diamond";
    private final SharedPreferences sharedPref;

    public Pref(Context context) {
        sharedPref = context.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
    }

    public SharedPreferences getSharedPref() {
        return sharedPref;
    }

    public void updateWallet(String balance) {
        // apply writes to disk in the background, but a getString right after already sees the new
        // value.
        sharedPref.edit().putString(WALLET, balance).apply();
    }

    public void updateDiamond(String diamond) {
        sharedPref.edit().putString(DIAMOND, diamond).apply();
    }
}
