package com.app.rewardpoint.util;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

public class LoadingDialog {
    private static Dialog dialog;

    // At most one loader at a time: a new one replaces the one showing.
    public static void showHorizontal(Activity activity, String message) {
        dismiss(activity);
        dialog = show(activity, message);
    }

    public static void dismiss(Activity activity) {
        close(dialog);
        dialog = null;
    }

    static Dialog show(Activity activity, String message) {
        ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        bar.setIndeterminate(true);
        Dialog loader = new AlertDialog.Builder(activity).setMessage(message).setView(bar)
                .setCancelable(false).create();
        loader.setOwnerActivity(activity);
        loader.show();
        return loader;
    }

    // A loader left showing by a screen that has since closed went with that screen's window.
    static void close(Dialog loader) {
        if (loader != null && !loader.getOwnerActivity().isDestroyed())
            loader.dismiss();
    }
}
