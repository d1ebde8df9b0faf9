/*
 * Shows how many free-trial days remain and lets the user lengthen the trial by ten days or move
 * to PremiumActivity. onCreate finishes when offline; otherwise it binds the views, applies the
 * theme, calls loadAds and posts two DelayedTask runnables. Taps on the upgrade button go through
 * interstitialAd or rewardedAd when either is set, and otherwise through adState, which gates
 * extendTrial. extendTrial writes a new freeExpireDate. refreshRemainingDays, also run on every
 * onResume, reads that date back into the labels.
 */
package com.alvolia.android.brightness;

import app.helpers.AppHelper;

import app.webview.BrightnessPrefs;

import ads.AdAction;


import app.brightness.ui.AdEventForwarder;
import ui.AdsInitListener;
import app.brightness.ui.DelayedTask;
import app.brightness.ui.FreeOldAdLoadCallback;
import ui.InsetsListener;

import requests.LoadRequest;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.internal.ads.Zc;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FreeOldActivity extends AppCompatActivity implements View.OnClickListener
{
    public Zc interstitialAd;
    public Zc rewardedAd;
    public Runnable expiryRunnable;
    public TextView remainingDaysView;
    public TextView activeTrialLabel;
    public TextView expiredLabel;
    public TextView upgradeButton;
    public TextView premiumButton;
    public LinearLayout adContainer;
    public LinearLayout trialContainer;
    public final Boolean isAdDisabled = false;
    /**
     * Starts at 0; onClick needs it to be 1 to extend, sets it to 2 afterwards, and picks the
     * dialog text by whether it is 0.
     */
    public int adState;
    /**
     * Set only after extendTrial has saved a new date, so an exception there leaves it false.
     */
    public boolean trialExtended;
    public static final int DEFAULT_STATE = 0;

    public FreeOldActivity() {
        adState = 0;
        trialExtended = false;
    }

    /**
     * Zc.a is called only for a slot still null; the calls differ only in the
     * FreeOldAdLoadCallback index.
     */
    public final void loadAds() {
        AdAction r = new AdAction(21);
        LoadRequest cacheDisable = new LoadRequest(r);
        if (isAdDisabled) {
        }
        if (interstitialAd == null) {
            Zc.a(this, "hEEn4Ew", cacheDisable, new FreeOldAdLoadCallback(this, 0));
        }
        if (rewardedAd == null) {
            Zc.a(this, "hEEn4Ew", cacheDisable, new FreeOldAdLoadCallback(this, 1));
        }
    }

    public final void extendTrial() {
        try {
            final Context application = this.getApplication();
            final String defaultDate = AppHelper.getDateString(-1);
            final String key = "freeExpireDate";
            final String j = BrightnessPrefs.getString(application, key, defaultDate);
            final SimpleDateFormat simpleDateFormat2;
            final SimpleDateFormat simpleDateFormat = simpleDateFormat2 = new SimpleDateFormat("yyyyMMdd");
            final String format = simpleDateFormat.format(Calendar.getInstance().getTime());
            // Extend from today if the stored date already passed, otherwise from the stored date.
            String s = j;
            // yyyyMMdd strings compare correctly as integers because the fields run from largest
            // to smallest unit. A stored date three days back becomes today plus 10, and one four
            // days ahead becomes today plus 14. A value that Integer.valueOf cannot parse throws,
            // and the catch leaves the stored date unchanged.
            if (Integer.valueOf(j) < Integer.valueOf(format)) {
                s = format;
            }
            final Date parse = simpleDateFormat2.parse(s);
            final Calendar instance = Calendar.getInstance();
            instance.setTime(parse);
            // Calendar field 5 is DAY_OF_MONTH; adding to it rolls over months and years, so a
            // date near month end moves into the next month.
            instance.add(5, 10);
            final String j2 = simpleDateFormat2.format(instance.getTime());
            BrightnessPrefs.putString(this.getApplication(), key, j2);
            this.trialExtended = true;
        }
        catch (Exception ex) {}
    }

    /**
     * States 0 and 1 show a day count, state 2 shows the out-of-quota text, and any other value
     * changes nothing.
     */
    public final void refreshRemainingDays() {
        final int freeTrialStatus = AppHelper.getFreeExpireState(this.getApplicationContext());
        if (freeTrialStatus == 0 || freeTrialStatus == 1) {
            final String j = BrightnessPrefs.getString(this.getBaseContext(), "freeExpireDate", AppHelper.getDateString(-1));
            int n = 0;
            try {
                // A parse failure skips the day text but still updates both labels below.
                long n2 = (new SimpleDateFormat("yyyyMMdd").parse(j).getTime() - new SimpleDateFormat("yyyyMMdd").parse(AppHelper.getDateString(0)).getTime()) / 1000L / 86400L;
                // A date already past gives a negative gap, which is shown as 0.
                if (n2 < 0L) {
                    n2 = n;
                }
                this.remainingDaysView.setText(String.valueOf(n2) + " " + this.getResources().getString(R.string.freeDaysLeft));
            }
            catch (Exception ex) {}
            final TextView activeTrialLabel = this.activeTrialLabel;
            int visibility;
            // State 0 shows activeTrialLabel and hides expiredLabel. State 1 does the reverse,
            // because n is still 0, the value of View.VISIBLE; 8 is View.GONE.
            if (freeTrialStatus != 0) {
                visibility = 8;
            }
            else {
                visibility = 0;
            }
            activeTrialLabel.setVisibility(visibility);
            final TextView expiredLabel = this.expiredLabel;
            int visibility2;
            if (freeTrialStatus != 0) {
                visibility2 = n;
            }
            else {
                visibility2 = 8;
            }
            expiredLabel.setVisibility(visibility2);
        }
        else if (freeTrialStatus == 2) {
            this.remainingDaysView.setText(this.getResources().getString(R.string.premium_free_out_of_quota));
        }
    }

    @Override
    public void onClick(final View view) {
        // Both ad checks settle on the same object: interstitialAd when set, otherwise rewardedAd.
        // Its c.r gets the AdEventForwarder before b is called on it.
        if (view.getId() == R.id.activity_free_old_upgrade) {
            final Zc interstitialAd = this.interstitialAd;
            if (interstitialAd != null || this.rewardedAd != null) {
                Zc zc;
                if (interstitialAd != null) {
                    zc = interstitialAd;
                }
                else {
                    zc = this.rewardedAd;
                }
                zc.c.r = new AdEventForwarder(this, 1);
                Zc rewardedAd;
                if (interstitialAd == null) {
                    rewardedAd = this.rewardedAd;
                }
                else {
                    rewardedAd = interstitialAd;
                }
                rewardedAd.b(this, new AdAction(this, 9));
            }
            else if (this.adState == 1 && !this.trialExtended) {
                this.adState = 2;
                this.extendTrial();
                this.refreshRemainingDays();
            }
            else {
                String s;
                String s2;
                AlertDialog.Builder builder;
                // adState 0 reports that no ad is loaded; any other state, such as 2, shows the
                // trial-extended message.
                if (this.adState == 0) {
                    s = this.getResources().getString(R.string.errorAdLoaded);
                    s2 = this.getResources().getString(R.string.dialogOk);
                    builder = new AlertDialog.Builder(this);
                }
                else {
                    s = this.getResources().getString(R.string.freeTrialExtendedMessage);
                    s2 = this.getResources().getString(R.string.dialogOk);
                    builder = new AlertDialog.Builder(this);
                }
                builder.setTitle(null);
                builder.setMessage(s);
                builder.setPositiveButton(s2, null);
                builder.create().show();
            }
        }
        else if (view.getId() == R.id.premium_button) {
            // finish removes this screen, so back from PremiumActivity does not return here.
            this.startActivity(new Intent(this.getApplication(), PremiumActivity.class));
            this.finish();
        }
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_free_old);
        // Offline, it toasts and finishes before binding views or loading ads.
        if (!AppHelper.isOnlineNetwork(this.getApplicationContext())) {
            Toast.makeText(this, this.getResources().getString(R.string.errorNoInternetConnection), Toast.LENGTH_LONG).show();
            this.finish();
        }
        else {
            final String j = BrightnessPrefs.getString(this.getBaseContext(), "themeColor", "");
            this.remainingDaysView = this.findViewById(R.id.activity_free_old_remaining_days);
            this.activeTrialLabel = this.findViewById(R.id.activity_free_old_active_trial);
            this.expiredLabel = this.findViewById(R.id.activity_free_old_expired);
            this.upgradeButton = this.findViewById(R.id.activity_free_old_upgrade);
            this.premiumButton = this.findViewById(R.id.premium_button);
            this.trialContainer = this.findViewById(R.id.activity_free_old_trial_container);
            this.adContainer = this.findViewById(R.id.activity_free_old_ad_container);
            // Only "gray" and "green" recolor the action bar and status bar; other values keep the
            // layout's colors.
            if (j.equals("gray")) {
                this.getApplication().setTheme(R.style.AppTheme_WithActionBar_Light_Gray);
                this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(-8618884));
                this.getWindow().setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDarkGray));
            }
            else if (j.equals("green")) {
                this.getApplication().setTheme(R.style.AppTheme_WithActionBar_Light_Green);
                this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(-13324410));
                this.getWindow().setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDarkGreen));
            }
            MobileAds.initialize(this, new AdsInitListener());
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            final View appBar = this.findViewById(R.id.app_bar);
            final View adView = this.findViewById(R.id.app_ad_container);
            final InsetsListener insetsListener = new InsetsListener(this, appBar, j, 1);
            ViewCompat.setOnApplyWindowInsetsListener(adView, insetsListener);
            this.upgradeButton.setOnClickListener(this);
            this.premiumButton.setOnClickListener(this);
            this.loadAds();
            // Each task is posted on a new Handler for this thread, to run 5 and 20 seconds after
            // onCreate. The field ends up holding only the second task.
            this.expiryRunnable = new DelayedTask(this, 0);
            new Handler().postDelayed(this.expiryRunnable, 5000L);
            this.expiryRunnable = new DelayedTask(this, 1);
            new Handler().postDelayed(this.expiryRunnable, 20000L);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Running this on every resume keeps the labels in step with freeExpireDate and the trial
        // state, including right after onCreate.
        this.refreshRemainingDays();
    }
}
