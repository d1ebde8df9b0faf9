/*
 * Handles touches on the floating widget in one of three modes chosen at construction, keeping
 * drag state in fields of the shared WidgetService. Mode 0 covers the icon. ACTION_DOWN records
 * the start point, screen size and a clamped start position, and ACTION_MOVE moves the container
 * with the finger. ACTION_UP either saves the dropped position, with optional edge snapping, or
 * treats the gesture as a tap that toggles isOn. Mode 1 raises the stored brightness and any other
 * mode lowers it on ACTION_DOWN, then broadcasts the change.
 */
package app.brightness.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.alvolia.android.brightness.MainActivity;
import com.alvolia.android.brightness.R;
import com.alvolia.android.brightness.WidgetService;

import app.helpers.AppHelper;
import app.webview.BrightnessPrefs;

public final class WidgetTouchListener implements View.OnTouchListener {
    public final int mode;
    public final WidgetService service;

    public WidgetTouchListener(WidgetService service, int mode){
        this.mode=mode;
        this.service=service;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(mode){
            case 0:
                // Returning false while the icon is missing leaves the event unhandled. Every mode
                // does this.
                if (service.iconView == null)
                    return false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw coordinates are screen based, so later moves compare against them
                        // regardless of where the view sits.
                        service.touchStartX = event.getRawX();
                        service.touchStartY = event.getRawY();
                        // widgetWidth and widgetHeight hold the starting x and y of the layout.
                        // ACTION_MOVE adds the finger offset to them.
                        service.widgetWidth = service.layoutParams.x;
                        service.widgetHeight = service.layoutParams.y;

                        // 以下のように画面サイズを取得すると、途中で端末の向きが変わっても対応できます
                        Display display1;
                        // Screen size is read on every press, so a rotation since the last touch
                        // is picked up. Height comes from getRealSize and width from getSize.
                        WindowManager wm1 = (WindowManager) service.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                        display1 = wm1.getDefaultDisplay();
                        Point size1 = new Point();
                        // displayからサイズの取得
                        display1.getRealSize(size1);
                        service.screenHeight = size1.y;

                        Display display2;
                        WindowManager wm2 = (WindowManager) service.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                        display2 = wm2.getDefaultDisplay();
                        Point size2 = new Point();
                        // displayからサイズを取得
                        display2.getSize(size2);
                        service.screenWidth = size2.x;

                        Resources resources = service.getApplicationContext().getResources();
                        int statusBarHeight = 0;
                        // リソースから"status_bar_height"という名の変数のリソースIDを取得（戻値は0 = null）
                        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
                        if (resourceId > 0) {
                            statusBarHeight = resources.getDimensionPixelSize(resourceId);
                        }

                        // 右端のX座標と下端のY座標について、次のif文で微調整
                        if (service.widgetWidth <= 0) service.widgetWidth = 0;
                        // The start x is clamped to the screen, so with a 1080 px width and a 100
                        // px icon an x of 1050 becomes 980. The y clamp subtracts halfIconSize * 2
                        // more when isControl is on.
                        if (service.widgetWidth >= (service.screenWidth - service.iconSize)) {
                            service.widgetWidth = service.screenWidth - service.iconSize;
                        }
                        if (service.widgetHeight <= 0) service.widgetHeight = 0;
                        if (service.widgetHeight >= (service.screenHeight - service.iconSize - (service.isControl ? service.iconSize + service.halfIconSize * 2 : 0))) {
                            service.widgetHeight = service.screenHeight - service.iconSize;
                            if (service.isControl) {
                                service.widgetHeight = service.widgetHeight - service.halfIconSize * 2;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        boolean widgetSide = BrightnessPrefs.getBoolean(service.getApplicationContext(),"widgetSide",false);
                        // 移動量がある一定値を超えなければonClickと判別し,エッジ処理を行わない
                        long moveX = (int) (event.getRawX() - service.touchStartX);
                        long moveY = (int) (event.getRawY() - service.touchStartY);
                        double moveRageX = 0.005;
                        double moveRageY = 0.005;
                        // A gesture counts as a drag when an offset passes 0.5% of a screen
                        // dimension, with screenHeight used for x and screenWidth for y. With
                        // screenHeight 2000 the x limit is 10 px, so a 12 px move is a drag;
                        // smaller moves are taps.
                        if (moveX > service.screenHeight * moveRageX || moveY > service.screenWidth * moveRageY || moveX < -service.screenHeight * moveRageX || moveY < -service.screenWidth * moveRageY) {
                            // With widgetSide on, a drop in the top 15% of the height snaps to y
                            // 0. A drop below 85% of the height, less the control area when
                            // isControl is on, snaps to the bottom. Anything between snaps to the
                            // left or right edge by the half of the screen x lies in.
                            if (widgetSide) {
                                double ratioY = 0.15;
                                if (service.layoutParams.y <= service.screenHeight * ratioY) {
                                    service.layoutParams.y = 0;
                                } else {
                                    double fixedRatio = 0.85;
                                    if (service.layoutParams.y > service.screenHeight * fixedRatio - (service.isControl ? service.iconSize + service.halfIconSize * 2 : 0)) {
                                        service.layoutParams.y = service.screenHeight - service.iconSize - (service.isControl ? service.halfIconSize * 2 : 0);
                                    } else {
                                        // For example, with screenWidth 1080 an x of 700 is past
                                        // 540, so x becomes 1080 minus iconSize.
                                        if (service.layoutParams.x < service.screenWidth / 2) {
                                            service.layoutParams.x = 0;
                                        } else {
                                            service.layoutParams.x = service.screenWidth - service.iconSize;
                                        }
                                    }
                                }
                                service.windowManager.updateViewLayout(service.container, service.layoutParams);
                            }
                            // The position is saved after every drag, snapped or not.
                            BrightnessPrefs.putInt(service.layoutParams.x, service.getApplicationContext(), "widgetX");
                            BrightnessPrefs.putInt(service.layoutParams.y, service.getApplicationContext(), "widgetY");
                        } else if (AppHelper.getFreeExpireState(service.getApplicationContext()) == 0 && !service.isOn) {
                            // Reached on a tap when getFreeExpireState returns 0 and isOn is
                            // false. It opens MainActivity with call_type free instead of turning
                            // isOn on, while turning it off is still allowed.
                            Intent intent = new Intent(service.getApplicationContext(), MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("call_type", "free");
                            service.startActivity(intent);
                        } else {
                            //isOnにリバースを格納
                            BrightnessPrefs.putBoolean(service.getApplicationContext(),"isOn",(!service.isOn));
                            //再度規定値を読み込む
                            service.isOn = BrightnessPrefs.getBoolean(service.getApplicationContext(),"isOn",false);
                            // isOn was read back from BrightnessPrefs after the write, so the icon
                            // and the broadcast follow the stored value.
                            service.iconView.setBackgroundResource(service.isOn ? R.drawable.notification_widget_on : R.drawable.notification_widget_off);
                            service.broadcastAction("fillter_on_off");
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 移動させた距離（スクロール量）
                        Boolean isMove = BrightnessPrefs.getBoolean(service.getApplicationContext(),"widgetIsMove",false);
                        // The widget moves only while widgetIsMove is false. With it true, a drag
                        // still ends in ACTION_UP, which can snap and save the unchanged position.
                        if (!isMove) {
                            int movedX = (int) (event.getRawX() - service.touchStartX);
                            int movedY = (int) (event.getRawY() - service.touchStartY);
                            // New position is start position plus finger offset, so a start x of
                            // 200 and a 50 px move gives x 250. No clamp is applied while moving.
                            service.layoutParams.x = service.widgetWidth + movedX;
                            service.layoutParams.y = service.widgetHeight + movedY;
                            // 新しく位置を制御
                            service.windowManager.updateViewLayout(service.container, service.layoutParams);
                        }
                        break;
                }
                return true;
            case 1:
                if (service.iconView == null)
                    return false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The level is read fresh from BrightnessPrefs on each press rather than taken
                    // from the field.
                    service.brightnessLevel = BrightnessPrefs.getInt(50,service.getApplicationContext(),"brightnessCount");
                    Boolean isLimit = BrightnessPrefs.getBoolean(service.getApplicationContext(),"isLimit",true);
                    int stock = BrightnessPrefs.getInt(10,service.getApplicationContext(),"brightnessUnit");
                    // The cap is 90 only when isLimit is true and addClamped(level, stock, 100)
                    // returns more than 90. Otherwise it is 100.
                    int max = isLimit&&(AppHelper.addClamped(service.brightnessLevel,stock,100)>90)?90:100;
                    service.brightnessLevel = AppHelper.addClamped(service.brightnessLevel,stock,max);
                    BrightnessPrefs.putInt(service.brightnessLevel,service.getApplicationContext(),"brightnessCount");
                    // The new level is stored before the three broadcasts are sent.
                    service.broadcastAction("service_set_brightness");
                    service.broadcastAction("set_notification");
                    service.broadcastAction("set_brightness");
                }
                return true;
            default:
                if (service.iconView == null)
                    return false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    int stock = BrightnessPrefs.getInt(10,service.getApplicationContext(),"brightnessUnit");
                    service.brightnessLevel = BrightnessPrefs.getInt(50,service.getApplicationContext(),"brightnessCount");
                    // Lowering passes the negated step with an upper bound of 100, and the isLimit
                    // cap of 90 is not used here.
                    service.brightnessLevel = AppHelper.addClamped(service.brightnessLevel,0-stock,100);
                    BrightnessPrefs.putInt(service.brightnessLevel,service.getApplicationContext(),"brightnessCount");
                    service.broadcastAction("service_set_brightness");
                    service.broadcastAction("set_notification");
                    service.broadcastAction("set_brightness");
                }
                return true;
        }
    }

}
