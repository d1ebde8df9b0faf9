package com.renvozo.business.ads.meitu.callback;

import android.view.View;

import java.util.Map;

/** Takes the clicks on an ad whose elements include an app download (the download bar). */
public interface DownloadClickCallback {
    void clickCallback(View v, Map<String, String> data, boolean isSilent);
}
