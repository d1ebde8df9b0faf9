// Stand-in for the ad web SDK (com.renvozo.mtcpweb), which no registry serves.
// The online page fragment: it takes the page's LaunchWebParams from its "param" argument (none: a
// blank page), uses
// the web view preloaded for the url when there is one (else a new one), lets the subclass set it
// up (updateWebViewSetting), passes progress and downloads on, and loads the url.
package com.renvozo.mtcpweb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.renvozo.mtcpweb.entity.AdvertiseWebModel;
import com.renvozo.mtcpweb.preload.WebViewPreloadManager;
import com.renvozo.webview.core.CommonWebView;

public class WebOnlineFragment extends Fragment {
    public CommonWebView webView;

    private LaunchWebParams params() {
        Bundle args = getArguments();
        LaunchWebParams params = args == null ? null : (LaunchWebParams) args.getSerializable("param");
        return params;
    }

    public String getInitialUrl() {
        return params() == null ? null : params().url;
    }

    public AdvertiseWebModel getAdvertiseWebModel() {
        return params() == null ? null : params().advertiseWebModel;
    }

    public void updateWebViewSetting(CommonWebView commonWebView, boolean haveNormallyPreloadWebView) {
    }

    public void onProgressChange(int progress) {
    }

    public void onDownload(int progress, String url) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String url = getInitialUrl();
        CommonWebView preloaded = WebViewPreloadManager.getInstance().take(url);
        webView = preloaded != null ? preloaded : new CommonWebView(requireContext());
        updateWebViewSetting(webView, preloaded != null);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                onProgressChange(newProgress);
            }
        });
        webView.setDownloadListener((downloadUrl, userAgent, disposition, mimeType, length) -> {
            if (webView.canDownloadApk) {
                onDownload(0, downloadUrl);
            }
        });
        if (preloaded == null && url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }
}
