/*
 * Small screen helpers: a black status bar, an mm:ss formatter, and short or long toasts.
 */
package com.app.rewardpoint.util;

import android.app.Activity;
import android.graphics.Color;
import android.widget.Toast;

import java.util.Locale;

public class Ui {
    public static void statusBar(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.BLACK);
    }

    // mm:ss, so 75 gives "01:15".
    public static String secondsToMinutes(int seconds) {
        // Minutes are not folded into hours, so 3725 gives "62:05"; Locale.US keeps ASCII digits
        // whatever the device locale.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static void toastSuccess(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public static void toastError(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
