package shortplayweb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/** The short-play web page: a WebView on the given url; back goes back in its history first. */
public class FragmentFactory extends Fragment {
    public static final String KEY_URL = "url";
    public static final String KEY_SHOW_NAV = "show_nav";
    public static final String KEY_SHARE = "share";

    public WebView webView;

    public static FragmentFactory create(String url, boolean showNav, boolean share) {
        FragmentFactory fragment = new FragmentFactory();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putBoolean(KEY_SHOW_NAV, showNav);
        args.putBoolean(KEY_SHARE, share);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        String url = getArguments() == null ? null : getArguments().getString(KEY_URL);
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }

    /** Goes back in the page's history; true when it did. */
    public boolean checkBackClick() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /** The page keeps back for itself only while it has history; otherwise the activity handles it. */
    public boolean onBack() {
        return false;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
