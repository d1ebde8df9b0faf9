/*
 * Defines one kind of command URL: subclasses get load-start and load-finish hooks and a process
 * call that receives the URI, the activity and the web view.
 */
package com.renvozo.library.account.protocol;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.account.widget.AccountSdkWebView;

/** Handles one kind of command URL an account web page opens. */
public abstract class AccountSdkProtocolHandler {
    /**
     * Optional; getCallback returns null until setCallback is called.
     */
    private Callback callback;

    public interface Callback {
        void onJumpLink();

        void onClosePage();

        void onPhoneChanged();
    }

    public abstract void onLoadStart(Uri uri);

    public abstract void onLoadFinish(Uri uri);

    public abstract boolean process(Uri uri, FragmentActivity activity, AccountSdkWebView webView);

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
