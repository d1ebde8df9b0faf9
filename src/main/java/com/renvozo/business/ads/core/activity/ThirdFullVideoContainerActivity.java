/*
 * Hosts a cached third-party full-screen video ad inside a full-screen FrameLayout and draws vip,
 * skip-countdown and close controls alongside it. loadAd picks the ad from AdCacheUtils.cache by
 * the "adFormat" intent extra. initData derives syncLoadParams, absRequest and priorityBean from
 * that ad, and initView builds the controls from them, so those two see the ad only if loadAd has
 * already run. tickingEnded is set in initView and read by onPause and onResume to decide whether
 * the countdown needs pausing or resuming. Closing goes through finishAd, either from
 * CloseClickListener or from the ad through CloseThirdVideoCallback.
 */
package com.renvozo.business.ads.core.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdIdxBean;
import com.renvozo.business.ads.core.bean.ThirdSDKFullAd;
import com.renvozo.business.ads.core.callback.CloseThirdVideoCallback;
import com.renvozo.business.ads.core.view.FixTypefaceTextView;
import com.renvozo.business.ads.meitu.ui.generator.common.AdThirdSkipButtonGenerator;
import com.renvozo.business.ads.meitu.ui.generator.common.AdThirdVipButtonGenerator;
import com.renvozo.business.ads.meitu.ui.widget.MtbThirdCountDownView;
import com.renvozo.business.ads.utils.AdCacheUtils;
import com.renvozo.business.ads.utils.ResourceStringUtils;
import com.renvozo.business.ads.utils.AdLog;
import com.renvozo.business.ads.utils.DebugUtils;

import immersive.ImmersiveHelper;

import request.AbsAdRequest;
import listener.VipCallback;
import listener.CloseClickListener;
import listener.SkipFinishListener;

/**
 * 第三方全屏视频。
 */
public class ThirdFullVideoContainerActivity extends BaseActivity {
    public static final boolean DEBUG = AdLog.DEBUG;

    private static final String TAG = "ThirdFullVideoActivityContainer";

    public FrameLayout rootLayout;

    public ThirdSDKFullAd thirdSdkFullAd;

    public AdIdxBean.PriorityBean priorityBean;

    public SyncLoadParams syncLoadParams;

    public AbsAdRequest absRequest;

    /**
     * -1 marks a missing format; loadAd matches no case for it and leaves thirdSdkFullAd unset.
     */
    public int adFormat = -1;

    public FrameLayout adContainer;

    public FixTypefaceTextView vipNoAdView;

    public MtbThirdCountDownView countDownView;

    public ImageView closeView;

    /**
     * 倒计时状态。true，倒计时结束；false，正在倒计时；
     */
    public boolean tickingEnded = true;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // An intent without the extra yields -1, so no ad is looked up later.
        adFormat = getIntent().getIntExtra("adFormat", -1);
        if (DEBUG) {
            AdLog.d(TAG, "onCreate,mAdFormat = " + adFormat);
        }
        try {
            // Android requires requestWindowFeature before content is set, so it runs before
            // super.onCreate; any failure is logged in debug builds and otherwise ignored.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Throwable e) {
            if (DEBUG) {
                AdLog.e(TAG, "requestWindowFeature", e);
            }
        }
        super.onCreate(savedInstanceState);
        // 拦截返回事件
        BackPressCallback backPressCallback = new BackPressCallback(true);
        // Binding the callback to this activity's lifecycle removes it automatically once the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backPressCallback);
    }

    @Override
    public final void initData() {
        try {
            if (DEBUG) {
                AdLog.d(TAG, "initData,mThirdSDKFullAd = " + thirdSdkFullAd);
            }
            // If loadAd has not filled thirdSdkFullAd, all three fields stay null, and initView
            // then skips the vip view and hands null priority data to the skip generator.
            if (thirdSdkFullAd != null) {
                syncLoadParams = thirdSdkFullAd.getSyncloadParams();
                if (DEBUG) {
                    AdLog.d(TAG, "initData,mSyncLoadParams = " + syncLoadParams);
                }
                absRequest = thirdSdkFullAd.getAbsRequest();
                if (DEBUG) {
                    AdLog.d(TAG, "initData,mRequest = " + absRequest);
                }
                // A null request gives a null priorityBean instead of a NullPointerException.
                priorityBean = absRequest == null ? null : absRequest.getPriorityBean();
                if (DEBUG) {
                    AdLog.d(TAG, "initData,priorityBean = " + priorityBean);
                }
            }
        } catch (Throwable e) {
            if (DEBUG) {
                AdLog.e(TAG, "initData", e);
            }
        }
    }

    @Override
    public final void loadAd() {
        DebugUtils.setWindow(getWindow());
        ImmersiveHelper.setImmersive(this);
        // Only formats 1 and 3 are looked up, each under its number as a string key; any other
        // value leaves thirdSdkFullAd unchanged, null on a fresh activity.
        switch (adFormat) {
            case 1:
                thirdSdkFullAd = (ThirdSDKFullAd) AdCacheUtils.cache.get("1");
                break;
            case 3:
                thirdSdkFullAd = (ThirdSDKFullAd) AdCacheUtils.cache.get("3");
                break;
            default:
                break;
        }
    }

    @Override
    public final void initView() {
        rootLayout = new FrameLayout(this);
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(rootLayout);

        adContainer = new FrameLayout(this);
        adContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // adContainer is added to rootLayout first, so any view attached to rootLayout afterwards
        // draws above the ad.
        rootLayout.addView(adContainer);

        // 第三方广告支持 vip 信息，需要生成 vip 布局。
        if (priorityBean != null && priorityBean.getVipInfo() != null && syncLoadParams != null) {
            VipCallback vipCallback = new VipCallback(this);
            AdThirdVipButtonGenerator vipButtonGenerator = new AdThirdVipButtonGenerator(vipCallback);
            // The vip view needs all three values: priorityBean supplies the vip info and
            // syncLoadParams the DSP name.
            vipNoAdView = vipButtonGenerator.generatorVipView(this, priorityBean.getVipInfo(), rootLayout, syncLoadParams.getDspName());
            if (DEBUG) {
                AdLog.d(TAG, "bindVipNoAd() has invoked. vipNoAd = " + vipNoAdView);
            }
        }

        AdThirdSkipButtonGenerator skipButtonGenerator = new AdThirdSkipButtonGenerator(absRequest, syncLoadParams);
        countDownView = skipButtonGenerator.generatorSkipView(this, priorityBean, priorityBean == null ? null : priorityBean.getSkipInfo(), rootLayout);
        boolean noSkip = countDownView == null;// 如果不能跳过，则显示关闭按钮。
        closeView = skipButtonGenerator.generatorCloseView(this, priorityBean, priorityBean == null ? null : priorityBean.getSkipInfo(), rootLayout, noSkip);
        if (closeView != null) {
            closeView.setOnClickListener(new CloseClickListener(this));
        }
        // With a countdown, tickingEnded stays false until SkipFinishListener takes over at the
        // end. Without one, for example when priorityBean is null and no skip view is produced,
        // tickingEnded is true and the ad gets onTickingEnd right away.
        if (countDownView != null) {
            tickingEnded = false;
            countDownView.setMtbSkipFinishCallback(new SkipFinishListener(this));
        } else {
            tickingEnded = true;
            if (thirdSdkFullAd != null) {
                thirdSdkFullAd.onTickingEnd();
            }
        }

        CloseThirdVideoCallback closeThirdVideoCallback = new CloseThirdVideoCallback() {
            @Override
            public final void closeAd() {
                if (DEBUG) {
                    AdLog.d(TAG, "close ad from out called.");
                }
                // This guard stops a second finish when the ad asks to close after the activity is
                // already finishing or destroyed, for example after the user tapped close.
                if (!isFinishing() && !isDestroyed()) {
                    finishAd(ThirdFullVideoContainerActivity.this);
                }
            }
        };
        // 将广告布局交给第三方广告绑定视图。
        if (thirdSdkFullAd != null) {
            thirdSdkFullAd.bindAdView(adContainer, closeThirdVideoCallback);
        }
    }

    /**
     * 关闭广告页面。
     */
    public static void finishAd(ThirdFullVideoContainerActivity activity) {
        if (DEBUG) {
            AdLog.d(TAG, "onAdFinish().");
        }
        // The ad is told to close its view first; finish then ends the activity, which later leads
        // to onDestroy and callDestroy.
        if (activity.thirdSdkFullAd != null) {
            activity.thirdSdkFullAd.closeAdView();
        }
        activity.finish();
    }

    @Override
    public final void onPause() {
        super.onPause();
        try {
            if (DEBUG) {
                AdLog.d(TAG, "onPause,mThirdSDKFullAd = " + thirdSdkFullAd);
            }
            // The countdown is paused only while it is still running; after it ends, or when no
            // countdown exists, only the ad is paused. Errors are logged in debug builds only,
            // with syncLoadParams in place of the exception.
            if (!tickingEnded && countDownView != null) {
                countDownView.pauseCountDown();
            }
            if (thirdSdkFullAd != null) {
                thirdSdkFullAd.onPause();
            }
        } catch (Throwable e) {
            if (DEBUG) {
                AdLog.w(TAG, "onPauseErr", syncLoadParams);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        try {
            if (DEBUG) {
                AdLog.d(TAG, "onResume,mThirdSDKFullAd = " + thirdSdkFullAd);
            }
            // This mirrors onPause, so a countdown paused there continues from where it stopped.
            if (!tickingEnded && countDownView != null) {
                countDownView.resumeCountDown();
            }
            if (thirdSdkFullAd != null) {
                thirdSdkFullAd.onResume();
            }
        } catch (Throwable e) {
            if (DEBUG) {
                AdLog.w(TAG, "onResumeErr", syncLoadParams);
            }
        }
    }

    @Override
    public final void onDestroy() {
        // callDestroy runs while thirdSdkFullAd is still referenced; the request data is dropped
        // after it.
        if (thirdSdkFullAd != null) {
            thirdSdkFullAd.callDestroy();
        }
        absRequest = null;
        priorityBean = null;
        syncLoadParams = null;
        if (countDownView != null) {
            // The countdown is stopped before its view is released, so no tick runs against a
            // released view.
            countDownView.stopCountDownState();
            ResourceStringUtils.releaseView(countDownView);
        }

        if (rootLayout != null) {
            // rootLayout holds adContainer and the generated controls, so releasing it covers the
            // views built in initView.
            ResourceStringUtils.releaseLayout(rootLayout);
        }
        super.onDestroy();
    }
}
