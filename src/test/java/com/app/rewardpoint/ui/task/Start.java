package com.app.rewardpoint.ui.task;

import static com.app.rewardpoint.ui.task.PlayTimeActivityTest.*;

import android.app.Dialog;

import com.app.rewardpoint.util.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// The host's part: starts the screen from an Intent with the extras given as -Dtype, -Did, -Durl
// and -Dtime, finishes the page as the WebView engine would, runs the clock for the play time and
// prints what the screen then shows. Run by the README's start command, not by the tests.
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        String url = System.getProperty("url"), time = System.getProperty("time");
        PlayTimeActivity screen =
                PlayTimeActivityTest.start(System.getProperty("type"), System.getProperty("id"), url, time);
        client(screen).onPageFinished(screen.web, url);
        idle(Integer.parseInt(time));
        System.out.println("timer: " + timer(screen));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog.isShowing())
            System.out.println("dialog: " + text(TITLE) + " / " + text(MESSAGE));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("wallet: " + stored(Pref.WALLET) + ", diamonds: " + stored(Pref.DIAMOND));
    }
}
