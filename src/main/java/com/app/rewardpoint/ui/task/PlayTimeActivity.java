/*
 * Runs a timed session on a page named by the intent extras "type", "id", "url" and "time",
 * showing a countdown over a full-screen WebView and crediting the user through the server once it
 * ends. Each finished page load calls startTimer, and the countdown's finish sets isReward. It
 * then credits at once for "game"; other types get a bonus prompt whose ad, through the AdsManager
 * listener, credits once isReward is set. Lifecycle callbacks and the back dialog pause and resume
 * the one shared MyCountDownTimer. For "web" and "video" a feature flag can cover the page with a
 * touch-blocking overlay, which is removed if the page fails to load.
 */
package com.app.rewardpoint.ui.task;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.app.rewardpoint.App;
import com.app.rewardpoint.R;
import com.app.rewardpoint.ads.AdsManager;
import com.app.rewardpoint.databinding.ActivityPlayTimeBinding;
import com.app.rewardpoint.listener.BtnListener;
import com.app.rewardpoint.ui.fragment.GamesFragment;
import com.app.rewardpoint.util.Const;
import com.app.rewardpoint.util.DialogUtils;
import com.app.rewardpoint.util.LoadingDialog;
import com.app.rewardpoint.util.Ui;
import com.techappinnovation.lib.auth.GetAuth;
import com.techappinnovation.lib.listener.onServerResponse;
import com.techappinnovation.lib.req.call.DefResponse;
import com.techappinnovation.lib.widgets.MyCountDownTimer;

import java.util.Objects;

import org.json.JSONObject;

import retrofit2.Call;

public class PlayTimeActivity extends AppCompatActivity {
    Activity activity;
    ActivityPlayTimeBinding bind;
    private String type;
    private String contentId;
    private boolean isTimerRunning;
    WebView web;
    /**
     * timer is the full duration in seconds from the "time" extra. timeLeft is the whole seconds
     * left at the last tick and stays 0 until the first tick.
     */
    int timeLeft, timer;
    private String url;
    private MyCountDownTimer myCountDownTimer;
    /**
     * This flag is set when the countdown finishes. It stops startTimer from running a second
     * countdown, and the ad listener checks it so that an ad shown on an early exit credits
     * nothing.
     */
    private boolean isReward;
    private AdsManager adsManager = null;
    /**
     * Set only by checkProtection, so only "web" and "video" can turn it on.
     */
    private boolean isProt = false;
    /**
     * Set by a load error and never cleared, so no countdown can start after a failure.
     */
    private boolean isError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, which is why this comes
        // first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        bind = ActivityPlayTimeBinding.inflate(getLayoutInflater());
        Ui.statusBar(PlayTimeActivity.this);
        setContentView(bind.getRoot());

        activity = PlayTimeActivity.this;
        // The loader stays up until onPageFinished dismisses it.
        showLoading();

        type = getIntent().getStringExtra("type");
        // Must run before setupWebView, because enableTouchBlock there reads isProt.
        checkProtection();
        // For "game" adsManager stays null. The code that uses it is reached only for other types,
        // or checks for null first, as the back dialog's onClose does.
        if (!type.equals("game")) {
            adsManager = new AdsManager(PlayTimeActivity.this);
            adsManager.setListener(() -> {
                System.out.println("come_on_reward____");
                if (isReward) {
                    creditReward();
                }
            });
            adsManager.prepareAd(Const.currentAd);
            adsManager.loadAd();
        }
        contentId = getIntent().getStringExtra("id");
        url = getIntent().getStringExtra("url");
        // A missing "time" extra throws here, and a non-numeric one makes parseInt throw; "60"
        // gives a 60-second session.
        timer = Integer.parseInt(Objects.requireNonNull(getIntent().getStringExtra("time")));


        setupWebView(url);

        getOnBackPressedDispatcher()
                .addCallback(
                        PlayTimeActivity.this,
                        new OnBackPressedCallback(true) {
                            @Override
                            public void handleOnBackPressed() {
                                // The title shows the time already played; with timer 60 and
                                // timeLeft 45 it reads 15 seconds played and asks for 45 more.
                                if (isTimerRunning) {
                                    pauseTimer();
                                    DialogUtils.showAlert((FragmentActivity) activity,
                                            getString(R.string.played) + " " + Ui.secondsToMinutes(timer - timeLeft),
                                            getString(R.string.play_atleast_msg_playtime) + " " + Ui.secondsToMinutes(timeLeft) + " " + getString(R.string.to_complete_challenge),
                                            R.drawable.ic_oops_emoji, 1,
                                            getString(R.string.resume), getString(R.string.no_thanks),
                                            new BtnListener() {
                                                @Override
                                                public void onClick() {
                                                    resumeTimer();
                                                }

                                                @Override
                                                public void onClose() {
                                                    // Falls back to the app-wide ads manager for "game"
                                                    // or when this screen's ad has not loaded. The
                                                    // activity finishes right after asking for the ad.
                                                    if (adsManager != null && adsManager.isAdLoaded())
                                                        adsManager.showAd(activity);
                                                    else
                                                        App.getGlobalAdsManager(activity).showAd(activity);
                                                    finish();
                                                }
                                            });
                                } else {
                                    finish();
                                }
                            }
                        });

    }

    private void checkProtection() {
        // The session is protected when the feature string contains "sbw" for web or "sbv" for
        // video; any other type leaves it unprotected.
        if (type.equals("web"))
            isProt = App.getFeature().contains("sbw");
        else if (type.equals("video"))
            isProt = App.getFeature().contains("sbv");
    }

    private void setupWebView(String url) {
        web = findViewById(R.id.webview);

        WebSettings webSettings = web.getSettings();
        // Scripts, DOM storage and databases are enabled so that script-driven pages can run
        // inside the view.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        // Compatibility mode lets a secure page load some insecure subresources, such as images or
        // media.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Ensure modern UA: a Chrome token after the default user agent string
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " Chrome/100.0 Mobile");

        // Accept cookies
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookies have to be enabled per WebView, on top of the global accept setting.
        cookieManager.setAcceptThirdPartyCookies(web, true);

        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                Log.d("WV", "progress: " + progress);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Returning true marks each console message as handled, so the page's console
                // output is not logged.
                return true;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Ask the user before sharing location with the page
                new AlertDialog.Builder(PlayTimeActivity.this)
                        .setTitle(origin)
                        .setMessage("This page wants to use your location.")
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.invoke(origin, true, false))
                        .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.invoke(origin, false, false))
                        .setOnCancelListener(dialog -> callback.invoke(origin, false, false))
                        .show();
            }
        });

        web.setWebViewClient(new MyWebViewClient());
        // The overlay goes up before loadUrl, so the page is covered from its first frame.
        enableTouchBlock();
        web.loadUrl(url);
    }


    private void startTimer() {
        // onPageFinished runs for every navigation. This guard starts the countdown once and
        // ignores later loads, and it never starts one after a reward or an error.
        if (!isTimerRunning && !isReward && !isError) {
            isTimerRunning = true;
            // The duration is widened to long before multiplying; 60 gives 60000 ms, ticking every
            // 1000 ms.
            myCountDownTimer = new MyCountDownTimer((long) timer * 1000, 1000, new MyCountDownTimer.Listener() {
                @Override
                public void onTick(long millisUntilFinished) {
                    // 45999 ms still to go gives 45, so the on-screen counter counts down.
                    timeLeft = (int) (millisUntilFinished / 1000);
                    bind.tvTimer.setText(String.valueOf(timeLeft));
                }

                @Override
                public void onFinish() {
                    isTimerRunning = false;
                    // isReward must be set before crediting or prompting, because the ad listener
                    // credits only when it is true.
                    isReward = true;
                    if (type.equals("game"))
                        creditReward();
                    else
                        showClaimPrompt();
                }
            });
            myCountDownTimer.start();
        }
    }

    void showLoading() {
        LoadingDialog.showHorizontal(this, getString(R.string.loading_));
    }

    private void showClaimPrompt() {
        // adsManager is non-null here because this prompt is reached only from onFinish for
        // non-game types, and those always build it.
        DialogUtils.showBonusAlert(PlayTimeActivity.this, null, null, new BtnListener() {

            @Override
            public void onClick() {
                if (adsManager.isAdLoaded())
                    adsManager.showAd(activity);
                else {
                    // With no ad ready, a load starts and is checked once after 5000 ms. The ad is
                    // shown if it loaded; otherwise the reward is still credited when
                    // getAdNotLoadCredit allows it, else a toast appears.
                    adsManager.loadAd();
                    LoadingDialog.showHorizontal(activity, getString(R.string.loading_ad));
                    new Handler().postDelayed(() -> {
                        LoadingDialog.dismiss(activity);
                        if (adsManager.isAdLoaded())
                            adsManager.showAd(activity);
                        else if (adsManager.getAdNotLoadCredit())
                            creditReward();
                        else
                            Toast.makeText(activity, getString(R.string.ad_not_available), Toast.LENGTH_SHORT).show();
                    }, 5000);
                }
            }

            // Closing the prompt shows no ad and credits nothing.
            @Override
            public void onClose() {

            }
        });
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation inside the page shows the loader again; onPageFinished dismisses it
            // and calls startTimer, which does nothing once a countdown has started or a load has failed.
            showLoading();
            view.loadUrl(url);
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Calls startTimer before hiding the loader; the guards there make repeated page
            // finishes harmless.
            startTimer();
            dismissLoading();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The overlay is removed so the local error page can be touched even when protection
            // is on, and no countdown starts for a page that failed.
            isError = true;
            disableTouchBlock();
            // Loading the error page fires onPageFinished again, which hides the loader, while
            // isError keeps the countdown from starting.
            bind.webview.loadUrl("file:///android_asset/error.html");
        }
    }

    // Shows an overlay that swallows all touches on the page
    private void enableTouchBlock() {
        if (isProt) {
            bind.pro.setVisibility(View.VISIBLE);
            // Returning true consumes every touch event, so none reach the WebView underneath.
            bind.pro.setOnTouchListener((v, event) -> true);
        }
    }

    private void disableTouchBlock() {
        // Only hides the overlay; a view set to GONE receives no touches, so the leftover listener
        // has no effect.
        bind.pro.setVisibility(View.GONE);
    }

    private void creditReward() {
        // "game" sends the type "game" with a null third argument and shows an app-wide ad on
        // success. Other types send their own type with "v" and flag their list screen instead.
        if (type.equals("game")) {
            DialogUtils.showLoading(activity);
            GetAuth.creditApi(activity, "game", contentId, null, null, App.getPrefs().getSharedPref(), new onServerResponse() {
                @Override
                public void onSuccess(String status, String message, JSONObject responseBody) {
                    DialogUtils.hideLoading();
                    try {
                        // Only status "201" counts as a credit; any other status shows the server
                        // message as an error.
                        if (status.equals("201")) {
                            Ui.toastSuccess(activity, message);
                            App.getPrefs().updateWallet(responseBody.getString("balance"));
                            App.getPrefs().updateDiamond(responseBody.getString("diamond"));
                            App.getGlobalAdsManager(activity).showAd(activity);
                            // Sets the static flag on the games list only when the response's
                            // "remove" is the string "true".
                            if (responseBody.getString("remove").equals("true"))
                                GamesFragment.removeItem = true;
                        } else
                            Ui.toastError(activity, message);
                    } catch (Exception e) {
                        // A missing key throws JSONException, which is caught here. Updates that
                        // came earlier stay applied: if "diamond" is absent, the wallet has
                        // already been updated.
                        System.out.println("quiz___E   " + e.getLocalizedMessage());
                    }
                }

                @Override
                public void onFailure(Call<DefResponse> call, Throwable t, String message) {
                    // A failure only logs and hides the loader; no retry is made and nothing is
                    // credited.
                    System.out.println("quiz___E   " + message);
                    DialogUtils.hideLoading();
                }
            });
        } else {
            DialogUtils.showLoading(activity);
            GetAuth.creditApi(activity, type, contentId, "v", null, App.getPrefs().getSharedPref(), new onServerResponse() {
                @Override
                public void onSuccess(String status, String message, JSONObject responseBody) {
                    DialogUtils.hideLoading();
                    try {
                        if (status.equals("201")) {
                            Ui.toastSuccess(activity, message);
                            App.getPrefs().updateWallet(responseBody.getString("balance"));
                            App.getPrefs().updateDiamond(responseBody.getString("diamond"));
                            // Marks the finished item for removal on the list screen matching the
                            // type; "game" never reaches this branch.
                            switch (type) {
                                case "web":
                                    VisitEarnActivity.removeItem = true;
                                    break;
                                case "video":
                                    VideosActivity.removeItem = true;
                                    break;
                            }
                        } else
                            Ui.toastError(activity, message);
                    } catch (Exception e) {
                        System.out.println("quiz___E   " + e.getLocalizedMessage());
                    }
                }

                @Override
                public void onFailure(Call<DefResponse> call, Throwable t, String message) {
                    System.out.println("quiz___E   " + message);
                    DialogUtils.hideLoading();
                }
            });
        }
    }

    void dismissLoading() {
        LoadingDialog.dismiss(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here means the countdown runs only while the screen is in the foreground.
        pauseTimer();
        bind.webview.onPause();
    }

    private void pauseTimer() {
        // Only a running timer is paused and only a paused one resumed, so these lifecycle calls
        // are no-ops before a countdown exists or after it ends.
        if (myCountDownTimer != null && myCountDownTimer.isRunning())
            myCountDownTimer.pause();
    }

    private void resumeTimer() {
        if (myCountDownTimer != null && myCountDownTimer.isPaused())
            myCountDownTimer.resume();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTimer();
        bind.webview.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops later ticks from writing to the timer view after the activity is
        // destroyed.
        if (myCountDownTimer != null)
            myCountDownTimer.cancel();
        bind.webview.destroy();
    }


}
