/*
 * Handles account notice calls coming from the account web page. process either hands off to
 * AccountNoticeScript's asynchronous params request, when the script has a handler code, or reads
 * the code and data query parameters and runs handleProtocolCode. handleProtocolCode matches the
 * code against fixed string values, updating stored user data, callbacks, collection flags or the
 * activity result. Its return value decides whether process then broadcasts an AccountNoticeEvent
 * on EventBus and as live-data event 12. The handler query parameter is kept in the static
 * handlerName, which sendClientInfo later uses to address its JavaScript reply to the page.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.account.bean.AccountSdkMTAppClientInfo;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.bean.AccountShippingAddress;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.open.AccountUserBean;
import com.renvozo.library.account.util.AccountPreferences;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountUserUtils;
import com.renvozo.library.account.util.DeviceInfoUtils;
import com.renvozo.library.account.util.HistoryAccountUtils;
import com.renvozo.library.account.util.JsonUtils;
import com.renvozo.library.account.util.LoginConnectUtils;
import com.renvozo.library.account.util.UserHistoryUtils;
import com.renvozo.library.account.widget.AccountSdkWebView;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import jsbridge.AccountNoticeScript;
import livedata.AccountLiveEvent;
import notice.AccountNoticeEvent;
import privacy.CollectionSettings;

public final class AccountSdkJsFunAccountNotice extends AccountSdkProtocolHandler {
    /**
     * Shared across all handler instances; each process call overwrites it, with null when the URI
     * has no handler parameter, and sendClientInfo reads it.
     */
    public static String handlerName;

    @Override
    public final void onLoadStart(Uri uri) {
    }

    @Override
    public final void onLoadFinish(Uri uri) {
    }

    @Override
    public final boolean process(Uri uri, FragmentActivity activity, final AccountSdkWebView webView) {
        AccountSdkLog.d("AccountSdkJsFunAccountNotice#process => uri=" + uri + ",activity=" + activity + ",webView=" + webView);
        AccountNoticeScript noticeScript = new AccountNoticeScript(activity, webView, uri);
        handlerName = uri.getQueryParameter("handler");
        // With a handler code the work is delegated to the callback, and neither
        // handleProtocolCode nor the event broadcast runs here.
        if (noticeScript.hasHandlerCode()) {
            noticeScript.requestParams(new AccountNoticeParamsCallback(this, noticeScript, activity, webView));
        } else {
            String protocolCode = uri.getQueryParameter("code");
            String protocolData = uri.getQueryParameter("data");
            boolean result = handleProtocolCode(activity, webView, protocolCode, protocolData);
            // Only a false result broadcasts; codes that finish the activity with a result or post
            // a verify result return true and stay silent.
            if (!result) {
                AccountNoticeEvent event = new AccountNoticeEvent(activity, protocolCode, protocolData);
                EventBus.getDefault().post(event);
                AccountSdk.eventLiveData.postValue(new AccountLiveEvent(12, event));
            }
        }
        // Always true, so every URI routed here is reported as handled whatever the branch.
        return true;
    }

    /**
     * Returns true only for 2004, 1010, 1011, 1012, 1013 and 5008; every other code, including
     * unknown ones, returns false. The 5003 and 4001/4002 branches return only when a callback is
     * set; otherwise they fall through the later checks, match nothing and reach the final false.
     */
    public final boolean handleProtocolCode(final Activity activity, final CommonWebView webView, String protocolCode, final String protocolData) {
        AccountSdkLog.d("dealProtocolUpdateUserInfo " + protocolCode + ", " + protocolData);

        if ("5000".equals(protocolCode)) {
            AccountUserBean user = JsonUtils.fromJson(protocolData, AccountUserBean.class);
            // A bean that fails to parse is skipped, but false is still returned so the notice is
            // broadcast.
            if (user != null) {
                AccountUserUtils.updateUserInfo(user);
            }
            return false;
        }

        if ("5001".equals(protocolCode)) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE)
                AccountSdkLog.i(">>>>> clear history user info");
            AccountSdk.clearUserInfo();
            return false;
        }

        if ("5003".equals(protocolCode)) {
            AccountSdkProtocolHandler.Callback protocolHandler = getCallback();
            if (protocolHandler != null) {
                protocolHandler.onJumpLink();
                return false;
            }
        }

        if ("4001".equals(protocolCode) || "4002".equals(protocolCode)) {
            AccountSdkProtocolHandler.Callback protocolHandler = getCallback();
            if (protocolHandler != null) {
                protocolHandler.onClosePage();
                return false;
            }
        }

        // Both codes record the new phone in login history, patch the cached user JSON, then
        // notify the callback; the callback runs even if parsing or saving threw.
        if ("2001".equals(protocolCode) || "2000".equals(protocolCode)) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("user change phone success" + " " + protocolData);
            }

            try {
                JSONObject json = new JSONObject(protocolData);
                AccountSdkUserHistoryBean historyBean = new AccountSdkUserHistoryBean();
                // 近期登录记录的uid
                historyBean.setUid(AccountSdk.getUserId());
                // optInt gives 0 when phone_cc is absent or not numeric; for phone_cc 44 the
                // history gets the string "44" and the user bean the int 44.
                int phoneCc = json.optInt("phone_cc");
                historyBean.setPhone_cc(String.valueOf(phoneCc));
                historyBean.setPhone(json.optString("phone"));
                UserHistoryUtils.saveUserHistory(historyBean);

                //修改用户信息
                AccountPreferences manager = new AccountPreferences(BaseApplication.getApplication(), "ACCOUNT_TABLE");
                String stringUserBean = manager.getString("PREFERENCES_KEY_USER", "");

                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE)
                    AccountSdkLog.d("original user data: " + stringUserBean);

                AccountUserBean userBean = JsonUtils.fromJson(stringUserBean, AccountUserBean.class);
                if (userBean != null) {
                    //只修改手机号字段
                    userBean.setPhoneCc(phoneCc);
                    userBean.setPhone(historyBean.getPhone());
                    // optString returns an empty string for missing keys, so each associated field
                    // is overwritten only when the notice carries it. A present assoc_phone also
                    // sets the has-associated flag. The bean is then written back under the same
                    // key it was read from.
                    if (!TextUtils.isEmpty(json.optString("assoc_uid"))) {
                        userBean.setAssocUid(json.optLong("assoc_uid"));
                    }
                    if (!TextUtils.isEmpty(json.optString("assoc_phone_cc"))) {
                        userBean.setAssocPhoneCc(json.optInt("assoc_phone_cc"));
                    }
                    if (!TextUtils.isEmpty(json.optString("assoc_phone"))) {
                        userBean.setAssocPhone(json.optString("assoc_phone"));
                        userBean.setHasAssocPhone(true);
                    }

                    stringUserBean = JsonUtils.gson.toJson(userBean);
                    manager.putString("PREFERENCES_KEY_USER", stringUserBean);
                    manager.apply();

                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE)
                        AccountSdkLog.d("update user data: " + stringUserBean);
                }

            } catch (Exception e) {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE)
                    AccountSdkLog.w("updateUserBindPhone " + e);
            }

            AccountSdkProtocolHandler.Callback protocolHandler = getCallback();
            if (protocolHandler != null) {
                protocolHandler.onPhoneChanged();
            }
            return false;
        }

        if ("2003".equals(protocolCode)) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("user delete phone success" + " " + protocolData);
            }
            try {
                JSONObject json = new JSONObject(protocolData);
                // 修改AccountUserBean 数据的关联手机
                AccountPreferences manager = new AccountPreferences(BaseApplication.getApplication(), "ACCOUNT_TABLE");
                String stringUserBean = manager.getString("PREFERENCES_KEY_USER", "");

                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE)
                    AccountSdkLog.d("original user data: " + stringUserBean);

                AccountUserBean userBean = JsonUtils.fromJson(stringUserBean, AccountUserBean.class);
                if (userBean != null) {
                    String checkPhone = json.optString("phone");
                    // The associated phone is cleared only when the deleted number equals the
                    // stored one; otherwise the bean is saved back unchanged.
                    if (!TextUtils.isEmpty(checkPhone) && checkPhone.equals(userBean.getAssocPhone())) {
                        userBean.setAssocUid(0L);
                        userBean.setAssocPhone("");
                        userBean.setAssocPhoneCc(0);
                        userBean.setHasAssocPhone(false);
                    }

                    stringUserBean = JsonUtils.gson.toJson(userBean);
                    manager.putString("PREFERENCES_KEY_USER", stringUserBean);
                    manager.apply();

                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE)
                        AccountSdkLog.d("update user data: " + stringUserBean);

                }
            } catch (JSONException e) {
                // Only JSONException is caught, so a parse failure still reaches the live-data
                // event below.
                AccountSdkLog.e(e.toString(), e);
            }

            // setValue, unlike the postValue used in process, must run on the main thread; event
            // 10 is sent even when the stored user was not changed.
            AccountSdk.eventLiveData.setValue(new AccountLiveEvent(10, new Object()));

            return false;
        }

        if ("1009".equals(protocolCode)) {
            try {
                // optBoolean yields false when allowCollection is absent, so a missing flag counts
                // as a refusal.
                boolean allowCollection = new JSONObject(protocolData).optBoolean("allowCollection");
                // Logged-in users and guests keep separate collection consent flags.
                if (AccountSdk.isLogin()) {
                    CollectionSettings.userAllowCollection = allowCollection;
                } else {
                    CollectionSettings.guestAllowCollection = allowCollection;
                }
                // The page is answered with device info, emptied out when consent is false.
                sendClientInfo(webView, allowCollection);
                return false;
            } catch (JSONException e) {
                AccountSdkLog.e(e.toString(), e);
                return false;
            }
        }

        // This branch has no return. After marking the connection and adding the current user to
        // recent history, control falls through the remaining checks to the final false, so the
        // notice is still broadcast.
        if ("5004".equals(protocolCode)) {
            try {
                LoginConnectUtils.updateConnectState(true);
            } catch (Exception e) {
                AccountSdkLog.e(e.toString(), e);
            }

            // 添加到最近登录历史
            AccountSdkUserHistoryBean historyBean = UserHistoryUtils.getCurrentUserHistory();
            if (historyBean != null) {
                HistoryAccountUtils.addHistory(historyBean);
            }
        }

        //关闭此页面
        if ("5015".equals(protocolCode)) {
            // Unlike 1010, this finishes with no result Intent and returns false, so the notice is
            // also broadcast.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            return false;
        }

        if ("6000".equals(protocolCode)) {
            if (!TextUtils.isEmpty(protocolData)) {
                try {
                    new JSONObject(protocolData).getString("type");
                } catch (JSONException e) {
                    AccountSdkLog.e(e.toString(), e);
                }
            }
            return false;
        }

        if ("2004".equals(protocolCode)) {
            // Posts verify result 0 and returns true, so no AccountNoticeEvent is sent.
            AccountUserUtils.postVerifyResult(0, null);
            return true;
        } else if ("1010".equals(protocolCode)) {
            activity.setResult(Activity.RESULT_OK, new Intent());
            activity.finish();
            return true;
        }

        if ("1011".equals(protocolCode)) {
            Intent intent = new Intent();
            try {
                JSONObject json = new JSONObject(protocolData);
                intent.putExtra("phone_cc", json.optString("phone_cc"));
                intent.putExtra("phone", json.optString("phone"));
            } catch (Exception e) {
                AccountSdkLog.e(e.toString(), e);
            }
            // The under-review flag is set even when the data fails to parse, in which case the
            // phone extras are left out.
            intent.putExtra("is_under_review", true);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
            return true;
        }

        if ("1012".equals(protocolCode) || "1013".equals(protocolCode)) {
            Intent intent = new Intent();
            // The caller tells 1012 from 1013 by this extra.
            intent.putExtra("account_notice_code", protocolCode);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
            return true;
        }

        if ("5008".equals(protocolCode)) {
            Intent intent = new Intent();
            AccountShippingAddress address = JsonUtils.fromJson(protocolData, AccountShippingAddress.class);
            intent.putExtra("address", address);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
            return true;
        }

        return false;
    }

    /**
     * Builds a client-info message for the page and runs it through the JavaScript bridge. When
     * isAuthorize is false every field is an empty string, so no device details are included. When
     * it is true, network, operator, model, device name, OS version and account UUID are filled
     * in.
     */
    public static void sendClientInfo(final CommonWebView webView, boolean isAuthorize) {
        // A null or empty handler name becomes empty, which toJsHandlerLiteral then quotes.
        if (TextUtils.isEmpty(handlerName)) {
            handlerName = "";
        }
        String jscode;
        AccountSdkMTAppClientInfo accountSdkMTAppClientInfo = new AccountSdkMTAppClientInfo();
        Application application = BaseApplication.getApplication();
        accountSdkMTAppClientInfo.setClient_network(isAuthorize ? DeviceInfoUtils.getNetwork(application) : "");
        accountSdkMTAppClientInfo.setClient_operator(isAuthorize ? DeviceInfoUtils.getOperator(application) : "");
        accountSdkMTAppClientInfo.setClient_model(isAuthorize ? DeviceInfoUtils.getModel() : "");
        accountSdkMTAppClientInfo.setDevice_name(isAuthorize ? DeviceInfoUtils.getDeviceName() : "");
        String osVersion;
        if (isAuthorize) {
            // 系统版本号只读取一次并缓存
            if (!TextUtils.isEmpty(DeviceInfoUtils.osVersion)) {
                osVersion = DeviceInfoUtils.osVersion;
            } else {
                osVersion = Build.VERSION.RELEASE;
                DeviceInfoUtils.osVersion = osVersion;
            }
        } else {
            osVersion = "";
        }
        accountSdkMTAppClientInfo.setClient_os(osVersion);
        accountSdkMTAppClientInfo.setAccountUUID(isAuthorize ? DeviceInfoUtils.getAccountUUID() : "");

        // The handler goes in as a bare number or a quoted string, and the info bean is embedded
        // as Gson JSON, giving a call such as postMessage({handler: 42,data: {...}}).
        jscode = "javascript:WebviewJsBridge.postMessage({"
                + "handler: " + toJsHandlerLiteral(handlerName) + ","
                + "data: "
                + JsonUtils.gson.toJson(accountSdkMTAppClientInfo) + "});";

        // View.post queues loadUrl on the UI thread, so this method can be called from any thread;
        // jscode is assigned only once, so the Runnable can capture it.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(jscode);
            }
        });
    }

    /**
     * Scans every character, and only a non-empty all-digit value stays bare. For "42" the result
     * is 42, while "cb1" becomes a quoted, JSON-escaped string through JSONObject.quote. Empty
     * input counts as non-numeric and is quoted as well.
     */
    private static String toJsHandlerLiteral(String value) {
        boolean numeric = !value.isEmpty();
        for (int i = 0; i < value.length() && numeric; i++) {
            char c = value.charAt(i);
            numeric = c >= '0' && c <= '9';
        }
        return numeric ? value : JSONObject.quote(value);
    }

    public static class Model implements UnProguard {
    }
}
