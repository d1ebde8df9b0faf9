/*
 * Shows an account web page in a WebView and routes the page's notice links to a native handler.
 * startForResult packs an AccountSdkExtra under "extra". onCreate installs the link interceptor,
 * registers the token receiver and only then loads the url, so the page's first links are already
 * caught. onDestroy unregisters the receiver that onCreate registered.
 */
package com.renvozo.library.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvozo.library.account.R;
import com.renvozo.library.account.protocol.AccountSdkJsFunAccountNotice;
import com.renvozo.library.account.webauth.AccountSdkTokenBroadcastReceiver;
import com.renvozo.library.account.widget.AccountSdkWebView;

/**
 * Hosts an account web page (extra "extra": AccountSdkExtra). The page's account-notice commands
 * (mtcommand://accountNotice?…) go to AccountSdkJsFunAccountNotice; a web login's token comes back
 * by broadcast while the page is open.
 */
public class AccountSdkWebViewActivity extends BaseAccountSdkActivity {
    public static final String NOTICE_SCHEME = "mtcommand";
    /**
     * One handler per page, shared by every notice link the page sends.
     */
    private final AccountSdkJsFunAccountNotice noticeHandler = new AccountSdkJsFunAccountNotice();

    public static void startForResult(Activity activity, AccountSdkExtra extra, int requestCode) {
        activity.startActivityForResult(new Intent(activity, AccountSdkWebViewActivity.class).putExtra("extra", extra), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_webview_activity);
        AccountSdkWebView webView = findViewById(R.id.account_web_view);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (NOTICE_SCHEME.equals(uri.getScheme()) && "accountNotice".equals(uri.getHost())) {
                    // The handler's return value decides whether the WebView still loads the link.
                    return noticeHandler.process(uri, AccountSdkWebViewActivity.this, webView);
                }
                return false;
            }
        });
        // Registered before the url loads, so the receiver is already listening when the page
        // starts.
        AccountSdkTokenBroadcastReceiver.Companion.register();
        AccountSdkExtra extra = (AccountSdkExtra) getIntent().getSerializableExtra("extra");
        // A missing extra or url leaves the page blank, with nothing loaded.
        if (extra != null && extra.url != null) {
            webView.loadUrl(extra.url);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, pairing the registration in onCreate.
        AccountSdkTokenBroadcastReceiver.unregister();
        super.onDestroy();
    }
}
