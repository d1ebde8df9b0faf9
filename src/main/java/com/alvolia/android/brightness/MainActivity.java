/*
 * Hosts four fixed fragment pages in a ViewPager, wires the tab buttons and builds the back and
 * exit dialogs once. It shows a BrightnessDialog at every start. showAdThenOpen opens a page
 * either at once or after the held interstitialAd, which it uses up. requestOverlayPermission asks
 * for at most one missing permission per call, and onActivityResult runs it again. The activity
 * passes itself to its helper listener classes and also publishes itself through the static
 * instance field.
 */
package com.alvolia.android.brightness;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.internal.ads.Zc;

import ads.AdAction;
import app.brightness.ui.BrightnessFragment;
import app.brightness.ui.FilterFragment;
import app.brightness.ui.MainDialogClickHandler;
import app.brightness.ui.InterstitialLoadCallback;
import app.brightness.ui.ReviewDialogListener;
import app.brightness.ui.ScheduleFragment;
import app.brightness.ui.TabTouchListener;
import app.brightness.ui.WidgetFragment;
import app.helpers.AppHelper;
import app.ui.BrightnessDialog;
import app.webview.BrightnessPrefs;
import requests.LoadRequest;

/**
 * The launcher: four pages (filter, schedule, widget, more) in a ViewPager. Tabs 1-3 show the
 * interstitial, when one has loaded, before their page opens.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate, so it refers to the most recently created MainActivity.
     */
    public static MainActivity instance;

    /**
     * showAdThenOpen treats null as "no ad held". It clears the field before using an ad, so that
     * call shows each held ad at most once.
     */
    public h1.a_2 interstitialAd;
    public ViewPager viewPager;
    public int pendingIndex;
    public Dialog backDialog, exitDialog;
    /**
     * The adapter returns these same objects. onRequestPermissionsResult casts pages[0] to
     * FilterFragment, so index 0 must stay the filter page.
     */
    public final Fragment[] pages = {new FilterFragment(), new ScheduleFragment(), new WidgetFragment(), new BrightnessFragment()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);
        viewPager = findViewById(R.id.viewPager);
        // With this behavior only the visible page is resumed; the other created pages stop at
        // STARTED.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        // The filter tab opens page 0 directly, with no ad. The other tabs pass 0, 1 and 2 to
        // TabTouchListener, while their pages sit at pager positions 1, 2 and 3.
        findViewById(R.id.tab_filter).setOnClickListener(v -> viewPager.setCurrentItem(0));
        findViewById(R.id.tab_schedule).setOnTouchListener(new TabTouchListener(this, 0));
        findViewById(R.id.tab_widget).setOnTouchListener(new TabTouchListener(this, 1));
        findViewById(R.id.tab_more).setOnTouchListener(new TabTouchListener(this, 2));

        // The int given to each MainDialogClickHandler is all that tells the handlers apart: 0
        // here, 6 and 7 on the exit dialog, and 1 to 5 in requestOverlayPermission.
        backDialog = new AlertDialog.Builder(this).setMessage(R.string.back_dialog_message)
                .setPositiveButton(R.string.yes, new MainDialogClickHandler(this, 0))
                .setNegativeButton(R.string.no, null).create();
        // The "inCount" value for ReviewDialogListener is read once, when this dialog is built.
        // Later changes to it are not seen by this dialog.
        exitDialog = new AlertDialog.Builder(this).setMessage(R.string.exit_dialog_message)
                .setPositiveButton(R.string.exit_dialog_rate, new MainDialogClickHandler(this, 6))
                .setNeutralButton(R.string.exit_dialog_later, new ReviewDialogListener(this, BrightnessPrefs.getInt(0, this, "inCount")))
                .setNegativeButton(R.string.exit_dialog_exit, new MainDialogClickHandler(this, 7)).create();

        Zc.a(this, "hEEn4Ew", new LoadRequest(new AdAction(21)), new InterstitialLoadCallback(this));

        // Any stored value other than "1" picks the translucent, untitled theme variant of
        // BrightnessDialog.
        if (!BrightnessPrefs.getString(this, "isAccessibilityAgree", "0").equals("1")) {
            new BrightnessDialog(this, android.R.style.Theme_Translucent_NoTitleBar, 0).show();
        } else {
            new BrightnessDialog(this).show();
        }
        // Handles the launch intent the same way onNewIntent handles later ones.
        openFreePage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onCreate does not run again when an existing instance receives a new intent, so the
        // free-page check is repeated here.
        openFreePage(intent);
    }

    /** A free user who turned the filter on from the notification or the widget gets the free page. */
    public void openFreePage(Intent intent) {
        // Putting the constant first means a missing extra, which is null, just skips.
        if ("free".equals(intent.getStringExtra("call_type"))) {
            // Above API 25 FreeActivity opens, otherwise FreeOldActivity. For example, API 26 gets
            // FreeActivity and API 25 gets FreeOldActivity.
            startActivity(new Intent(this, Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1 ? FreeActivity.class : FreeOldActivity.class));
        }
    }

    /** Asks first for the accessibility service, then for drawing over other apps. */
    public void requestOverlayPermission() {
        // Only one dialog is shown per call. The overlay check is reached only once the
        // accessibility service is on, and nothing is shown when both are granted.
        if (!AppHelper.isAccessibilityServiceEnabled(this)) {
            new AlertDialog.Builder(this).setTitle(R.string.accessibility_dialog_title).setMessage(R.string.accessibility_dialog_message)
                    .setPositiveButton(R.string.accessibility_dialog_positive, new MainDialogClickHandler(this, 1))
                    .setNeutralButton(R.string.accessibility_dialog_guide, new MainDialogClickHandler(this, 3))
                    .setNegativeButton(R.string.accessibility_dialog_negative, new MainDialogClickHandler(this, 2)).show();
        } else if (!Settings.canDrawOverlays(this)) {
            new AlertDialog.Builder(this).setTitle(R.string.overlay_dialog_title).setMessage(R.string.overlay_dialog_message)
                    .setPositiveButton(R.string.overlay_dialog_positive, new MainDialogClickHandler(this, 4))
                    .setNegativeButton(R.string.overlay_dialog_negative, new MainDialogClickHandler(this, 5)).show();
        }
    }

    /** Shows the loaded interstitial, then opens the page; with no ad the page opens at once. */
    public void showAdThenOpen(String reason, int page) {
        // Set before the null check, so the field always holds the page asked for last, whichever
        // path follows.
        pendingIndex = page;
        // With no held ad the page opens at once, and the call below is not made.
        if (interstitialAd == null) {
            viewPager.setCurrentItem(page);
            return;
        }
        // The field is copied and cleared before ad.b runs. A second call in the meantime finds
        // null and opens its page directly instead of reusing this ad.
        h1.a_2 ad = interstitialAd;
        interstitialAd = null;
        // Both overridden methods do the same thing: move to pendingIndex, read when they run
        // rather than now. If another call changed pendingIndex in between, its page wins.
        ad.c.r = new V0.s_2() {
            @Override
            public void a() {
                viewPager.setCurrentItem(pendingIndex);
            }

            @Override
            public void c() {
                viewPager.setCurrentItem(pendingIndex);
            }
        };
        ad.b(this, null);
        Zc.a(this, "hEEn4Ew", new LoadRequest(new AdAction(21)), new InterstitialLoadCallback(this));
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity here; it only shows backDialog, whose yes button goes
        // to the handler given 0.
        backDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request 1234, whatever resultCode, runs requestOverlayPermission again.
        // That shows the dialog for whichever permission is still missing, or nothing.
        if (requestCode == 1234) {
            requestOverlayPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The notification permission was asked for when the filter was switched on: switch it on now.
        if (requestCode == 1235 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ((FilterFragment) pages[0]).mainSwitch.setChecked(true);
        }
    }
}
