// Stand-in for the reward server client library (com.techappinnovation.lib) and the reward server
// behind it: a ledger in its own SharedPreferences file pays each content id once per type.
package com.techappinnovation.lib.auth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.techappinnovation.lib.listener.onServerResponse;

import org.json.JSONObject;

import java.util.Map;

public class GetAuth {
    public static final int REWARD = 10, DIAMONDS = 1;

    public static void creditApi(Activity activity, String type, String id, String extra1, String extra2,
                                 SharedPreferences pref, onServerResponse listener) {
        SharedPreferences ledger = activity.getSharedPreferences("reward_server", Context.MODE_PRIVATE);
        // Answers later on the main thread, as a network callback does.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (id == null) {
                listener.onFailure(null, new IllegalArgumentException("no content id"), "no content id");
                return;
            }
            String key = type + ":" + id;
            if (ledger.getBoolean(key, false)) {
                listener.onSuccess("409", "Already credited", new JSONObject());
                return;
            }
            int balance = ledger.getInt("balance", 0) + REWARD;
            int diamond = ledger.getInt("diamond", 0) + DIAMONDS;
            ledger.edit().putBoolean(key, true).putInt("balance", balance).putInt("diamond", diamond).apply();
            listener.onSuccess("201", "Reward credited", new JSONObject(Map.of("balance", String.valueOf(balance),
                    "diamond", String.valueOf(diamond), "remove", "true")));
        });
    }
}
