/*
 * Shows a floating widget over other apps: an icon view, plus two control views when the
 * widgetIsControl preference is set, inside a vertical LinearLayout added to the WindowManager.
 * onCreate measures the screen, seeds a first position, builds the views and registers for three
 * local broadcasts; onDestroy detaches the views and unregisters. onStartCommand flips the
 * isWidget preference on a set_is_widget request, announces the change, then either shows the
 * widget or stops the service. Size, alpha and on/off state are read again from BrightnessPrefs
 * each time they are applied. The touch listeners and the receiver are all given this service.
 */
package com.alvolia.android.brightness;

import app.webview.BrightnessPrefs;

import app.brightness.ui.WidgetTouchListener;
import app.brightness.ui.MultiBroadcastReceiver;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.IBinder;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class WidgetService extends Service {

    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public LinearLayout container;

    public ImageView iconView;
    /**
     * These two views are created only in control mode and otherwise stay null.
     */
    public ImageView leftControlView;
    public ImageView rightControlView;

    public float touchStartX;
    public float touchStartY;

    /**
     * iconSize is in pixels once applyIconSize has run; halfIconSize is set only in control mode.
     */
    public int iconSize;
    public int halfIconSize;
    /**
     * Sent as the "brightness" extra with the set_brightness broadcast.
     */
    public int brightnessLevel;
    public int screenWidth;
    public int screenHeight;
    public int widgetWidth;
    public int widgetHeight;
    public int iconAlpha;

    /**
     * Both are null until addWidgetViews reads them. Each method that unboxes isControl first
     * returns when iconView is null, and iconView is assigned only after isControl.
     */
    public Boolean isOn;
    public Boolean isControl;

    public final WidgetTouchListener iconTouchListener = new WidgetTouchListener(this, 0);
    public final WidgetTouchListener leftTouchListener = new WidgetTouchListener(this, 1);
    public final WidgetTouchListener rightTouchListener = new WidgetTouchListener(this, 2);
    public final MultiBroadcastReceiver broadcastReceiver = new MultiBroadcastReceiver(this, 2);

    /**
     * Only set_brightness carries data, namely brightnessLevel; keys are matched by reference and
     * an unmatched key sends nothing.
     */
    public final void broadcastAction(String action)
    {
        Intent intent = null;
        if (action == "set_is_widget")
        {
            intent = new Intent("bc_set_is_widget");
        }
        else if (action == "set_notification")
        {
            intent = new Intent("bc_set_notification");
        }
        else if (action == "service_set_brightness")
        {
            intent = new Intent("bc_service_set_brightness");
        }
        else if (action == "set_brightness")
        {
            intent = new Intent("bc_set_brightness");
            intent.putExtra("brightness", brightnessLevel);
        }
        else if (action == "fillter_on_off")
        {
            intent = new Intent("bc_set_fillter_on_off");
        }
        else { return; }
        // send broadcast
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * A non-null iconView means the views already exist, so repeated calls from onCreate and
     * onStartCommand create nothing twice.
     */
    public final void addWidgetViews()
    {
        if (iconView != null)
        {
            return;
        }
        isOn = BrightnessPrefs.getBoolean(getApplicationContext(), "isOn", false);
        isControl = BrightnessPrefs.getBoolean(getApplicationContext(), "widgetIsControl", false);

        // The 150 and 200 fallbacks apply only when no position is stored; onCreate normally
        // stores one before calling this.
        int x = BrightnessPrefs.getInt(150, getApplicationContext(), "widgetX");
        int y = BrightnessPrefs.getInt(200, getApplicationContext(), "widgetY");

        layoutParams =  new WindowManager.LayoutParams();
        container = new LinearLayout(getApplicationContext());

        iconView = new ImageView(getApplicationContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);

        if (isControl) {
            leftControlView = new ImageView(getApplicationContext());
            rightControlView = new ImageView(getApplicationContext());
        }

        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.type = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? 2038 : 2002);
        // Not focusable, so key input stays with the window underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.x = x;
        layoutParams.y = y;

        // Runs before the views are attached, so they are first shown with their size, background
        // and alpha already set; iconView is assigned by now, so the null guard passes.
        refreshIconState();

        iconView.setOnTouchListener(iconTouchListener);

        // An exception while attaching is caught here. Because iconView is already set, later
        // calls return early instead of retrying.
        try {
            if (isControl) {
                leftControlView.setOnTouchListener(leftTouchListener);
                rightControlView.setOnTouchListener(rightTouchListener);
                // The left view and the icon are added, the container is attached, then the right
                // view is appended, giving left, icon, right from top to bottom.
                container.addView(leftControlView, layoutParams);
                container.addView(iconView, layoutParams);
                windowManager.addView(container, layoutParams);
                container.addView(rightControlView, layoutParams);
            } else {
                container.addView(iconView, layoutParams);
                windowManager.addView(container, layoutParams);
            }
        } catch (Exception e) {

        }
    }


    /**
     * widgetIconAlpha is a percentage with a default of 100; a stored 40 gives alpha 0.4 on the
     * icon and, in control mode, on both controls.
     */
    public final void applyIconAlpha() {
        if (iconView == null) {
            return;
        }

        iconAlpha = BrightnessPrefs.getInt(100, getApplicationContext(), "widgetIconAlpha");
        iconView.setAlpha(iconAlpha * 0.01f);
        if (isControl) {
            leftControlView.setAlpha(iconAlpha * 0.01f);
            rightControlView.setAlpha(iconAlpha * 0.01f);
        }
    }


    /**
     * Reads isOn again to pick the on or off background, then applies size first and alpha last.
     */
    public final void refreshIconState() {
        if (iconView == null) {
            return;
        }

        isOn = BrightnessPrefs.getBoolean(getApplicationContext(), "isOn", false);
        applyIconSize();
        iconView.setBackgroundResource(isOn ? R.drawable.notification_widget_on : R.drawable.notification_widget_off);

        if (isControl) {
            leftControlView.setBackgroundResource(R.drawable.widget_increase);
            rightControlView.setBackgroundResource(R.drawable.widget_decrease);
        }

        applyIconAlpha();
    }

    /**
     * Apply the icon size preference to all widget views.
     * Range: 12dp (MIN) to 72dp (MAX).
     */
    public final void applyIconSize() {
        if (iconView == null) {
            return;
        }
        final int MIN_SIZE_DP = 12;
        final int MAX_SIZE_DP = 72;
        int sizePercent = BrightnessPrefs.getInt(35, getApplicationContext(), "widgetIconSize");
        // Worked example: 50 percent gives 12 + (int)(0.5 × 60) = 42 dp.
        iconSize = MIN_SIZE_DP + (int) ((sizePercent * 0.01f) * (MAX_SIZE_DP - MIN_SIZE_DP));
        // Converts dp to pixels by rounding against the display density; 42 dp at density 2.0
        // becomes 84 px.
        iconSize = Math.round(iconSize * getApplicationContext().getResources().getDisplayMetrics().density);
        iconView.setMinimumHeight(iconSize);
        iconView.setMinimumWidth(iconSize);

        if (isControl) {
            // Integer division, so 84 px gives 42 px, and an odd 85 would also give 42.
            halfIconSize = iconSize / 2;
            leftControlView.setMinimumHeight(halfIconSize);
            leftControlView.setMinimumWidth(halfIconSize);
            rightControlView.setMinimumHeight(halfIconSize);
            rightControlView.setMinimumWidth(halfIconSize);
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding returns null.
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        // -100 marks "never stored", which is separate from the 150 and 200 fallbacks that
        // addWidgetViews uses.
        final int position_x = BrightnessPrefs.getInt(-100, getApplicationContext(), "widgetX");
        final int position_y = BrightnessPrefs.getInt(-100, getApplicationContext(), "widgetY");

        Display display = ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        // Height comes from getRealSize (the whole display) and width from getSize (the app area),
        // so system bars count only toward screenHeight.
        display.getRealSize(size);
        screenHeight = size.y;

        Display display2 = ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size2 = new Point();
        display2.getSize(size2);
        screenWidth = size2.x;

        Resources res = getApplicationContext().getResources();
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resourceId > 0)
        {
            statusBarHeight = res.getDimensionPixelSize(resourceId);
        }

        // first set
        if (position_x == -100 && position_y == -100){
            // Seeded only when both coordinates are unset. y is integer-divided before scaling, so
            // a height of 2400 gives 2400 / 10 * 7 = 1680.
            BrightnessPrefs.putInt(screenWidth, getApplicationContext(), "widgetX");
            BrightnessPrefs.putInt(screenHeight / 10 * 7, getApplicationContext(), "widgetY");
        }

        // Called after seeding, so addWidgetViews reads the stored position rather than its own
        // fallback.
        addWidgetViews();

        IntentFilter filter = new IntentFilter("bc_widget_set_widget_icon");
        filter.addAction("bc_widget_set_widget_size");
        filter.addAction("bc_widget_set_widget_alpha");
        // Only these three actions reach the receiver, which onDestroy unregisters.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(broadcastReceiver, filter);

    }


    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Each view is detached from the container before the container leaves the window; the
        // null checks cover control views that were never created.
        if (iconView != null) {
            container.removeView(iconView);
        }
        if (leftControlView != null) {
            container.removeView(leftControlView);
        }
        if (rightControlView != null) {
            container.removeView(rightControlView);
        }
        // WindowManager.removeView throws if the container was never attached, for example after
        // the caught failure in addWidgetViews, and that exception is caught here.
        try {
            if (container != null) {
                windowManager.removeView(container);
            }
        } catch (Exception e){
        }
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent or any other action skips the toggle and only reaches the default return.
        if ("set_is_widget".equals(intent != null ? intent.getAction() : null)) {

            boolean isWidget = BrightnessPrefs.getBoolean(getApplicationContext(), "isWidget", false);

            if (isWidget) {
                BrightnessPrefs.putBoolean(getApplicationContext(), "isWidget", false);
            } else {
                BrightnessPrefs.putBoolean(getApplicationContext(), "isWidget", true);
            }

            // The new isWidget value is stored before either broadcast goes out.
            broadcastAction("set_notification");
            broadcastAction("set_is_widget");

            // The flag is read again instead of reusing the earlier value. Turning it on adds the
            // views, which does nothing if they already exist. Turning it off stops the whole
            // service, and its onDestroy then removes the views.
            boolean isWidgetNew = BrightnessPrefs.getBoolean(getApplicationContext(), "isWidget", false);
            if (isWidgetNew)
            {
                addWidgetViews();
            }
            else
            {
                stopSelf();
            }

        }

        return super.onStartCommand(intent, flags, startId);
    }
}
