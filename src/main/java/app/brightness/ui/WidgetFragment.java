/*
 * Edits the floating widget settings and starts or stops the widget service to match them.
 * onResume loads the stored toggle and seek values with listeners detached, then attaches this
 * fragment to the toggles and two WidgetSeekListener instances for size and alpha. Toggle changes
 * are saved to BrightnessPrefs. The main widget toggle also checks overlay permission, starts
 * BackgroundViewService when needed and asks for a notification update through a local broadcast.
 * onCreateView restarts the widget service when it is stored as on.
 */
package app.brightness.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.alvolia.android.brightness.BackgroundViewService;
import com.alvolia.android.brightness.MainActivity;
import com.alvolia.android.brightness.R;
import com.alvolia.android.brightness.WidgetService;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.helpers.AppHelper;
import app.webview.BrightnessPrefs;

public class WidgetFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
    public ToggleButton widgetToggle;
    public Boolean initialized = false;
    /**
     * Mode 0 handles icon size and mode 1 icon alpha. WidgetSeekListener treats every mode other
     * than 0 as alpha.
     */
    public final WidgetSeekListener widgetSizeListener = new WidgetSeekListener(this, 0);
    public final WidgetSeekListener widgetAlphaListener = new WidgetSeekListener(this, 1);
    /**
     * Registered for "bc_set_is_widget" in onCreateView and unregistered in onDestroyView.
     */
    public final MultiBroadcastReceiver statusReceiver = new MultiBroadcastReceiver(this, 1);

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //不要イベントなので、initilizedをfalseに変更
        initialized=false;
        // Pairs with the registration in onCreateView.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(statusReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Bound once per view. onDestroyView resets initialized so that a recreated view gets its
        // own lookups and listeners.
        if(!initialized) {
            // UIの初期化
            widgetToggle = getView().findViewById(R.id.widgetToggle);
            ToggleButton widgetSideToggle = getView().findViewById(R.id.widgetSideToggle);
            ToggleButton widgetIsControlToggle = getView().findViewById(R.id.widgetIsControlToggle);
            ToggleButton widgetIsMoveToggle = getView().findViewById(R.id.widgetIsMoveToggle);
            SeekBar widgetSizeSeek = getView().findViewById(R.id.widgetSizeSeek);
            TextView widgetSizeText = getView().findViewById(R.id.widgetSizeText);
            SeekBar widgetAlphaSeek = getView().findViewById(R.id.widgetAlphaSeek);
            TextView widgetAlphaText = getView().findViewById(R.id.widgetAlphaText);
            Boolean isWidget = BrightnessPrefs.getBoolean(getContext(),"isWidget",false);
            Boolean widgetSide = BrightnessPrefs.getBoolean(getContext(),"widgetSide",false);
            Boolean widgetIsControl = BrightnessPrefs.getBoolean(getContext(),"widgetIsControl",false);
            Boolean widgetIsMove = BrightnessPrefs.getBoolean(getContext(),"widgetIsMove",false);
            int widgetSize = BrightnessPrefs.getInt(35, getContext(),"widgetIconSize");
            int widgetAlpha = BrightnessPrefs.getInt(100, getContext(),"widgetIconAlpha");
            // コントロールの設定
            widgetToggle.setOnCheckedChangeListener(null);
            widgetSideToggle.setOnCheckedChangeListener(null);
            widgetIsControlToggle.setOnCheckedChangeListener(null);
            widgetIsMoveToggle.setOnCheckedChangeListener(null);
            // Listeners were removed just above, so restoring states does not run
            // onCheckedChanged. Otherwise loading would flip isWidget, start services or open the
            // permission dialog.
            widgetToggle.setChecked(isWidget);
            widgetSideToggle.setChecked(widgetSide);
            widgetIsControlToggle.setChecked(widgetIsControl);
            widgetIsMoveToggle.setChecked(widgetIsMove);
            widgetSizeSeek.setMax(100);
            // Progress is restored before the seek listeners are attached, so loading does not
            // write the value back or send a size or alpha broadcast.
            widgetSizeSeek.setProgress(widgetSize);
            widgetSizeText.setText(String.valueOf(widgetSize) + "%");
            widgetAlphaSeek.setProgress(widgetAlpha);
            widgetAlphaText.setText(String.valueOf(widgetAlpha) + "%");
            // 以後はいベントを受け取る
            widgetSizeSeek.setOnSeekBarChangeListener(widgetSizeListener);
            widgetAlphaSeek.setOnSeekBarChangeListener(widgetAlphaListener);
            widgetToggle.setOnCheckedChangeListener(this);
            widgetSideToggle.setOnCheckedChangeListener(this);
            widgetIsControlToggle.setOnCheckedChangeListener(this);
            widgetIsMoveToggle.setOnCheckedChangeListener(this);
            initialized=true;
        }
    }

    /**
     * Maps a short name to a local broadcast action and sends an intent that carries only that
     * action. Any other name returns without sending.
     */
    public void sendWidgetBroadcast(String getType){
        Intent intent;
        if(getType=="set_widget_size") {
            intent = new Intent("bc_widget_set_widget_size");
        }else if(getType=="set_widget_alpha") {
            intent = new Intent("bc_widget_set_widget_alpha");
        }else if(getType=="service_set_notification"){
            intent = new Intent("bc_set_notification");
        }else{
            return;
        }
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * Does nothing without overlay permission or while WidgetService already runs, so calling it
     * repeatedly starts the service once. A failure to start is ignored.
     */
    public void startWidgetService(){
        Boolean canDraw = Settings.canDrawOverlays(getContext());
        if (canDraw && !(AppHelper.isServiceRunning(getContext(), WidgetService.class))) {
            try {
                getContext().startService(new Intent(getContext(), WidgetService.class));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Exceptions from stopService are ignored.
     */
    public void stopWidgetService(){
        try{
            getContext().stopService(new Intent(getContext(), WidgetService.class));
        }catch(Exception e){
        }
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Context context = getContext();
        int id = buttonView.getId();
        if (id == R.id.widgetToggle) {
            // Without overlay permission the toggle is refused. A consent dialog is shown on
            // MainActivity.instance, only if it is not finishing, and the toggle is switched back
            // off.
            Boolean canDraw = Settings.canDrawOverlays(context);
            if (!canDraw) {
                MainActivity activity = MainActivity.instance;
                //Activityを取得
                if (!Settings.canDrawOverlays(activity)) {
                    MainDialogClickHandler positiveListener = new MainDialogClickHandler(activity, 4);
                    MainDialogClickHandler negativeListener = new MainDialogClickHandler(activity, 5);
                    if (!activity.isFinishing()) {
                        //ユーザーに同意を求めるダイアログを表示
                        String title = activity.getString(R.string.overlay_dialog_title);
                        String message = activity.getString(R.string.overlay_dialog_message);
                        String positiveText = activity.getString(R.string.overlay_dialog_positive);
                        String negativeText = activity.getString(R.string.overlay_dialog_negative);
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(title);
                        builder.setMessage(message);
                        builder.setPositiveButton(positiveText, positiveListener);
                        builder.setNegativeButton(negativeText, negativeListener);
                        Dialog dialog = builder.create();
                        dialog.show();
                    }
                }
                //Vetoする
                widgetToggle.setOnCheckedChangeListener(null);
                // The listener is detached for this call so the revert does not re-enter this
                // method.
                widgetToggle.setChecked(false);
                widgetToggle.setOnCheckedChangeListener(this);
                return;
            }
            // The action follows the stored isWidget, not isChecked. A stored false starts the
            // services and a stored true stops the widget service; the stored value is then
            // flipped.
            Boolean isWidget = BrightnessPrefs.getBoolean(getContext(),"isWidget",false);
            Boolean isOn = BrightnessPrefs.getBoolean(getContext(),"isOn",false);
            Boolean isStatusBar = BrightnessPrefs.getBoolean(getContext(),"isStatusBar",true);
            if (!isWidget) {
                if(!AppHelper.isServiceRunning(getContext(), BackgroundViewService.class)) {
                    if(!AppHelper.isServiceRunning(getContext(), BackgroundViewService.class)) {
                        // BackgroundViewService is started before WidgetService whenever it is not
                        // already running.
                        getContext().startService(new Intent(getContext(), BackgroundViewService.class));
                    }
                }
                startWidgetService();
            } else {
                stopWidgetService();
            }
            BrightnessPrefs.putBoolean(getContext(),"isWidget",!isWidget);
            // The notification update is sent only while BackgroundViewService runs and isOn or
            // isStatusBar is true.
            if(AppHelper.isServiceRunning(getContext(), BackgroundViewService.class)) {
                if(isOn||isStatusBar) sendWidgetBroadcast("service_set_notification");
            }
        } else if (id == R.id.widgetSideToggle) {
            // widgetSide and widgetIsMove are only stored here. WidgetTouchListener reads both
            // from BrightnessPrefs on each touch, so they apply without a service restart.
            BrightnessPrefs.putBoolean(getContext(),"widgetSide",isChecked);
        } else if (id == R.id.widgetIsControlToggle) {
            BrightnessPrefs.putBoolean(getContext(),"widgetIsControl",isChecked);
            // While the widget is on, WidgetService is stopped and started again after the new
            // widgetIsControl value is stored.
            if(BrightnessPrefs.getBoolean(getContext(),"isWidget",false)){
                stopWidgetService();
                startWidgetService();
            }
        } else if (id == R.id.widgetIsMoveToggle) {
            BrightnessPrefs.putBoolean(getContext(),"widgetIsMove",isChecked);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_widget, container, false);
        // Brings WidgetService back when the widget is stored as on but the service is not
        // running.
        if(BrightnessPrefs.getBoolean(getContext(),"isWidget",false) && !(AppHelper.isServiceRunning(getContext(), WidgetService.class))) startWidgetService();
        // register receiver
        IntentFilter receiverFilter = new IntentFilter("bc_set_is_widget");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(statusReceiver, receiverFilter);
        return view;
    }
}
