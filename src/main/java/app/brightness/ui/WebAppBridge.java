/*
 * Serves as the JavaScript bridge for FreeActivity's WebView, letting the page queue work and read
 * or extend the free-period state. setProcess hands its arguments to a ProcessTask on the
 * activity's handler. setProcessString answers synchronously by key, "lodingCount" and
 * "webFreeInfo" return values and "addDays" updates the stored "freeExpireDate".
 */
package app.brightness.ui;

import android.webkit.JavascriptInterface;

import com.alvolia.android.brightness.FreeActivity;

import app.helpers.AppHelper;
import app.webview.BrightnessPrefs;

import tasks.ProcessTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * JavaScript bridge for FreeActivity's WebView.
 */
public final class WebAppBridge {

    public final FreeActivity activity;

    public WebAppBridge(FreeActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void setProcess(final String str, final String str2, final String ver) {
        // Posting moves the work off the JavaScript bridge thread onto the handler's thread; kind
        // 1 selects the ProcessTask behaviour.
        activity.handler.post(new ProcessTask(this, str, str2, ver, 1));
    }

    @JavascriptInterface
    public String setProcessString(String str, String str2, String verParam) {
        String str3 = "";
        if (str.equals("lodingCount")) {
            // Counts loaded ads, so the result is 0, 1 or 2.
            int count = activity.interstitialAd != null ? 1 : 0;
            if (activity.rewardedAd != null) {
                count++;
            }
            str3 = String.valueOf(count);
        } else if (str.equals("webFreeInfo")) {
            int state = AppHelper.getFreeExpireState(activity.getApplicationContext());
            int remainDays = 0;
            // Remaining days are computed only for states 0 and 1; other states report 0.
            if (state == 0 || state == 1) {
                String expireStr = BrightnessPrefs.getString(activity.getBaseContext(), "freeExpireDate", AppHelper.getDateString(-1));
                try {
                    Date expireDate = new SimpleDateFormat("yyyyMMdd").parse(expireStr);
                    Date toDate = new SimpleDateFormat("yyyyMMdd").parse(AppHelper.getDateString(0));
                    // Milliseconds to whole days, e.g. a 3 × 86400000 ms gap gives 3; past dates
                    // clamp to 0, and a parse failure keeps 0.
                    long dayCount = (expireDate.getTime() - toDate.getTime()) / 1000 / 86400;
                    remainDays = (int) (dayCount < 0 ? 0 : dayCount);
                } catch (Exception e) {
                }
            }
            str3 = String.valueOf(state) + "|" + String.valueOf(remainDays);
        }

        if (str.equals("addDays")) {
            activity.maxHistoryDepth = Integer.parseInt(str2);
            try {
                String expireStr = BrightnessPrefs.getString(activity.getApplication(), "freeExpireDate", AppHelper.getDateString(-1));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                // yyyyMMdd strings compare numerically in date order, which the check below relies
                // on.
                String nowDateString = sdf.format(Calendar.getInstance().getTime());
                // An expired date is extended from today
                if (Integer.valueOf(expireStr).intValue() < Integer.valueOf(nowDateString).intValue()) {
                    expireStr = nowDateString;
                }
                Date expireDate = sdf.parse(expireStr);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(expireDate);
                // Field 5 is Calendar.DAY_OF_MONTH, so adding rolls over month and year ends.
                calendar.add(5, activity.maxHistoryDepth);
                BrightnessPrefs.putString(activity.getApplication(), "freeExpireDate", sdf.format(calendar.getTime()));
            } catch (Exception e2) {
            }
        }
        // "addDays" and unknown keys return the empty string.
        return str3;
    }
}
