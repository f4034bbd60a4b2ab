/*
 * Builds alert dialogs that back and outside taps cannot dismiss and that report their positive
 * and negative buttons to a BtnListener, and keeps one loading dialog in a static field, shown and
 * closed through LoadingDialog.
 */
package com.app.rewardpoint.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.app.rewardpoint.R;
import com.app.rewardpoint.listener.BtnListener;

public class DialogUtils {
    private static Dialog loading;

    public static void showAlert(FragmentActivity activity, String title, String message, int icon, int type,
                                 String positive, String negative, BtnListener listener) {
        alert(activity, title, message, positive, negative, listener).setIcon(icon).show();
    }

    // The claim prompt; a null title or message shows the prompt's own text.
    public static void showBonusAlert(Activity activity, String title, String message, BtnListener listener) {
        alert(activity, title != null ? title : activity.getString(R.string.claim_title),
                message != null ? message : activity.getString(R.string.claim_msg),
                activity.getString(R.string.claim), activity.getString(R.string.close), listener).show();
    }

    private static AlertDialog.Builder alert(Context context, String title, String message,
                                             String positive, String negative, BtnListener listener) {
        // The listener is called only when a button is pressed, so a null listener fails then, not
        // here.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(positive, (dialog, which) -> listener.onClick())
                .setNegativeButton(negative, (dialog, which) -> listener.onClose());
    }

    public static void showLoading(Activity activity) {
        // Closes any loader this class still holds first, so a second call leaves no earlier
        // dialog showing untracked.
        hideLoading();
        loading = LoadingDialog.show(activity, activity.getString(R.string.please_wait));
    }

    public static void hideLoading() {
        // close ignores null and skips a loader whose owner activity is destroyed, so this can be
        // called with nothing showing; this field is separate from the one
        // LoadingDialog.showHorizontal uses.
        LoadingDialog.close(loading);
        loading = null;
    }
}
