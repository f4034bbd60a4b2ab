/*
 * Robolectric tests that start PlayTimeActivity from an Intent with type, id, url and time extras
 * and check its countdown, dialogs, ad and reward flow. The shadow WebView loads nothing and calls
 * no client method, so helpers send page callbacks by hand, move the paused main looper clock with
 * idle, and read the latest dialog, toast and stored Pref values. The static controller holds the
 * screen started last.
 */
package com.app.rewardpoint.ui.task;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.rewardpoint.App;
import com.app.rewardpoint.ads.AdsManager;
import com.app.rewardpoint.ui.fragment.GamesFragment;
import com.app.rewardpoint.util.Pref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayTimeActivityTest {
    static final String URL = "https://example.com/play";
    /**
     * Ids of the title and message views inside an AppCompat alert, read by text() from the latest
     * dialog.
     */
    static final int TITLE = androidx.appcompat.R.id.alertTitle, MESSAGE = android.R.id.message;

    @Before
    public void reset() {
        // These switches and flags are static and survive from one test to the next, so each test
        // starts with an ad on offer, no crediting without an ad and no list item marked.
        AdsManager.networkHasAd = true;
        AdsManager.adNotLoadCredit = false;
        GamesFragment.removeItem = VisitEarnActivity.removeItem = VideosActivity.removeItem = false;
    }

    static ActivityController<PlayTimeActivity> controller;

    static PlayTimeActivity start(String type, String id, String url, String time) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayTimeActivity.class)
                .putExtra("type", type).putExtra("id", id).putExtra("url", url).putExtra("time", time);
        // setup() runs the activity through create, start and resume, so the returned screen is
        // already in the foreground.
        controller = Robolectric.buildActivity(PlayTimeActivity.class, intent).setup();
        return controller.get();
    }

    // Starts a screen and finishes its page, as the WebView engine would.
    static PlayTimeActivity play(String type, String id, String time) {
        PlayTimeActivity screen = start(type, id, URL, time);
        client(screen).onPageFinished(screen.web, URL);
        return screen;
    }

    static WebViewClient client(PlayTimeActivity screen) {
        return shadowOf(screen.web).getWebViewClient();
    }

    static void idle(int seconds) {
        // Runs each main looper message due within the given time, which drives the countdown
        // ticks and answers posted with Handler.post; idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static String text(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle(0);
    }

    static void closeAd() {
        ShadowDialog.getLatestDialog().dismiss();
        idle(0);
    }

    static String timer(PlayTimeActivity screen) {
        return screen.bind.tvTimer.getText().toString();
    }

    static String stored(String key) {
        return App.getPrefs().getSharedPref().getString(key, null);
    }

    @Test
    public void opensContentFullScreen() {
        PlayTimeActivity screen = start("web", "1", URL, "30");
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(URL, shadowOf(screen.web).getLastLoadedUrl());
        assertTrue(screen.web.getSettings().getJavaScriptEnabled() && screen.web.getSettings().getDomStorageEnabled());
        assertTrue(screen.web.getSettings().getUserAgentString().endsWith(" Chrome/100.0 Mobile"));
        assertTrue(CookieManager.getInstance().acceptCookie());
        client(screen).onPageFinished(screen.web, URL);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void countdownPausesWhileAwayAndStopsWhenClosed() {
        PlayTimeActivity screen = play("game", "2", "60");
        idle(10);
        // 60 seconds with 10 gone shows 50, and the 10 seconds spent paused below change nothing.
        assertEquals("50", timer(screen));
        controller.pause();
        idle(10);
        assertEquals("50", timer(screen));
        controller.resume();
        idle(10);
        assertEquals("39", timer(screen)); // leaving took a few ms
        // After destroy the countdown stays stopped: a minute later no reward has been stored.
        controller.pause().stop().destroy();
        idle(60);
        assertNull(stored(Pref.WALLET));
    }

    @Test
    public void backAsksBeforeLeavingEarlyAndCreditsNothing() {
        PlayTimeActivity screen = play("web", "3", "60");
        idle(15);
        screen.getOnBackPressedDispatcher().onBackPressed();
        // 15 of 60 seconds played: the prompt shows the time played and the 45 seconds still
        // needed, both in mm:ss.
        assertEquals("Played 00:15", text(TITLE));
        assertEquals("Play at least 00:45 to complete the challenge", text(MESSAGE));
        assertNotNull(((ImageView) ShadowDialog.getLatestDialog().findViewById(android.R.id.icon)).getDrawable());
        click(BUTTON_POSITIVE);
        idle(5);
        assertEquals("39", timer(screen)); // the dialog took a few ms
        screen.getOnBackPressedDispatcher().onBackPressed();
        // The negative button leaves early: the screen finishes, and even once the remaining
        // dialog is closed and a minute passes, nothing is stored.
        click(BUTTON_NEGATIVE);
        assertTrue(screen.isFinishing());
        closeAd();
        idle(60);
        assertNull(stored(Pref.WALLET));

        // A game screen whose page has not yet finished closes on the first back, with no prompt.
        screen = start("game", "3", URL, "60");
        screen.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void gameEndCreditsEachIdOnce() {
        PlayTimeActivity screen = play("game", "4", "5");
        idle(5);
        // 5 seconds in, a second page end does not restart the 5 second countdown, so it ends 5
        // seconds later.
        client(screen).onPageFinished(screen.web, URL); // a reload starts no new countdown
        idle(5);
        assertEquals("Reward credited", ShadowToast.getTextOfLatestToast());
        // The server pays 10 and 1 diamond for a type and id not yet paid, and the screen stores
        // both as strings.
        assertEquals("10", stored(Pref.WALLET));
        assertEquals("1", stored(Pref.DIAMOND));
        assertTrue(GamesFragment.removeItem);
        // For a game the credit comes first and the ad dialog after it.
        assertEquals("Ad", text(TITLE));

        // The same type and id again is refused as already credited, and a null id fails, so the
        // wallet stays at 10.
        play("game", "4", "5");
        idle(5);
        assertEquals("Already credited", ShadowToast.getTextOfLatestToast());
        play("game", null, "5");
        idle(5);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("10", stored(Pref.WALLET));
    }

    // Ends a web or video countdown and claims on the prompt.
    static void claim(String type, String id) {
        // A 5 second countdown ends after 5 seconds; for web and video this brings a prompt to
        // claim rather than a credit.
        play(type, id, "5");
        idle(5);
        assertEquals("Time complete!", text(TITLE));
        click(BUTTON_POSITIVE);
    }

    @Test
    public void claimCreditsAfterTheRewardedAd() {
        claim("web", "5");
        // The credit arrives only when the ad dialog is dismissed, which is when AdsManager
        // reports the reward.
        closeAd();
        assertEquals("10", stored(Pref.WALLET));
        // The type picks which list is told to drop its item: web marks VisitEarnActivity, video
        // VideosActivity, game GamesFragment.
        assertTrue(VisitEarnActivity.removeItem && !VideosActivity.removeItem);
        claim("video", "5");
        closeAd();
        assertEquals("20", stored(Pref.WALLET));
        assertTrue(VideosActivity.removeItem);
    }

    @Test
    public void claimWithNoAdWaitsThenFollowsTheSetting() {
        AdsManager.networkHasAd = false;
        claim("web", "6");
        // With no ad loaded the claim shows a loader, which gives up after 5 seconds with a toast
        // and no credit.
        assertEquals("Loading ad…", text(MESSAGE));
        idle(5);
        assertEquals("Ad not available", ShadowToast.getTextOfLatestToast());
        assertNull(stored(Pref.WALLET));
        // With crediting without an ad switched on, the same 5 second wait ends in a credit
        // instead.
        AdsManager.adNotLoadCredit = true;
        claim("web", "7");
        idle(5);
        assertEquals("10", stored(Pref.WALLET));
        play("web", "8", "5");
        // An ad made available before the countdown ends is shown after the claim and the wait.
        AdsManager.networkHasAd = true;
        idle(5);
        click(BUTTON_POSITIVE);
        idle(5);
        assertEquals("Ad", text(TITLE));
    }

    @Test
    public void touchProtectionFollowsTheFeatures() {
        // Feature code sbw shields web screens only; adding sbv shields video screens too; a game
        // screen stays unshielded.
        App.getPrefs().getSharedPref().edit().putString(Pref.FEATURE, "sbw").apply();
        View pro = start("web", "8", URL, "30").bind.pro;
        assertEquals(View.VISIBLE, pro.getVisibility());
        // The overlay consumes a touch at (1, 1), so it does not reach the page underneath.
        assertTrue(pro.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        assertEquals(View.GONE, start("video", "8", URL, "30").bind.pro.getVisibility());
        App.getPrefs().getSharedPref().edit().putString(Pref.FEATURE, "sbw,sbv").apply();
        assertEquals(View.VISIBLE, start("video", "8", URL, "30").bind.pro.getVisibility());
        assertEquals(View.GONE, start("game", "8", URL, "30").bind.pro.getVisibility());
    }

    @Test
    public void failingPageLoadsTheErrorPage() throws Exception {
        App.getPrefs().getSharedPref().edit().putString(Pref.FEATURE, "sbw").apply();
        PlayTimeActivity screen = start("web", "9", URL, "30");
        // A failed load hides the shield and loads the bundled error page; page ends for either
        // URL then start no countdown, so the timer stays empty.
        client(screen).onReceivedError(screen.web, WebViewClient.ERROR_HOST_LOOKUP, "offline", URL);
        assertEquals(View.GONE, screen.bind.pro.getVisibility());
        assertEquals("file:///android_asset/error.html", shadowOf(screen.web).getLastLoadedUrl());
        client(screen).onPageFinished(screen.web, URL);
        client(screen).onPageFinished(screen.web, "file:///android_asset/error.html");
        idle(1);
        assertEquals("", timer(screen));
        // Fails with an IOException if error.html is not among the app's assets.
        screen.getAssets().open("error.html").close();
    }

    @Test
    public void locationIsSharedOnlyOnOk() {
        PlayTimeActivity screen = start("web", "10", URL, "30");
        List<Boolean> answers = new ArrayList<>();
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> answers.add(allow);
        WebChromeClient chrome = shadowOf(screen.web).getWebChromeClient();
        // OK grants the page's location request; Cancel and cancelling the dialog both deny it, in
        // that order.
        chrome.onGeolocationPermissionsShowPrompt(URL, callback);
        click(BUTTON_POSITIVE);
        chrome.onGeolocationPermissionsShowPrompt(URL, callback);
        click(BUTTON_NEGATIVE);
        chrome.onGeolocationPermissionsShowPrompt(URL, callback);
        ShadowDialog.getLatestDialog().cancel();
        idle(0);
        assertEquals(List.of(true, false, false), answers);
    }

    @Test
    public void followedLinkShowsLoaderAndKeepsTheCountdown() {
        PlayTimeActivity screen = play("game", "11", "60");
        idle(10);
        // A followed link shows the loader and loads in the same WebView while the countdown keeps
        // going: 60 minus 10 leaves 50 once the new page ends.
        client(screen).shouldOverrideUrlLoading(screen.web, URL + "/next");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(URL + "/next", shadowOf(screen.web).getLastLoadedUrl());
        client(screen).onPageFinished(screen.web, URL + "/next");
        idle(0);
        assertEquals("50", timer(screen));
    }
}
