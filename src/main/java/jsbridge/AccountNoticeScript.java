package jsbridge;

import android.app.Activity;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.renvozo.library.account.widget.AccountSdkWebView;

/** A notice command from a page; one that names a handler and no code has its parameters asked of the page. */
public class AccountNoticeScript {
    private final AccountSdkWebView webView;
    private final Uri uri;

    public AccountNoticeScript(Activity activity, AccountSdkWebView webView, Uri uri) {
        this.webView = webView;
        this.uri = uri;
    }

    public boolean hasHandlerCode() {
        return uri.getQueryParameter("handler") != null && uri.getQueryParameter("code") == null;
    }

    public String getHandler() {
        return uri.getQueryParameter("handler");
    }

    /** Asks the page for the command's parameters ({code, data}) through its bridge. */
    public void requestParams(ValueCallback<String> callback) {
        webView.evaluateJavascript("WebviewJsBridge.getParams(" + org.json.JSONObject.quote(getHandler()) + ")", callback);
    }
}
