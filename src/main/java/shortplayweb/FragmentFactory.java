/*
 * A fragment that builds a JavaScript-enabled WebView for the url in its arguments, keeps
 * navigation inside it with a plain WebViewClient, and destroys the WebView along with the
 * fragment's view. As a content flow view, it stores the item layout it is given and forwards each
 * geometry query to that layout. Before a layout is set, those queries return 0, -1 or null. Back
 * handling is split: checkBackClick steps through page history, while onBack returns false.
 */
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
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.business.ads.core.content.MtbContentFlowLayout;

import contentflow.ContentFlowView;
import contentflow.ContentFlowViewListener;

/**
 * The short-play web page: a WebView on the given url; back goes back in its history first. In a
 * content flow it answers the flow's geometry from the item layout that holds it.
 */
public class FragmentFactory extends Fragment implements ContentFlowView {
    public static final String KEY_URL = "url";
    public static final String KEY_SHOW_NAV = "show_nav";
    public static final String KEY_SHARE = "share";

    public WebView webView;
    public MtbContentFlowLayout contentFlowLayout;
    public ContentFlowViewListener contentFlowViewListener;

    /**
     * Puts the url, nav and share flags into arguments so they survive recreation; only the url is
     * read back in this class.
     */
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
        // A WebViewClient keeps link navigation inside this view instead of handing it to an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        String url = getArguments() == null ? null : getArguments().getString(KEY_URL);
        // With no url, the WebView stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }

    /** Goes back in the page's history; true when it did. */
    public boolean checkBackClick() {
        // canGoBack guards goBack, so a page at its first history entry reports false and leaves
        // back to the caller.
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
            // Destroying releases the WebView's resources, and nulling the field makes
            // checkBackClick return false after the view is gone.
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void setContentFlowLayout(MtbContentFlowLayout layout) {
        contentFlowLayout = layout;
    }

    @Override
    public int getContentTop() {
        return contentFlowLayout == null ? 0 : contentFlowLayout.getContentTop();
    }

    @Override
    public ViewGroup getContentView() {
        return contentFlowLayout == null ? null : contentFlowLayout.getContentView();
    }

    @Override
    public int getItemPosition() {
        // -1 means no position while the fragment sits in no flow item.
        return contentFlowLayout == null ? -1 : contentFlowLayout.getItemPosition();
    }

    @Override
    public int getLocationYOnScreen() {
        return contentFlowLayout == null ? 0 : contentFlowLayout.getLocationYOnScreen();
    }

    @Override
    public RecyclerView getRecyclerView() {
        return contentFlowLayout == null ? null : contentFlowLayout.getRecyclerView();
    }

    @Override
    public int getTopBarHeight() {
        return contentFlowLayout == null ? 0 : contentFlowLayout.getTopBarHeight();
    }

    @Override
    public void setMtbContentFlowViewListener(ContentFlowViewListener listener) {
        contentFlowViewListener = listener;
    }
}
