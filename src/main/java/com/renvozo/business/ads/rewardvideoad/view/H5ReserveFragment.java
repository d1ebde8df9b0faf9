package com.renvozo.business.ads.rewardvideoad.view;

import android.os.Bundle;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;

import shortplayweb.FragmentFactory;

/** The H5 fallback ("reserve") page of a reward position: the web page of its link. */
public class H5ReserveFragment extends FragmentFactory {
    public static final String KEY_PARAMS = "startup_ad_params";

    public static H5ReserveFragment newInstance(SyncLoadParams params, String url) {
        H5ReserveFragment fragment = new H5ReserveFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putSerializable(KEY_PARAMS, params);
        fragment.setArguments(args);
        return fragment;
    }
}
