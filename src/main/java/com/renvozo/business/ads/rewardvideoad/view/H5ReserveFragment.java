package com.renvozo.business.ads.rewardvideoad.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;

/** The H5 reservation page: a web view on the reserve link. */
public class H5ReserveFragment extends Fragment {
    public SyncLoadParams params;
    public String url;
    public WebView webView;

    public static H5ReserveFragment newInstance(SyncLoadParams params, String url) {
        H5ReserveFragment fragment = new H5ReserveFragment();
        Bundle args = new Bundle();
        args.putSerializable("startup_ad_params", params);
        args.putString("h5_reserve_link_url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        params = (SyncLoadParams) requireArguments().getSerializable("startup_ad_params");
        url = requireArguments().getString("h5_reserve_link_url");
        webView = new WebView(requireContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }
}
