/*
 * Parses the {code, data} JSON a page returns and hands both strings to the notice handler.
 */
package com.renvozo.library.account.protocol;

import android.webkit.ValueCallback;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.widget.AccountSdkWebView;

import org.json.JSONException;
import org.json.JSONObject;

import jsbridge.AccountNoticeScript;

/** Gets a notice command's parameters from the page ({code, data}) and hands them to the notice handler. */
public class AccountNoticeParamsCallback implements ValueCallback<String> {
    private final AccountSdkJsFunAccountNotice handler;
    private final FragmentActivity activity;
    private final AccountSdkWebView webView;

    public AccountNoticeParamsCallback(AccountSdkJsFunAccountNotice handler, AccountNoticeScript script,
                                       FragmentActivity activity, AccountSdkWebView webView) {
        this.handler = handler;
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Called with the page's answer; the activity and web view given at construction travel with
     * the parsed values to handleProtocolCode.
     */
    @Override
    public void onReceiveValue(String value) {
        try {
            JSONObject params = new JSONObject(value);
            // optString gives "" for a missing key, so the handler gets empty strings, never null,
            // for an absent code or data.
            handler.handleProtocolCode(activity, webView, params.optString("code"), params.optString("data"));
        } catch (JSONException | RuntimeException e) {
            AccountSdkLog.w("notice params " + e);
        }
    }
}
