package ui;

import android.webkit.WebChromeClient;

import com.alvolia.android.brightness.FreeActivity;

/** Chrome client of the free-trial page (JS dialogs, progress). */
public final class WebChromeHandler extends WebChromeClient {

    public final FreeActivity activity;

    public WebChromeHandler(FreeActivity activity) {
        this.activity = activity;
    }
}
