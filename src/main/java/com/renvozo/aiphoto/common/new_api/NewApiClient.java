package com.renvozo.aiphoto.common.new_api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.google.gson.Gson;
import com.renvozo.library.application.BaseApplication;
import aiphotostub.AIPhotoServer;

/**
 * Sends an ApiRequest to the backend and reads the answer into the response class. Without a
 * network the answer is a network error (meta code -1), as a failed call gives.
 */
public class NewApiClient<T extends BaseAbsNewApiResponse> {
    private final Class<T> responseClass;
    private final Gson gson = new Gson();

    public NewApiClient(Class<T> responseClass) {
        this.responseClass = responseClass;
    }

    public Object execute(ApiRequest request) {
        return gson.fromJson(fetch(request), responseClass);
    }

    /** The answer's body, as JSON. */
    public static String fetch(ApiRequest request) {
        if (!networkAvailable()) {
            return "{\"meta\":{\"code\":" + BaseAbsNewApiResponse.CODE_NETWORK_ERROR + ",\"msg\":\"network error\"}}";
        }
        return AIPhotoServer.get().handle(request.url, request.headers, request.params);
    }

    private static boolean networkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
