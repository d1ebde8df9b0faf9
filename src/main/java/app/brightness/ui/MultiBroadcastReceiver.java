package app.brightness.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.internal.ads.Bp;
import com.google.android.gms.internal.ads.Q5;
import com.google.android.gms.internal.ads.Tn;
import com.google.android.gms.internal.ads.Ys;
import com.google.android.gms.internal.ads.Zu;
import com.google.android.gms.internal.ads.bn;
import com.google.android.gms.internal.ads.ic;
import com.google.android.gms.internal.ads.o5;
import com.google.android.gms.internal.ads.wm;
import com.google.android.gms.internal.ads.xH;
import com.alvolia.android.brightness.R;
import com.alvolia.android.brightness.WidgetService;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

import adutils.ShareHelper;
import app.webview.BrightnessPrefs;
import concurrent.ExecutorProvider;
import platform.AlarmPermissionHelper;
import receivers.ReceiverDispatcher;
import updates.WidgetUpdater;

/**
 * getFirstSetBitPos selects the branch in onReceive. setVolumeHitInfo must be of the type that
 * branch casts it to.
 */
public final class MultiBroadcastReceiver extends BroadcastReceiver {
    public final int getFirstSetBitPos;
    public final Object setVolumeHitInfo;

    public MultiBroadcastReceiver(Object target, int i) {
        this.getFirstSetBitPos = i;
        this.setVolumeHitInfo = target;
    }

    /**
     * The no-argument form always takes branch 6, bound to Zu.d.
     */
    public MultiBroadcastReceiver() {
        getFirstSetBitPos = 6;
        setVolumeHitInfo = Zu.d;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (getFirstSetBitPos) {


            case 0:
                String action = intent.getAction();
                BrightnessFragment2 brightnessFragment2 = (BrightnessFragment2) setVolumeHitInfo;
                // Nothing happens while W_3 is unset.
                if (brightnessFragment2.W_3 != null) {
                    if (action.equals("bc_set_brightness")) {
                        int brightness = intent.getIntExtra("brightness", 0);
                        TextView textView = (TextView) brightnessFragment2.W_3.findViewById(R.id.dimmer_textView);
                        SeekBar seekBar = (SeekBar) brightnessFragment2.W_3.findViewById(R.id.dimmer_seekBar);
                        textView.setText(brightness + "%");
                        seekBar.setProgress(brightness);
                        return;
                    } else if (action.equals("bc_set_on_off")) {
                        // The saved isOn flag, not the intent, decides whether the service starts
                        // or stops.
                        boolean isOn = BrightnessPrefs.getBoolean(brightnessFragment2.l(), "isOn", false);
                        brightnessFragment2.brightnessOn = isOn;
                        if (!isOn) {
                            brightnessFragment2.stopBackgroundService();
                            try {
                                // The switch is set with its listener removed, so the change does
                                // not call back into the fragment and repeat the start or stop.
                                // Failures here are ignored.
                                brightnessFragment2.mainSwitch.setOnCheckedChangeListener(null);
                                brightnessFragment2.mainSwitch.setChecked(false);
                                brightnessFragment2.mainSwitch.setOnCheckedChangeListener(brightnessFragment2);
                            } catch (Exception e) {
                            }
                        } else {
                            brightnessFragment2.startBackgroundService();
                            try {
                                brightnessFragment2.mainSwitch.setOnCheckedChangeListener(null);
                                brightnessFragment2.mainSwitch.setChecked(true);
                                brightnessFragment2.mainSwitch.setOnCheckedChangeListener(brightnessFragment2);
                            } catch (Exception e) {
                            }
                        }
                        return;
                    } else {
                        return;
                    }
                }
                return;

            case 1:
                String action2 = intent.getAction();
                final WidgetFragment widgetFragment = (WidgetFragment) setVolumeHitInfo;
                // Only bc_set_is_widget is handled. The saved isWidget flag decides the service
                // state, and the button is synced with its listener detached.
                if (widgetFragment.W_3 != null && action2.equals("bc_set_is_widget")) {
                    final ToggleButton isServiceRunning = (ToggleButton) widgetFragment.W_3.findViewById(R.id.widget_on_off_button);
                    if (!BrightnessPrefs.getBoolean(widgetFragment.l(), "isWidget", false)) {
                        widgetFragment.stopWidgetService();
                        isServiceRunning.setOnCheckedChangeListener(null);
                        isServiceRunning.setChecked(false);
                    } else {
                        widgetFragment.startWidgetService();
                        isServiceRunning.setOnCheckedChangeListener(null);
                        isServiceRunning.setChecked(true);
                    }
                    isServiceRunning.setOnCheckedChangeListener(widgetFragment);
                    return;
                }
                return;

            case 2:
                String action3 = intent.getAction();
                WidgetService widgetService = (WidgetService) setVolumeHitInfo;
                // Unknown actions are ignored.
                if (action3.equals("bc_widget_set_widget_icon")) {
                    widgetService.refreshIconState();
                    return;
                } else if (action3.equals("bc_widget_set_widget_size")) {
                    widgetService.applyIconSize();
                    return;
                } else if (action3.equals("bc_widget_set_widget_alpha")) {
                    widgetService.applyIconAlpha();
                    return;
                } else {
                    return;
                }

            case 3:
                ((o5) setVolumeHitInfo).c();
                return;

            case 4:
                ((Q5) setVolumeHitInfo).c(3);
                return;

            case 5:
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
                // These are the codes passed to bn.k. 0 means the state cannot be read, and 1
                // means not connected. Type 1 and subtype 18 give 2, and type 6 and subtype 13
                // give 5. Type 9 gives 7, and any other type outside the subtype switch gives 8.
                // Codes 3 and 4 come only from subtypes.
                int networkType = 0;
                if (connectivityManager != null) {
                    NetworkInfo activeNetworkInfo = null;
                    boolean infoAvailable = true;
                    try {
                        activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    } catch (SecurityException unused) {
                        infoAvailable = false;
                    }
                    // Without access to the network state the type stays unknown
                    if (infoAvailable) {
                        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                            networkType = 1;
                        } else {
                            int type = activeNetworkInfo.getType();
                            // Types 0, 4 and 5 go to the subtype switch below.
                            if (type != 0 && type != 4 && type != 5) {
                                if (type != 1) {
                                    if (type != 6) {
                                        networkType = type != 9 ? 8 : 7;
                                    } else {
                                        networkType = 5;
                                    }
                                } else {
                                    networkType = 2;
                                }
                            } else {
                                // Mobile connections are classified by their subtype
                                switch (activeNetworkInfo.getSubtype()) {
                                    case 1:
                                    case 2:
                                        networkType = 3;
                                        break;
                                    case 3:
                                    case 4:
                                    case 5:
                                    case 6:
                                    case 7:
                                    case 8:
                                    case 9:
                                    case 10:
                                    case 11:
                                    case 12:
                                    case 14:
                                    case 15:
                                    case 17:
                                        networkType = 4;
                                        break;
                                    case 13:
                                        networkType = 5;
                                        break;
                                    case 18:
                                        networkType = 2;
                                        break;
                                    case 19:
                                    // Subtype 19 and any unlisted subtype map to 6.
                                    default:
                                        networkType = 6;
                                        break;
                                    case 20:
                                        // Subtype 20 yields 9 only when Bp.a is at least 29.
                                        // Otherwise the code stays 0.
                                        if (Bp.a >= 29) {
                                            networkType = 9;
                                        }
                                        break;
                                }
                            }
                        }
                    }
                }
                // For code 5 with Bp.a at least 31, a callback is registered and at once removed.
                // On success this branch does not call bn.k itself.
                if (Bp.a >= 31 && networkType == 5) {
                    try {
                        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                        // This throws on a null manager, and the catch turns that into plain code
                        // 5.
                        telephonyManager.getClass();
                        wm callback = new wm((bn) setVolumeHitInfo);
                        AlarmPermissionHelper.registerTelephonyCallback(telephonyManager, ExecutorProvider.mainExecutor(context), callback);
                        AlarmPermissionHelper.unregisterTelephonyCallback(telephonyManager, callback);
                        return;
                    } catch (RuntimeException unused2) {
                        bn.k((bn) setVolumeHitInfo, 5);
                        return;
                    }
                } else {
                    bn.k((bn) setVolumeHitInfo, networkType);
                    return;
                }

            case 6:
                // Only screen off and screen on are handled. In both, a is called with the new
                // state before b is updated.
                if (!intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
                    if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
                        ((Zu) setVolumeHitInfo).a(false, ((Zu) setVolumeHitInfo).c);
                        ((Zu) setVolumeHitInfo).b = false;
                        return;
                    }
                    return;
                }
                ((Zu) setVolumeHitInfo).a(true, ((Zu) setVolumeHitInfo).c);
                ((Zu) setVolumeHitInfo).b = true;
                return;

            case 7:
                // This skips the sticky value replayed at registration, so only fresh broadcasts
                // are passed on.
                if (!isInitialStickyBroadcast()) {
                    ((ic) setVolumeHitInfo).j(xH.c(context, intent, (Tn) ((ic) setVolumeHitInfo).z, (Ys) ((ic) setVolumeHitInfo).y));
                    return;
                }
                return;

            case 8:
                ((WidgetUpdater) setVolumeHitInfo).refresh();
                return;

            case 9:
                androidx.savedstate.c registry = (androidx.savedstate.c) setVolumeHitInfo;
                synchronized (registry) {
                    // Forward the intent to every registered receiver whose filter has its action
                    ArrayList<BroadcastReceiver> receivers = new ArrayList<>();
                    // Keys are held weakly, so an entry can vanish once its receiver is no longer
                    // strongly reachable.
                    for (Map.Entry entry : ((WeakHashMap<BroadcastReceiver, IntentFilter>)registry.u).entrySet()) {
                        if (((IntentFilter)entry.getValue()).hasAction(intent.getAction())) {
                            receivers.add((BroadcastReceiver)entry.getKey());
                        }
                    }
                    int count = receivers.size();

                    for (int i = 0; i < count; ++i) {
                        ((BroadcastReceiver)receivers.get(i)).onReceive(context, intent);
                    }
                    return;
                }

            case 10:

                // USER_PRESENT sets screenUnlocked and SCREEN_OFF clears it. Other actions leave
                // it as it was.
                boolean equals = Objects.equals(intent.getAction(), "android.intent.action.USER_PRESENT");
                ShareHelper helper = (ShareHelper) setVolumeHitInfo;
                boolean value;
                if (equals) {
                    value = true;
                    helper.screenUnlocked = value;
                } else if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
                    value = false;
                    helper.screenUnlocked = value;
                }
                return;

            default:

                // A null intent is ignored.
                if (intent != null) {
                    ((ReceiverDispatcher) setVolumeHitInfo).dispatch(intent);
                }
                return;
        }
    }
}
