/*
 * Loads a remote free-trial page into a WebView and lets that page call back into the app through
 * a JavaScript bridge. onCreate applies the saved theme and finishes at once when offline.
 * Otherwise it sets up ads, window insets, the WebView and cookies, then loads the page with
 * locale, days left, trial state and theme in the query. onBackPressed checks the current URL
 * against baseUrl and fallbackUrl before it hands back to the default back action.
 */
package com.alvolia.android.brightness;

import app.helpers.AppHelper;
import app.webview.BrightnessPrefs;

import ads.AdAction;


import ui.AdsInitListener;
import app.brightness.ui.FreeAdLoadCallback;
import ui.InsetsListener;
import app.brightness.ui.WebAppBridge;
import ui.WebChromeHandler;
import app.brightness.ui.WebCookieClient;

import app.ui.MessageDialog;

import requests.LoadRequest;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.internal.ads.Zc;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FreeActivity extends AppCompatActivity
{
    public final Boolean isAdDisabled = false;
    public final Handler handler = new Handler();
    public WebView webView;
    public MessageDialog billingHelper;
    public String baseUrl;
    public int maxHistoryDepth;
    public String fallbackUrl;
    public Zc interstitialAd;
    public Zc rewardedAd;
    public static final int DEFAULT_RESULT = 0;

    public FreeActivity() {
        baseUrl = "";
        fallbackUrl = "";
        maxHistoryDepth = 10;
    }

    /**
     * Zc.a is called only for a slot that is still null, so a repeat call leaves a filled slot
     * alone; the two calls differ only in the FreeAdLoadCallback index, 0 or 1.
     */
    public static void loadAds(FreeActivity activity) {
        AdAction r = new AdAction(21);
        LoadRequest cacheDisable = new LoadRequest(r);
        if (activity.isAdDisabled) {
        }
        if (activity.interstitialAd == null) {
            Zc.a(activity, "hEEn4Ew", cacheDisable, new FreeAdLoadCallback(activity, 0));
        }
        if (activity.rewardedAd == null) {
            Zc.a(activity, "hEEn4Ew", cacheDisable, new FreeAdLoadCallback(activity, 1));
        }
    }

    @Override
    public final void onBackPressed() {
        try {
            // History is only touched when the page is off baseUrl or baseUrl is empty;
            // contains("") is true for every URL, so the equals check is what lets an empty
            // baseUrl through.
            if (!webView.getUrl().contains(baseUrl) || baseUrl.equals("")) {
                // On a fallbackUrl page the press is consumed: history is cleared and baseUrl is
                // loaded instead of stepping back.
                if (webView.getUrl().contains(fallbackUrl) && !fallbackUrl.equals("")) {
                    webView.clearHistory();
                    webView.loadUrl(baseUrl);
                    return;
                }
                else {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return;
                    }
                }
            }
            super.onBackPressed();
        }
        catch (Exception e) {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        // Days left stay 0 when the trial state is neither 0 nor 1, or when either date fails to
        // parse.
        int n = 0;
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_free);
        final String v = BrightnessPrefs.getString(this.getBaseContext(), "themeColor", "");
        this.webView = findViewById(R.id.activity_free_webview);
        // Only "gray" and "green" change the theme; any other value, including the empty default,
        // keeps the current one.
        if (v.equals("gray")) {
            this.getApplication().setTheme(R.style.AppTheme_WithActionBar_Light_Gray);
        }
        else if (v.equals("green")) {
            this.getApplication().setTheme(R.style.AppTheme_WithActionBar_Light_Green);
        }
        if (!AppHelper.isOnlineNetwork(this.getApplicationContext())) {
            Toast.makeText(this, this.getResources().getString(R.string.errorNoInternetConnection), Toast.LENGTH_LONG).show();
            this.finish();
        }
        else {
            MobileAds.initialize(this, new AdsInitListener());
            final View appBar = this.findViewById(R.id.app_bar);
            final View adContainer = this.findViewById(R.id.app_ad_container);
            // The last InsetsListener argument is 0 here, against 1 in FreeOldActivity and 3 in
            // PremiumActivity.
            final InsetsListener insetsListener = new InsetsListener(this, appBar, v, 0);
            ViewCompat.setOnApplyWindowInsetsListener(adContainer, insetsListener);
            this.webView.setWebChromeClient(new WebChromeHandler(this));
            this.webView.getSettings().setLoadWithOverviewMode(true);
            this.webView.getSettings().setUseWideViewPort(true);
            this.webView.getSettings().setSupportZoom(false);
            this.webView.getSettings().setBuiltInZoomControls(false);
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.getSettings().setCacheMode(2);
            this.webView.getSettings().setSupportMultipleWindows(true);
            this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            // Page scripts reach WebAppBridge through the JavaScript object named destiny, which
            // needs JavaScript enabled above.
            this.webView.addJavascriptInterface(new WebAppBridge(this), "destiny");
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            final CookieManager instance = CookieManager.getInstance();
            instance.setAcceptCookie(true);
            // Third-party cookies are allowed per WebView, so the flag must name this webView.
            instance.setAcceptThirdPartyCookies(this.webView, true);
            this.webView.setWebViewClient(new WebCookieClient());
            try {
                this.getPackageManager().isInstantApp();
            }
            catch (Exception ex) {}
            final String v2 = BrightnessPrefs.getString(this.getBaseContext(), "themeColor", "");
            final int freeTrialStatus = AppHelper.getFreeExpireState(this.getApplicationContext());
            if (freeTrialStatus == 0 || freeTrialStatus == 1) {
                final String expireDateText = BrightnessPrefs.getString(this.getBaseContext(), "freeExpireDate", AppHelper.getDateString(-1));
                try {
                    // Whole days left until the free period ends, never negative.
                    final Date expireDate = new SimpleDateFormat("yyyyMMdd").parse(expireDateText);
                    final Date today = new SimpleDateFormat("yyyyMMdd").parse(AppHelper.getDateString(0));
                    // Milliseconds become days by dividing by 1000 and then 86400; a date five
                    // days ahead gives 432,000,000 ms, so 5.
                    final long days = (expireDate.getTime() - today.getTime()) / 1000L / 86400L;
                    n = (int)(days < 0L ? 0L : days);
                }
                catch (Exception ex2) {}
            }
            // For an English US locale the query holds country=us&language=en. theme_color is the
            // raw stored value, empty when unset, and is_free_result carries the trial state even
            // when no day count was computed.
            this.webView.loadUrl("https://app.example/brightness/free.php?country=" + Locale.getDefault().getCountry().toLowerCase() + "&language=" + Locale.getDefault().getLanguage().toLowerCase() + "&remaining_days=" + n + "&is_free_result=" + freeTrialStatus + "&theme_color=" + v2);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
