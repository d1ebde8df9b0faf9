/*
 * Sends a path and form fields to AccountServer and turns the JSON text it returns into a typed
 * ApiResult. fields builds the form map, post sends it and parses the answer, and sendCode,
 * smsLogin, emailLogin and login fill their keys before calling post. post never returns null, so
 * callers check isSuccess.
 */
package com.renvozo.library.account.api;

import com.google.gson.reflect.TypeToken;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.JsonUtils;
import com.renvozo.library.application.BaseApplication;

import java.util.HashMap;
import java.util.Map;

import accountserver.AccountServer;

/** The account SDK's client for the account server: each call posts a path with form fields and reads JSON. */
public final class AccountSdkApi {
    private AccountSdkApi() {}

    public static <T> ApiResult<T> post(String path, Map<String, String> fields, Class<T> type) {
        String json = AccountServer.get(BaseApplication.getApplication()).handle(path, fields);
        ApiResult<T> result = null;
        try {
            // TypeToken.getParameterized builds the generic type ApiResult<type>, so response is
            // parsed as the caller's class and not as a Gson map; a malformed answer throws and is
            // only logged.
            result = JsonUtils.gson.fromJson(json, TypeToken.getParameterized(ApiResult.class, type).getType());
        } catch (RuntimeException e) {
            AccountSdkLog.e("bad answer from " + path, e);
        }
        // A null, unparsable or meta-less answer becomes code -1 with msg "network error", so
        // isSuccess is false.
        if (result == null || result.meta == null) {
            result = new ApiResult<>();
            result.meta = new ApiResult.Meta();
            result.meta.code = -1;
            result.meta.msg = "network error";
        }
        return result;
    }

    public static Map<String, String> fields(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        // Reads key, value pairs: ("a","1","b",null,"c") keeps only a=1, since b has a null value
        // and c has no partner.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** Sends a code by "sms", "voice" or "email" for a purpose ("login", "bind", "unbind", "verify", "logoff"). */
    public static ApiResult<Object> sendCode(String channel, String phoneCc, String phoneOrEmail, String purpose, Map<String, String> params) {
        Map<String, String> f = fields("channel", channel, "phone_cc", phoneCc, "account", phoneOrEmail, "purpose", purpose);
        // Extra params go in last, so one that shares a key with the fixed fields replaces it.
        if (params != null) f.putAll(params);
        return post("/verify_code/send", f, Object.class);
    }

    public static ApiResult<AccountSdkLoginSuccessBean> smsLogin(String phoneCc, String phone, String code) {
        return post("/login/sms", fields("phone_cc", phoneCc, "account", phone, "code", code), AccountSdkLoginSuccessBean.class);
    }

    public static ApiResult<AccountSdkLoginSuccessBean> emailLogin(String email, String code) {
        return post("/login/email", fields("account", email, "code", code), AccountSdkLoginSuccessBean.class);
    }

    public static ApiResult<AccountSdkLoginSuccessBean> login(String path, String... keyValues) {
        return post(path, fields(keyValues), AccountSdkLoginSuccessBean.class);
    }
}
