/*
 * Accessibility service that keeps a full-screen tinted overlay window over the display, plus a
 * custom foreground notification with on/off, saving, widget and brightness buttons. The state
 * lives in preferences (isOn, brightnessCount, dimmerCount, fillterColor, isStatusBar, isWidget),
 * is reread before most actions, and is cached in the fields for drawing. Notification buttons
 * come back as actions to onStartCommand, which updates preferences, redraws the overlay and
 * notification, and sends local bc_* broadcasts. onCreate builds the notification and channel,
 * attaches the overlay when on, starts an hourly timer task and registers two receivers; onDestroy
 * undoes these. Saving mode swaps the tint for an opaque, touchable black overlay with a
 * two-second refresh timer.
 */
package com.alvolia.android.brightness;

import app.webview.BrightnessPrefs;

import app.brightness.ui.BackgroundViewTask;
import app.brightness.ui.BrightnessTimerTask;
import app.brightness.ui.ServiceActionReceiver;
import app.brightness.ui.TouchHandler;

import app.helpers.AppHelper;

import android.accessibilityservice.AccessibilityService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Timer;

public class BackgroundViewService extends AccessibilityService {

    /**
     * Static copy of the isOn preference, shared across instances and reloaded from preferences
     * before each use here.
     */
    public static Boolean isOn;
    /**
     * brightness is the level shown as a percentage in the notification and also sets the overlay
     * alpha. dimmerCount is passed with it and fillterColor to AppHelper.tintColor.
     */
    public int brightness, dimmerCount;
    public String fillterColor;
    public WindowManager.LayoutParams layoutParams;
    /**
     * True while saving mode shows the black overlay. showOverlay picks the window flags from it,
     * so it must change before the overlay is re-added.
     */
    public boolean isSaving = false;
    // touching is cleared when a touch on the saving overlay ends; isStopping stays false.
    public boolean touching, isStopping;
    /**
     * The attached overlay, or null when none is shown or adding it failed.
     */
    public View overlayView;
    public WindowManager windowManager;
    /**
     * Built once in onCreate. updateNotification edits it in place and rebuilds the notification
     * around it.
     */
    public RemoteViews remoteViews;
    /**
     * hourlyTimer lives as long as the service; refreshTimer is created on entering saving mode.
     * Both are cancelled in onDestroy.
     */
    public Timer hourlyTimer, refreshTimer;
    public final Handler handler = new Handler();
    /**
     * Registered in onCreate with LocalBroadcastManager for the bc_* commands.
     */
    public final ServiceActionReceiver actionReceiver = new ServiceActionReceiver(this, 0);
    public final BackgroundViewTask sessionTask = new BackgroundViewTask(this, 1);
    public final Handler screenHandler = new Handler();
    /**
     * Registered in onCreate with the context for screen-on and user-present broadcasts.
     */
    public final ServiceActionReceiver screenReceiver = new ServiceActionReceiver(this, 1);


    /**
     * Handles notification button actions and restarts. START_STICKY asks the system to restart
     * the service after a kill with a null intent, which triggers the full restore at the end.
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // When isLimit is on (the default), increases are capped at 90 instead of 100.
        boolean isLimit = BrightnessPrefs.getBoolean(this.getApplicationContext(), "isLimit", true);
        isOn = BrightnessPrefs.getBoolean(this.getApplicationContext(), "isOn", false);
        String action = null;
        if (intent != null) action = intent.getAction();
        if ("set_on_off".equals(action)) {
            // Free users cannot switch the filter on from the notification
            if (AppHelper.getFreeExpireState(this.getApplicationContext()) == 0 && !isOn) {
                Intent intent2 = new Intent(this.getApplicationContext(), MainActivity.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent2.putExtra("call_type", "free");
                startActivity(intent2);
            } else {
                // toggleOn only flips the preference. updateStatus then shows or removes the
                // overlay to match it.
                toggleOn();
                updateNotification();
                updateStatus();
                broadcastAction("set_on_off");
            }
        } else {
            if ("brightness_increase".equals(action)) {
                int brightnessUnit = BrightnessPrefs.getInt(10, this.getApplicationContext(), "brightnessUnit");
                // The cap is 90 when the limit is on and the stepped value would pass 90,
                // otherwise 100. For example, brightness 85 with unit 10 passes 90, so the step is
                // taken against 90.
                int maxCount = isLimit && AppHelper.addClamped(brightness, brightnessUnit, 100) > 90 ? 90 : 100;
                Context context = this.getApplicationContext();
                // The new level goes to preferences only. applyFilterColor reloads it into
                // brightness before repainting.
                BrightnessPrefs.putInt(AppHelper.addClamped(brightness, brightnessUnit, maxCount), context, "brightnessCount");
                applyFilterColor();
                updateNotification();
                broadcastAction("set_brightness");
            } else if ("brightness_decrease".equals(action)) {
                int brightnessUnit = BrightnessPrefs.getInt(10, this.getApplicationContext(), "brightnessUnit");
                Context context = this.getApplicationContext();
                // A decrease steps by the negated unit with 100 as the cap argument. The isLimit
                // cap does not apply here.
                BrightnessPrefs.putInt(AppHelper.addClamped(brightness, 0 - brightnessUnit, 100), context, "brightnessCount");
                applyFilterColor();
                updateNotification();
                broadcastAction("set_brightness");
            } else if ("action_fillter_on_off".equals(action)) {
                // AlarmReceiver sends this after writing isOn itself, so this branch only applies
                // the stored state.
                updateStatus();
                updateNotification();
                broadcastAction("set_on_off");
            } else if ("set_is_saving".equals(action)) {
                // toggleSaving flips the mode, and the notification then shows the new saving
                // icon.
                toggleSaving();
                updateNotification();
            }
        }
        // A null intent comes from a sticky restart. The state is republished here, then
        // restartState repeats the refresh after removing the overlay.
        if (intent == null) {
            updateNotification();
            updateStatus();
            broadcastAction("set_on_off");
        }
        if (intent == null) {
            // restartState removes the overlay first, so showOverlay inside updateStatus adds a
            // fresh one with the current flags.
            restartState();
        }

        return START_STICKY;
    }

    /**
     * Maps an internal action name to the local broadcast other components receive; set_brightness
     * also carries the brightness field. Names are compared by reference, so callers pass these
     * literal strings, and any other name sends nothing.
     */
    public final void broadcastAction(String action) {
        Intent intent;
        if (action == "set_brightness") {
            intent = new Intent("bc_set_brightness");
            intent.putExtra("brightness", brightness);
        } else if (action == "set_on_off") {
            intent = new Intent("bc_set_on_off");
        } else if (action == "set_widget_icon") {
            intent = new Intent("bc_widget_set_widget_icon");
        } else {
            return;
        }
        LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Leaves saving mode after isSaving has turned false. The overlay is re-added with the
     * pass-through flags, the refresh timer is cancelled and the saving panel hidden, and the
     * overlay is recoloured if the filter is on.
     */
    public final void stopFilter() {
        updateNotification();
        removeOverlay();
        showOverlay();
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
        }
        if (overlayView == null) {
            return;
        }
        LinearLayout layout = overlayView.findViewById(R.id.start_saving);
        layout.setVisibility(View.GONE);
        if (isOn) applyFilterColor();
    }

    public final void toggleSaving() {
        // The flag is flipped inside the condition, and the new value picks the branch, so
        // showOverlay below already sees the saving flags.
        if (isSaving = !isSaving) {
            // Saving needs the filter on, so it is switched on first through the same steps as the
            // on/off button.
            if (!isOn) {
                toggleOn();
                updateNotification();
                updateStatus();
                broadcastAction("set_on_off");
            }
            // Remove, then show: showOverlay skips while an overlay is attached, and the flags
            // must change to make it touchable.
            removeOverlay();
            showOverlay();
            if (overlayView == null) {
                return;
            }
            LinearLayout layout = overlayView.findViewById(R.id.start_saving);
            try {
                // The refresh task runs now and every 2000 ms until stopFilter or onDestroy
                // cancels the timer.
                BrightnessTimerTask task = new BrightnessTimerTask(this, 0);
                refreshTimer = new Timer();
                refreshTimer.schedule(task, 0, 2000);
            } catch (Exception ignored) {
            }
            TextView refreshView = overlayView.findViewById(R.id.refreshTxt);
            refreshView.setOnTouchListener(new TouchHandler(this, 0));
            // Opaque black replaces the tint for as long as saving mode lasts.
            overlayView.setBackgroundColor(Color.BLACK);
            try {
                windowManager.updateViewLayout(overlayView, overlayView.getLayoutParams());
            } catch (Exception ignored) {
            }
            layout.setVisibility(View.VISIBLE);
        } else {
            stopFilter();
        }
    }

    /**
     * Reloads colour, dimmer and brightness from preferences and repaints the attached overlay.
     * Alpha is brightness × 2.23, truncated: 50 gives 111 and 100 gives 223, below the opaque 255.
     */
    public final void applyFilterColor() {
        fillterColor = BrightnessPrefs.getString(this.getApplicationContext(), "fillterColor", "auto");
        dimmerCount = BrightnessPrefs.getInt(50, this.getApplicationContext(), "dimmerCount");
        brightness = BrightnessPrefs.getInt(50, this.getApplicationContext(), "brightnessCount");
        if (overlayView != null) {
            int color = AppHelper.tintColor(brightness, dimmerCount, fillterColor);
            try {
                overlayView.setBackgroundColor(Color.argb((int) (brightness * 2.23), Color.red(color), Color.green(color), Color.blue(color)));
                windowManager.updateViewLayout(overlayView, overlayView.getLayoutParams());
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Detaches and forgets the overlay. Removal errors are ignored so the field is still cleared,
     * letting showOverlay build a new one.
     */
    public final void removeOverlay() {
        if (overlayView != null) {
            try {
                windowManager.removeView(overlayView);
            } catch (Exception ignored) {
            }
            overlayView = null;
        }
    }

    /**
     * Writes the negation of the stored flag. The isOn field keeps the old value until it is next
     * reloaded.
     */
    public final void toggleOn() {
        isOn = BrightnessPrefs.getBoolean(this.getApplicationContext(), "isOn", false);
        BrightnessPrefs.putBoolean(this.getApplicationContext(), "isOn", !isOn);
    }

    /**
     * Refreshes the shared RemoteViews from preferences and posts notification 1 as the foreground
     * notification. If startForeground throws, the same notification is posted through
     * NotificationManager instead.
     */
    public final void updateNotification() {
        isOn = BrightnessPrefs.getBoolean(this.getApplicationContext(), "isOn", false);
        boolean isWidget = BrightnessPrefs.getBoolean(this.getApplicationContext(), "isWidget", false);
        brightness = BrightnessPrefs.getInt(50, this.getApplicationContext(), "brightnessCount");
        int statusBarSort = BrightnessPrefs.getInt(0, this.getApplicationContext(), "statusBarSort");
        remoteViews.setTextViewText(R.id.brightness_level, brightness + "%");
        remoteViews.setImageViewResource(R.id.on_off, isOn ? R.drawable.bf_set_on : R.drawable.bf_set_off);
        remoteViews.setImageViewResource(R.id.filter, isWidget ? R.drawable.bf_widget_on : R.drawable.bf_widget_off);
        remoteViews.setImageViewResource(R.id.saving, isSaving ? R.drawable.bf_save_on : R.drawable.bf_save_off);
        Notification notification;
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this.getApplicationContext(), "sfilter");
        // statusBarSort 0 gives priority 2 (PRIORITY_MAX) and any other value -2 (PRIORITY_MIN).
        // The value 1 also sets visibility -1 (VISIBILITY_SECRET), hiding it on the lock screen.
        if (statusBarSort == 0) {
            notificationBuilder.setPriority(2);
        } else {
            notificationBuilder.setPriority(-2);
        }
        if (statusBarSort == 1) {
            notificationBuilder.setVisibility(-1);
        }
        notificationBuilder.setContentTitle("Subject");
        notificationBuilder.setSmallIcon(R.drawable.bf_set_on);
        // From Android S the custom views go through DecoratedCustomViewStyle as both the collapsed and the
        // expanded content.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            notificationBuilder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            notificationBuilder.setCustomContentView(remoteViews);
            notificationBuilder.setCustomBigContentView(remoteViews);
        }
        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setContent(remoteViews);
        notification = notificationBuilder.build();
        try {
            // From Android 14 startForeground must be given a foreground service type.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
                startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
            else
                startForeground(1, notification);
        } catch (Exception ignored) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(1, notification);
        }
    }

    /**
     * Makes the overlay and the service match the isOn preference. When off, it leaves saving
     * mode, refreshes the notification and removes the overlay. If the status bar option is also
     * off, it cancels the notification and, unless the widget option is on, stops the service.
     */
    public final void updateStatus() {
        isOn = BrightnessPrefs.getBoolean(this.getApplicationContext(), "isOn", false);
        boolean isStatusBar = BrightnessPrefs.getBoolean(this.getApplicationContext(), "isStatusBar", true);
        boolean isWidget = BrightnessPrefs.getBoolean(this.getApplicationContext(), "isWidget", false);
        if (isOn) {
            showOverlay();
            broadcastAction("set_widget_icon");
        } else {
            // toggleSaving here flips isSaving to false and runs stopFilter, which re-adds an
            // overlay; removeOverlay right after takes it away again.
            if (isSaving) {
                toggleSaving();
            }
            updateNotification();
            removeOverlay();
            broadcastAction("set_widget_icon");

            if (!isStatusBar) {
                stopForeground(false);
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(1);
                if (!isWidget) stopSelf();
            }
        }
    }

    /**
     * Inflates the overlay, reloads the drawing values from preferences, and adds it as an
     * accessibility overlay window sized from the real display.
     */
    public final void showOverlay() {
        // Does nothing while an overlay is attached, so callers remove it first to change flags or
        // size; a view that lost its window is replaced.
        if (overlayView == null || overlayView.getParent() == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            overlayView = layoutInflater.inflate(R.layout.overlay_layout, null);
            brightness = BrightnessPrefs.getInt(50, this.getApplicationContext(), "brightnessCount");
            dimmerCount = BrightnessPrefs.getInt(50, this.getApplicationContext(), "dimmerCount");
            isOn = BrightnessPrefs.getBoolean(this.getApplicationContext(), "isOn", false);
            fillterColor = BrightnessPrefs.getString(this.getApplicationContext(), "fillterColor", "auto");
            WindowManager wm = (WindowManager) this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            Display d = wm.getDefaultDisplay();
            Point realSize = new Point();
            int realWidth = 0;
            int realHeight = 0;
            d.getRealSize(realSize);
            realWidth = realSize.x;
            realHeight = realSize.y;
            // For example, a 1080×2400 or a 2400×1080 display both give 2400, and a 126 px
            // navigation bar then makes the overlay 2526 px tall.
            if (realWidth <= realHeight) realWidth = realHeight;
            Resources resources = this.getApplicationContext().getResources();
            // The navigation bar height is a framework dimension; if it is not found, 0 is added.
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            int navHeight = 0;
            if (resourceId > 0) navHeight = resources.getDimensionPixelSize(resourceId);
            // The overlay height covers the longer screen side plus the navigation bar
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = realWidth + navHeight;
            layoutParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
            // Normal mode adds NOT_TOUCHABLE so touches pass through to the apps below. Saving
            // mode leaves it out so the black overlay receives touches.
            layoutParams.flags = isSaving ?
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                            WindowManager.LayoutParams.FLAG_FULLSCREEN
                    :
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                            WindowManager.LayoutParams.FLAG_FULLSCREEN |
                            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            int color = AppHelper.tintColor(brightness, dimmerCount, fillterColor);
            try {
                overlayView.setBackgroundColor(Color.argb((int) (brightness * 2.23), Color.red(color), Color.green(color), Color.blue(color)));
                // If adding fails, the field is reset so callers see no overlay and the next call
                // tries again.
                windowManager.addView(overlayView, layoutParams);
            } catch (Exception ignored) {
                overlayView = null;
            }
        }
    }

    /**
     * Forces a full redraw: with the overlay removed, updateStatus re-adds it from the current
     * preferences when the filter is on.
     */
    public final void restartState() {
        removeOverlay();
        updateNotification();
        updateStatus();
        broadcastAction("set_on_off");
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        isOn = BrightnessPrefs.getBoolean(this.getApplicationContext(), "isOn", false);
        boolean isStatusBar = BrightnessPrefs.getBoolean(this.getApplicationContext(), "isStatusBar", true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String name = getResources().getString(R.string.app_name);
            String description = getResources().getString(R.string.app_name);
            // Low-importance channel with lights, badge and vibration off. Its id, sfilter, is the
            // one updateNotification builds against.
            NotificationChannel mChannel = new NotificationChannel("sfilter", name, NotificationManager.IMPORTANCE_LOW);
            mChannel.setDescription(description);
            mChannel.enableLights(false);
            mChannel.setShowBadge(false);
            mChannel.enableVibration(false);
            mChannel.setBypassDnd(false);
            NotificationManager notiManager = getSystemService(NotificationManager.class);
            notiManager.createNotificationChannel(mChannel);
        }
        // The button PendingIntents all use request code 0 but differ by action and target class.
        // The filter button goes to WidgetService.
        Intent onOffIntent = new Intent("set_on_off").setClass(this.getApplicationContext(), BackgroundViewService.class);
        PendingIntent onOffPendingIntent = PendingIntent.getService(this.getApplicationContext(), 0, onOffIntent, PendingIntent.FLAG_IMMUTABLE);
        Intent isWidgetIntent = new Intent("set_is_widget").setClass(this.getApplicationContext(), WidgetService.class);
        PendingIntent isWidgetPendingIntent = PendingIntent.getService(this.getApplicationContext(), 0, isWidgetIntent, PendingIntent.FLAG_IMMUTABLE);
        Intent isSavingIntent = new Intent("set_is_saving").setClass(this.getApplicationContext(), BackgroundViewService.class);
        PendingIntent isSavingPendingIntent = PendingIntent.getService(this.getApplicationContext(), 0, isSavingIntent, PendingIntent.FLAG_IMMUTABLE);
        Intent brightnessIncreaseIntent = new Intent("brightness_increase").setClass(this.getApplicationContext(), BackgroundViewService.class);
        PendingIntent brightnessIncreasePendingIntent = PendingIntent.getService(this.getApplicationContext(), 0, brightnessIncreaseIntent, PendingIntent.FLAG_IMMUTABLE);
        Intent brightnessDecreaseIntent = new Intent("brightness_decrease").setClass(this.getApplicationContext(), BackgroundViewService.class);
        PendingIntent brightnessDecreasePendingIntent = PendingIntent.getService(this.getApplicationContext(), 0, brightnessDecreaseIntent, PendingIntent.FLAG_IMMUTABLE);
        Intent appMainActivityIntent = new Intent(this.getApplicationContext(), MainActivity.class);
        appMainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent appMainActivityPendingIntent = PendingIntent.getActivity(this.getApplicationContext(), 0, appMainActivityIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // From Android S a separate layout is used, matching the decorated style set in
        // updateNotification.
        remoteViews = new RemoteViews(this.getPackageName(), android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? R.layout.custom_notification_33 : R.layout.custom_notification);
        remoteViews.setOnClickPendingIntent(R.id.on_off, onOffPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.filter, isWidgetPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.saving, isSavingPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.brightness_increase, brightnessIncreasePendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.brightness_decrease, brightnessDecreasePendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.appIcon, appMainActivityPendingIntent);
        isOn = BrightnessPrefs.getBoolean(this.getApplicationContext(), "isOn", false);

        if (isOn) {
            showOverlay();
        } else {
            removeOverlay();
        }
        // From Android O the condition is always true, so there the notification is posted
        // whatever isOn and isStatusBar hold.
        if (isOn || isStatusBar || (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)) updateNotification();
        try {
            BrightnessTimerTask hourlyTask = new BrightnessTimerTask(this, 1);
            hourlyTimer = new Timer();
            // The hourly task runs now and then every 3,600,000 ms until onDestroy cancels it.
            hourlyTimer.schedule(hourlyTask, 0, 3600000);
        } catch (Exception ignored) {
        }
        IntentFilter intentFilter2 = new IntentFilter("bc_set_notification");
        intentFilter2.addAction("bc_set_fillter_on_off");
        intentFilter2.addAction("bc_service_set_brightness");
        intentFilter2.addAction("bc_service_set_on_off");
        intentFilter2.addAction("bc_service_set_widget_on_off");
        intentFilter2.addAction("bc_service_set_update_view");
        intentFilter2.addAction("bc_service_set_view_hide");
        intentFilter2.addAction("bc_service_saving_on_off");
        LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(actionReceiver, intentFilter2);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        // Screen-on and user-present are system broadcasts, so this receiver is registered with
        // the context rather than locally.
        registerReceiver(screenReceiver, intentFilter);
        BackgroundViewTask startTask = new BackgroundViewTask(this, 0);
        // The start task runs after onCreate returns, on the thread whose looper the handler was
        // built on.
        handler.post(startTask);
    }

    @Override
    public final void onDestroy() {
        // Tears down what onCreate set up: the overlay, the local receiver, the notification, both
        // timers, queued handler work, and the screen receiver, whose unregistration errors are
        // ignored.
        super.onDestroy();
        removeOverlay();
        LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(actionReceiver);
        stopForeground(false);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1);
        System.gc();
        if (hourlyTimer != null) {
            hourlyTimer.cancel();
            hourlyTimer = null;
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        screenHandler.removeCallbacksAndMessages(null);
        try {
            unregisterReceiver(screenReceiver);
        } catch (Exception ignored) {
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Events are ignored. The running service is what the TYPE_ACCESSIBILITY_OVERLAY window in
     * showOverlay relies on.
     */
    @Override
    public final void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public final void onServiceConnected() {
        // On the first connection after accessibility is granted, the flag is stored and
        // MainActivity is opened. Later connections do nothing.
        boolean is_accessibility = BrightnessPrefs.getBoolean(this.getApplicationContext(), "isAccessibility", false);
        if (!is_accessibility) {
            BrightnessPrefs.putBoolean(getBaseContext(), "isAccessibility", true);
            Intent startMain = new Intent(this, MainActivity.class);
            startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(startMain);
        }
    }

    @Override
    public final void onInterrupt() {
    }
}
