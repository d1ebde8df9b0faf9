/*
 * Builds the javascript: URL that posts a bound phone back to the page through
 * WebviewJsBridge.postMessage.
 */
package com.renvozo.library.account.protocol;

import android.content.Intent;

import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsBindViewModel;
import com.renvozo.library.account.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public final class AccountSdkJsFunBindPhone {
    private AccountSdkJsFunBindPhone() {}

    /** The script that hands a bound phone back to the web page that asked (its handle_code). */
    public static String createBindResultScript(String phoneCc, Intent intent, String phone) {
        // The handler comes from the Intent's handle_code extra and may be null;
        // toJsHandlerLiteral turns it into script text.
        String handleCode = intent.getStringExtra("handle_code");
        Map<String, Object> data = new HashMap<>();
        data.put("phone_cc", phoneCc);
        data.put("phone", phone);
        // With phoneCc "86" the result is javascript:WebviewJsBridge.postMessage({handler: …,
        // data:{"phone_cc":"86","phone":…}}); key order follows the HashMap.
        return "javascript:WebviewJsBridge.postMessage({handler: "
                + AccountSdkSmsBindViewModel.toJsHandlerLiteral(handleCode)
                + ", data:" + JsonUtils.gson.toJson(data) + "});";
    }
}
