/*
 * Builds a new map of three client parameters on each call, so callers may add their own keys.
 */
package com.renvozo.myxj.beauty_new.viewmodel;

import android.os.Build;
import java.util.HashMap;
import java.util.Locale;

/** The common query parameters every module request carries. */
public final class BeautyRequestParamsFactory {
    private BeautyRequestParamsFactory() {}

    public static HashMap<String, String> create() {
        HashMap<String, String> params = new HashMap<>(16);
        // The locale goes out as a BCP 47 tag such as en-US, and the SDK level as text, for
        // example 33.
        params.put("client_language", Locale.getDefault().toLanguageTag());
        params.put("client_os", String.valueOf(Build.VERSION.SDK_INT));
        params.put("client_model", String.valueOf(Build.MODEL));
        return params;
    }
}
