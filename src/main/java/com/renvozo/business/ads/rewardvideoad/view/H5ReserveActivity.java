/*
 * Hosts an H5 reservation page by taking a one-shot parameter Bundle from ActivityParamsHolder,
 * pulling out a URL-decoded link and startup ad parameters, and handing both to an
 * H5ReserveFragment placed in fragment_container. onCreate runs its steps in a fixed order: title
 * removal, window setup, data read, then view build. The link and ad parameters live in static
 * fields, so every instance of this activity shares them. Each step catches its own failures and
 * only logs them when debugging is on.
 */
package com.renvozo.business.ads.rewardvideoad.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.utils.AdLog;
import com.renvozo.business.ads.utils.DebugUtils;
import com.renvozo.business.ads.utils.ActivityParamsHolder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import urlutil.UrlUtils;

/**
 * H5预约Activity
 */
public class H5ReserveActivity extends AppCompatActivity {

    public static final boolean DEBUG = AdLog.enabled;
    private static final String TAG = "H5ReserveActivity";

    public H5ReserveFragment reserveFragment;
    public Bundle intentExtras;
    public static String linkUrl;
    public static SyncLoadParams startupAdParams;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            getWindow();
            // Requested before initView calls setContentView, since window features must be set
            // before content is added; a throw here is only logged and creation goes on.
            requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
        } catch (Throwable t) {
            if (DEBUG) {
                AdLog.i(TAG, "requestWindowFeature", t);
            }
        }

        DebugUtils.setupWindow(getWindow());

        // 初始化数据
        initIntentData();

        // 初始化视图
        initView();
    }

    /**
     * 初始化数据
     */
    private void initIntentData() {
        try {
            ActivityParamsHolder holder = ActivityParamsHolder.Holder.INSTANCE;
            intentExtras = holder.h5ReserveBundle;
            if (intentExtras == null) {
                intentExtras = Bundle.EMPTY;
            }
            // 取出后清空暂存的数据
            holder.h5ReserveBundle = null;

            linkUrl = intentExtras.getString("h5_reserve_link_url");
            if (!TextUtils.isEmpty(linkUrl)) {
                try {
                    linkUrl = URLDecoder.decode(linkUrl, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    if (DEBUG) {
                        AdLog.i(TAG, "initIntentDataErr", e);
                    }
                }
            }
            startupAdParams = (SyncLoadParams) intentExtras.getSerializable("startup_ad_params");
            // When decoding fails the raw string is kept, and a missing link reaches formatUrl as
            // null.
            linkUrl = UrlUtils.formatUrl(linkUrl, "", "");
            if (DEBUG) {
                AdLog.e(TAG, "initIntentData() link_url = " + linkUrl);
            }
        } catch (Throwable t) {
            if (DEBUG) {
                AdLog.i(TAG, "initIntentDataErr", t);
            }
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        try {
            setContentView(R.layout.mtb_activity_h5_reserve);
            Fragment existing = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            // After a recreation the fragment manager restores the earlier fragment, and because
            // the holder was already cleared the link read above would be null. Reusing the
            // restored fragment keeps its own arguments and avoids adding a second one.
            if (existing instanceof H5ReserveFragment) {
                reserveFragment = (H5ReserveFragment) existing;
                return;
            }
            reserveFragment = H5ReserveFragment.newInstance(startupAdParams, linkUrl);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fragment_container, reserveFragment);
            fragmentTransaction.commit();
        } catch (Throwable t) {
            if (DEBUG) {
                AdLog.i(TAG, "initViewErr", t);
            }
        }
    }

}
