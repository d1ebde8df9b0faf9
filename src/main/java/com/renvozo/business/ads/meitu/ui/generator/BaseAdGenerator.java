/*
 * Renders one ad into the host layout held by the superclass. It builds a margin-padded frame
 * sized from the ad's render info, sets a background, creates the content view through
 * AdContentViewSingleGenerator, adjusts it through AdAdjustmentSingleGenerator, and then displays
 * the result. mPaddingFrameLayout, created in generatorPaddingFrame, is read by the background,
 * content, adjustment, feedback and display steps, and mContentView from generatorContentView is
 * handed to adjustAdView, so those steps depend on that order. A failing step calls
 * onGeneratorFailure and onAdLoadCallbackFail together. After a successful adjustment, ads with
 * shake or twist elements get a sensor listener that is tied to activity pause and resume; when it
 * fires, it reports an interaction click and opens the ad's link.
 */
package com.renvozo.business.ads.meitu.ui.generator;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.graphics.ColorUtils;

import com.renvozo.business.ads.core.AdCoreManager;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.ElementsBean;
import com.renvozo.business.ads.core.bean.FeedBackBean;
import com.renvozo.business.ads.core.bean.RenderInfoBean;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.callback.MtbDefaultCallback;
import com.renvozo.business.ads.core.utils.AdPositionUtils;
import com.renvozo.business.ads.core.utils.AdResourceUtils;
import com.renvozo.business.ads.core.utils.AdUtils;
import com.renvozo.business.ads.core.utils.BackgroundImageCache;
import com.renvozo.business.ads.core.utils.BackgroundImageCache.ImageCacheHolder;
import com.renvozo.business.ads.core.utils.FeedbackDialogs;
import com.renvozo.business.ads.core.utils.SensorManagerHelper;
import com.renvozo.business.ads.core.utils.ShakeUtils;
import com.renvozo.business.ads.core.utils.TwistListener;
import com.renvozo.business.ads.core.view.AdLayoutCallback;
import com.renvozo.business.ads.core.view.lifecircle.ViewContainerLifecycleListener;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.callback.MtbBackgroundCallback;
import com.renvozo.business.ads.meitu.ui.generator.common.AdAdjustmentSingleGenerator;
import com.renvozo.business.ads.meitu.ui.generator.common.AdContentViewSingleGenerator;
import com.renvozo.business.ads.meitu.ui.parser.PaddingParser;
import com.renvozo.business.ads.meitu.ui.parser.SizeParser;
import com.renvozo.business.ads.meitu.ui.widget.AdSingleMediaViewGroup;
import com.renvozo.business.ads.meitu.ui.widget.PaddingFrameLayout;
import com.renvozo.business.ads.utils.AdLog;
import com.renvozo.business.ads.utils.ResourceStringUtils;

import java.util.HashMap;

import lifecycle.LifecycleBinder;

import display.DensityUtil;

import dsp.DspRender;

import imageloader.ImageLoadCallback;

import leakdata.LeakConstans;
import leakdata.LeakRecord;

import display.AdViewDisplayer;

import report.AdErrorReporter.ClickReporter;
import report.AdErrorReporter.ErrorReporter;
import report.TrackerUtils;
import urlutil.UrlUtils;

import watchdog.ShowRecord.ShowRecordStore;

import render.RenderStatusReporter;

import feedback.FeedbackSubmitter;

/**
 * 抽象类 {@link BaseAdGenerator}
 * 广告处理器抽象类，负责内容解析和渲染失败的处理。
 *
 */
public abstract class BaseAdGenerator extends AbsAdGenerator {
    private static final String TAG = "BaseAdGenerator";
    /**
     * Copied from AdLog.DEBUG. When it is false, none of the logging or leak-record blocks in this
     * class run.
     */
    private static final boolean DEBUG = AdLog.DEBUG;

    /**
     * 基础请求类{@link KitRequest}
     */
    protected KitRequest mKitRequest;

    /**
     * 广告渲染类{@link DspRender}
     */
    protected DspRender mMtbDspRender;

    /**
     * 广告装饰布局
     */
    protected ViewGroup mDecorLayout;

    /**
     * 广告容器内部{@link PaddingFrameLayout}
     */
    protected PaddingFrameLayout mPaddingFrameLayout;

    /**
     * 缓存广告内容视图{@link ViewGroup}
     */
    protected ViewGroup mContentView;

    /**
     * 广告容器高度
     */
    protected int mPreferHeight;
    /**
     * Set only by initAdBackground, and only for ads that contain video. It is passed to the
     * content generator so the background can be built later instead of up front. It stays null
     * for all other ads.
     */
    protected MtbBackgroundCallback mAsynGeneratorBgCallback;

    /**
     * Replaced with a new instance on every adjustAdView call and never read afterwards.
     */
    private AdAdjustmentSingleGenerator mMtbAdAdjustGenerator;
    private AdContentViewSingleGenerator mMtbAdContentGenerator;

    /**
     * Null whenever no sensor listener is active. registerRotationAngleDetect and
     * unRegisterRotationAngleDetect are the only methods that assign it.
     */
    private SensorManagerHelper mSensorManagerHelper;

    /**
     * Stores only the request and renderer. mMtbBaseLayout, mAdDataBean and mCallback come from
     * the superclass and are not set here.
     */
    public BaseAdGenerator(KitRequest kitRequest, DspRender dspRender) {
        mKitRequest = kitRequest;
        mMtbDspRender = dspRender;
    }

    /**
     * Static pass-through to the private binding method, called from the anonymous adjustment
     * callback in adjustAdView.
     */
    public static void startLifeCircleBinding(BaseAdGenerator baseAdGenerator) {
        baseAdGenerator.bindLifeCircleFragment();
    }

    /**
     * 绑定生命周期
     */
    private void bindLifeCircleFragment() {

        // Binding needs the host layout's context. If it is missing, the method returns without
        // binding, so shake or twist detection is then not paused and resumed with the activity.
        if (mMtbBaseLayout == null || mMtbBaseLayout.getContext() == null) {
            if (DEBUG) {
                AdLog.warn(TAG, "bindLifeCircleFragment() called , mMtbBaseLayout or context is null");
            }
            return;
        }

        // The listener is bound under the layout's ad config id. Only onPause and onResume do
        // anything: pause stops the sensor and resume registers it again. The other callbacks are
        // intentionally empty.
        LifecycleBinder.bind(mMtbBaseLayout.getContext(), mMtbBaseLayout.getAdConfigId(), new ViewContainerLifecycleListener() {
            public void onCreateView() {

            }

            public void onDestroyView(Activity activity) {

            }

            @Override
            public void onPause(Activity activity) {
                if (isDebugEnabled()) {
                    AdLog.debug(TAG, "onPause()");
                }
                // Stopping the sensor on pause keeps shake or twist detection from firing while
                // the page is in the background.
                unRegisterRotationAngle(BaseAdGenerator.this);
            }

            @Override
            public void onResume(Activity activity) {
                if (isDebugEnabled()) {
                    AdLog.debug(TAG, "onResume()");
                }
                // Reads mAdDataBean as it is at resume time. registerRotationAngleDetect returns
                // early when the ad has no shake or twist element, so resuming a plain ad costs
                // nothing.
                registerRotationAngleDetect(mAdDataBean);
            }

            @Override
            public void onStart(Activity activity) {

            }

            @Override
            public void onStop(Activity activity) {

            }

            @Override
            public void onCreate() {

            }

            @Override
            public void onDestroy(Activity activity) {

            }

            @Override
            public void onAttach() {
            }

            @Override
            public void onDettach() {
            }
        });
    }

    public static boolean isAllowedRegistShake(BaseAdGenerator baseAdGenerator) {
        return baseAdGenerator.isAllowedRegistShakeHere();
    }

    public static void unRegisterRotationAngle(BaseAdGenerator baseAdGenerator) {
        baseAdGenerator.unRegisterRotationAngleDetect();
    }

    public static boolean isDebugEnabled() {
        return DEBUG;
    }

    /**
     * Returns "" for a null request. Two exact class paths map to fixed names: the custom class
     * gives "custom_mtdz" and the Meitu class gives "meitu". Any other request falls back to its
     * ad network id.
     */
    public static String getDspName(KitRequest kitRequest) {
        if (DEBUG) {
            AdLog.debug(TAG, "getDspName() called with mKitRequest = [" + kitRequest + "]");
        }
        if (kitRequest == null) {
            return "";
        }
        String dspName;
        // Matching is an exact string comparison on the full class path, so a subclass or a
        // renamed class falls through to the network id branch.
        if ("com.renvozo.business.ads.core.cpm.custom.Custom".equals(kitRequest.getFullClassPathName())) {
            dspName = "custom_mtdz";
        } else if ("com.renvozo.business.ads.meitu.Meitu".equals(kitRequest.getFullClassPathName())) {
            dspName = "meitu";
        } else {
            dspName = kitRequest.getAdNetworkId();
        }
        return dspName;
    }

    /**
     * Failure path. It shows the default UI in its failure form, records a failed splash show when
     * the position is a splash one, and then tells mCallback. Every failing step in this class
     * calls it together with onAdLoadCallbackFail.
     */
    @Override
    public void onGeneratorFailure() {
        if (DEBUG) {
            AdLog.debug(TAG, "onGeneratorFail");
        }
        // A null callback skips only the default UI. The splash record and mCallback notification
        // below still run.
        AdLayoutCallback callback = (AdLayoutCallback) mMtbBaseLayout.getValidDefaultCallback(mMtbBaseLayout.getContext());
        if (callback != null) {
            String dspName = getDspName(mKitRequest);
            String ideaId = mMtbDspRender != null ? mMtbDspRender.ideaId : "";
            // Without a renderer, the default UI receives position id "-1" and an empty idea id.
            String adPositionId = mMtbDspRender != null ? mMtbDspRender.getAdPositionId() : "-1";
            if (DEBUG) {
                AdLog.debug(TAG, "onGeneratorFailure adPositionId = [" + adPositionId + "] ideaId = [" + ideaId + "] dspName = [" + dspName + "]");
            }
            if (DEBUG) {
                LeakConstans.leakList.add(new LeakRecord(System.currentTimeMillis(), adPositionId, "render_end", AdCoreManager.getContext().getString(R.string.mtb_render_end)));
            }
            // Passes true with zero for both sizes. showContentView makes the same call with false
            // and mPreferHeight for both sizes.
            callback.showDefaultUi(adPositionId, true, dspName, ideaId, 0, 0);
        }
        if (DEBUG) {
            AdLog.debug(TAG, "onGeneratorFail, Zorvo广告渲染回调， mMtbDspRender : " + this.mMtbDspRender + "\n params : " + (this.mMtbDspRender == null ? "null" : this.mMtbDspRender.syncLoadParams));
        }

        // The splash check uses the position id from syncLoadParams, not
        // mMtbDspRender.getAdPositionId(). A render without syncLoadParams records nothing.
        if ((mMtbDspRender != null)
                && (mMtbDspRender.syncLoadParams != null)
                && AdPositionUtils.isSplashPosition(mMtbDspRender.syncLoadParams.getAdPositionId())) {
            if (DEBUG) {
                AdLog.debug(TAG, "onGeneratorFail, Zorvo广告渲染回调， 开屏展示失败，记录 recordShowSuccess(false)");
            }
            ShowRecordStore.INSTANCE.recordShowSuccess(false);
        }

        // mCallback is notified last, after the default UI and the splash record.
        if (null != mCallback) {
            mCallback.onGeneratorFail();
        }
    }

    /**
     * Success path for the host layout. It makes the layout visible, shows the default UI with the
     * preferred height, and starts auto refresh.
     */
    private void invokeCallbackSuccess() {
        MtbDefaultCallback callback = mMtbBaseLayout.getValidDefaultCallback(mMtbBaseLayout.getContext());
        // Visibility is forced before the callback check, so the layout becomes visible even when
        // there is no default callback to notify.
        if (mMtbBaseLayout.getVisibility() != View.VISIBLE) {
            mMtbBaseLayout.setVisibility(View.VISIBLE);
        }
        if (callback == null) {
            return;
        }

        String dspName = getDspName(mKitRequest);
        if (DEBUG) {
            AdLog.debug(TAG, "onGeneratorSuccess, Zorvo广告渲染回调 showDefaultUi " +
                    "dspName : " + dspName + "isAutoRefresh: " + mMtbBaseLayout.isAutoRefresh() + " mKitRequest = [" + mKitRequest + "]");
        }

        showContentView(callback, dspName);
        // Auto refresh starts only when a default callback exists, because the early return above
        // skips it otherwise.
        mMtbBaseLayout.startAutoRefresh();
    }

    private boolean isAllowedRegistShakeHere() {
        if (DEBUG) {
            AdLog.debug(TAG, "isAllowedRegistShakeHere() called," + "positionId:" + (this.mMtbDspRender == null ? "" : this.mMtbDspRender.getAdPositionId()));
        }
        // A null renderer allows registration. Otherwise, special positions, the "800002" position
        // and splash positions all refuse it. For example, a splash position id returns false, and
        // onAdjustSuccess then skips sensor registration entirely.
        return mMtbDspRender == null || (!AdPositionUtils.isSpecialPosition(mMtbDspRender.getAdPositionId())
                && !"800002".equals(mMtbDspRender.getAdPositionId()) && !AdPositionUtils.isSplashPosition(mMtbDspRender.getAdPositionId()));
    }

    /**
     * Forwards success to the request's load callback, if one is set; otherwise it only logs.
     */
    private void onAdLoadCallbackSuccess() {
        if (DEBUG) {
            AdLog.info(TAG, "[generator] onAdLoadCallbackSuccess 回调");
        }
        if (mKitRequest != null && mKitRequest.getAdLoadCallback() != null) {
            if (DEBUG) {
                AdLog.info(TAG, "[generator] onGeneratorSuccess， 回调getAdLoadCallback().adLoadSuccess");
            }
            mKitRequest.getAdLoadCallback().adLoadSuccess();
        } else {
            if (DEBUG) {
                AdLog.info(TAG, "[generator] onAdLoadCallbackSuccess 回调，但是 mKitRequest is null : " + (mKitRequest == null));
            }
        }
    }

    /**
     * Forwards failure to the request's load callback with code 0. Nothing is forwarded when the
     * request or its load callback is null.
     */
    public void onAdLoadCallbackFail() {
        if (DEBUG) {
            AdLog.trace(TAG, "[generator] onAdLoadCallbackFail 回调");
        }
        if (mKitRequest != null && mKitRequest.getAdLoadCallback() != null) {
            if (DEBUG) {
                AdLog.trace(TAG, "[generator] onGeneratorFail， 回调getAdLoadCallback().adLoadFail");
            }
            // The message is the localized request-fail string. It is null when the host layout is
            // missing.
            String failMessage = mMtbBaseLayout != null ? ResourceStringUtils.getString(mMtbBaseLayout.getContext(), R.string.mtb_request_fail) : null;
            mKitRequest.getAdLoadCallback().adLoadFail(0, failMessage);
        } else {
            if (DEBUG) {
                AdLog.trace(TAG, "[generator] onAdLoadCallbackFail 回调，但是 mKitRequest is null : " + (mKitRequest == null));
            }
        }
    }

    /**
     * Sends the success form of the default UI call, using mPreferHeight for both sizes. The value
     * is whatever generatorPaddingFrame computed, or 0 if it never set one.
     */
    public void showContentView(MtbDefaultCallback callback, String dspName) {
        String ideaId = mMtbDspRender != null ? mMtbDspRender.ideaId : "";
        String adPositionId = mMtbDspRender != null ? mMtbDspRender.getAdPositionId() : "-1";
        if (DEBUG) {
            LeakConstans.leakList.add(new LeakRecord(System.currentTimeMillis(), adPositionId, "render_end", AdCoreManager.getContext().getString(R.string.mtb_render_end)));
        }
        callback.showDefaultUi(
                adPositionId,
                false,
                dspName,
                ideaId,
                mPreferHeight,
                mPreferHeight
        );
    }

    /**
     * Called from generatorContentView once a content view exists. It does not notify mCallback;
     * mCallback.onGeneratorSuccess is called only after adjustment succeeds in adjustAdView.
     */
    @Override
    public void onGeneratorSuccess() {
        if (DEBUG) {
            AdLog.debug(TAG, "onGeneratorSuccess");
        }
        invokeCallbackSuccess();
        if (DEBUG) {
            AdLog.debug(TAG, "onGeneratorSuccess, Zorvo广告渲染回调， mMtbDspRender : " + this.mMtbDspRender + "\n params : " + (this.mMtbDspRender == null ? "null" : this.mMtbDspRender.syncLoadParams));
        }

        // Mirrors the failure path: a splash position records a successful show.
        if ((mMtbDspRender != null)
                && (mMtbDspRender.syncLoadParams != null)
                && AdPositionUtils.isSplashPosition(mMtbDspRender.syncLoadParams.getAdPositionId())) {
            if (DEBUG) {
                AdLog.debug(TAG, "onGeneratorSuccess, Zorvo广告渲染回调， 开屏展示成功，记录 recordShowSuccess(true)");
            }
            ShowRecordStore.INSTANCE.recordShowSuccess(true);
        }
    }

    /**
     * Empty hook for subclasses. It runs inside adjustment success, after the feedback control is
     * added and before shake or twist registration.
     */
    public void onAdjustSuccess() {
    }

    /**
     * Always returns true and does no sizing. Sizing is done in generatorPaddingFrame.
     */
    @Override
    public boolean initAdSize() {
        if (DEBUG) {
            AdLog.debug(TAG, "initAdSize() called");
        }
        return true;
    }

    /**
     * Creates mPaddingFrameLayout with MATCH_PARENT params whose margins come from
     * render_info.adjustment_padding. For wrap-content hosts it also derives an explicit size and
     * mPreferHeight from the asset's aspect ratio; fixed-size hosts take mPreferHeight from their
     * own layout height.
     */
    @Override
    public void generatorPaddingFrame() {
        if (DEBUG) {
            AdLog.debug(TAG, "generatorPaddingFrame() called");
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if (null != mAdDataBean && null != mAdDataBean.render_info) {
            String strPaddings;
            if (RenderInfoBean.TemplateConstants.isInAppMessage(mAdDataBean)) {
                // This overwrites the bean's field itself, not a local copy, so anything that
                // reads adjustment_padding later sees "0,7,0,7" too.
                mAdDataBean.render_info.adjustment_padding = "0,7,0,7";
                if (DEBUG) {
                    AdLog.debug(TAG, "[BaseAdGenerator] generatorPaddingFrame(): isInAppMessage , replace server adjustment_padding data with 0,7,0,7 ");
                }
            }
            strPaddings = mAdDataBean.render_info.adjustment_padding;
            PaddingParser parser = PaddingParser.obtain(strPaddings);
            int topPadding = parser.getPaddingTop(); //上padding
            int leftPadding = parser.getPaddingLeft(); //左padding
            int bottomPadding = parser.getPaddingBottom(); //下padding
            int rightPadding = parser.getPaddingRight(); //右padding
            if (DEBUG) {
                AdLog.debug(TAG, "[BaseAdGenerator] generatorPaddingFrame(): paddingParser = " + parser);
            }

            // The parsed paddings become margins of the frame inside the host, not view padding,
            // so the frame's own background does not cover them.
            params.setMargins(leftPadding, topPadding, rightPadding, bottomPadding);

            //"wrap_content"的广告素材
            if (mMtbBaseLayout != null && mMtbBaseLayout.isWrapContent) {
                //清空已有的视图
                if (!AdCoreManager.getKeepViewPositionIds().contains(mKitRequest.getAdPositionId())) {
                    // Existing children are cleared unless the request's position id is in
                    // AdCoreManager's keep list.
                    mMtbBaseLayout.removeAllViews();
                }
                String strImageSize = mAdDataBean.render_info.preferred_ad_size;
                String strScreenSize = ResourceStringUtils.getScreenSize(mMtbBaseLayout.getContext());
                SizeParser imageSizeParser = SizeParser.obtain(strImageSize);
                if (DEBUG) {
                    AdLog.debug(TAG, "adDataBean.render_info.preferred_ad_size " + mAdDataBean.render_info.preferred_ad_size + imageSizeParser);
                }
                SizeParser screenSizeParser = SizeParser.obtain(strScreenSize);
                if (DEBUG) {
                    AdLog.debug(TAG, "[BaseAdGenerator] generatorPaddingFrame(): screenSizeParser = " + screenSizeParser);
                }
                //如果广告素材尺寸有效
                if ((imageSizeParser.getWidth() > 0) && (imageSizeParser.getHeight() > 0)) {
                    //求素材的高宽比
                    float ratio = imageSizeParser.getHeight() / (float) imageSizeParser.getWidth();
                    //根据padding求广告内容布局的宽度
                    params.width = screenSizeParser.getWidth() - params.leftMargin - params.rightMargin;
                    //根据比例求出高度
                    params.height = Math.round(params.width * ratio);

                    // Continuing the example, video ads of this template set mPreferHeight to the
                    // margin-reduced 520. Other ads use the full screen width, round(1080 × 0.5) =
                    // 540.
                    if (RenderInfoBean.TemplateConstants.isYgWithVideo(mAdDataBean)) {
                        //广告容器高度
                        mPreferHeight = params.height;
                    } else {
                        //广告容器高度
                        mPreferHeight = Math.round(screenSizeParser.getWidth() * ratio);
                    }
                }
                if (DEBUG) {
                    AdLog.debug(TAG, " params-width:" + params.width + ",params-height:" + params.height);
                }
            } else if (mMtbBaseLayout != null && mMtbBaseLayout.getLayoutParams() != null) { // 非自适应尺寸
                // 广告容器高度
                mPreferHeight = mMtbBaseLayout.getLayoutParams().height;
                // Any exception from the lookup is caught and logged, and mPreferHeight keeps the
                // host layout's height.
                try {
                    // The ≤ 50 test also catches MATCH_PARENT (-1) and WRAP_CONTENT (-2). Only
                    // position "34" then switches to the asset's height, and only when that height
                    // is positive.
                    if (mPreferHeight <= 50 && mMtbBaseLayout != null && mMtbBaseLayout.getSyncLoadParams() != null) {
                        // 该广告位按素材尺寸取高度
                        if ("34".equals(mMtbBaseLayout.getSyncLoadParams().getAdPositionId())) {
                            SizeParser imageSizeParser = SizeParser.obtain(mAdDataBean.render_info.preferred_ad_size);
                            if (imageSizeParser != null && imageSizeParser.getHeight() > 0) {
                                mPreferHeight = imageSizeParser.getHeight();
                            }
                        }
                    }
                } catch (Throwable e) {
                    if (DEBUG) {
                        AdLog.error(TAG, "mPreferHeightError", e);
                    }
                }
                if (DEBUG) {
                    AdLog.debug(TAG, "not adaptive preHeight:" + mPreferHeight);
                }
            }
        }
        // The frame is created in every case, even when mAdDataBean or render_info is null; it
        // then keeps plain MATCH_PARENT params with no margins.
        mPaddingFrameLayout = new PaddingFrameLayout(mMtbBaseLayout.getContext());
        mPaddingFrameLayout.setLayoutParams(params);
    }

    @Override
    public void initPaddingFrameBackground() {
        if (DEBUG) {
            AdLog.debug(TAG, "initPaddingFrameBackground() called");
        }
        if (null != mAdDataBean && null != mAdDataBean.render_info) {
            String strBgColor = mAdDataBean.render_info.background_color;
            // -4352 表示没有有效的背景色
            int backgroundColor = ResourceStringUtils.parseColor(strBgColor);
            if (-4352 != backgroundColor && RenderInfoBean.TemplateConstants.isInAppMessageInLive(mAdDataBean)) {
                try {
                    // 255 × 0.8 truncates to 204, so in-live in-app messages get their colour at
                    // about 80 % opacity.
                    int colorAlpha = (int) (255 * 0.8f);
                    backgroundColor = ColorUtils.setAlphaComponent(backgroundColor, colorAlpha);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    // If setting the alpha throws, the colour falls back to the sentinel, and the
                    // frame is made transparent below.
                    backgroundColor = -4352;
                }
            }
            if (DEBUG) {
                AdLog.info(TAG, "backgroundColor : " + backgroundColor);
            }
            if (-4352 != backgroundColor) {
                if (DEBUG) {
                    AdLog.info(TAG, "adDataBean.render_info.background_color not empty backgroundColor : " + backgroundColor);
                }
                mPaddingFrameLayout.setBackgroundColor(backgroundColor);
            } else {
                if (DEBUG) {
                    AdLog.info(TAG, "adDataBean.render_info.background_color is empty Color.TRANSPARENT backgroundColor : " + backgroundColor);
                }
                mPaddingFrameLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Returns false only when a non-video ad's background fails. In that case both failure
     * callbacks have already run, so the caller should stop rendering.
     */
    @Override
    public boolean initAdBackground() {
        if (DEBUG) {
            AdLog.debug(TAG, "initAdBackground() called");
        }
        if (ElementsBean.isContainsVideo(mAdDataBean)) {
            // Video ads defer the background. The callback is handed to the content generator in
            // generatorContentView, and its call ignores generatorBackground's result, so a
            // deferred failure does not abort rendering.
            mAsynGeneratorBgCallback = new MtbBackgroundCallback() {
                @Override
                public void asynGeneratorBg() {
                    if (DEBUG) {
                        AdLog.info(TAG, "asyn generatorBackground");
                    }
                    generatorBackground();
                }
            };
        } else {
            if (DEBUG) {
                AdLog.info(TAG, "generatorBackground");
            }
            if (!generatorBackground()) {
                onGeneratorFailure();
                onAdLoadCallbackFail();
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true when there is no background URL or when a cached drawable is applied. It
     * returns false when the resource is not cached. Otherwise it returns the result of
     * AdResourceUtils.loadBackground.
     */
    public boolean generatorBackground() {
        if (DEBUG) {
            AdLog.debug(TAG, "generatorBackground");
        }
        if (null != mAdDataBean && null != mAdDataBean.render_info
                && !TextUtils.isEmpty(mAdDataBean.render_info.background)) {
            if (DEBUG) {
                AdLog.debug(TAG, "start to set background");
            }

            final String backgroundUrl = mAdDataBean.render_info.background;
            BackgroundImageCache imageCache = ImageCacheHolder.INSTANCE;
            // The in-memory drawable cache is checked first. A hit is applied straight to the host
            // layout and marked as used.
            Drawable drawable = imageCache.getDrawable(backgroundUrl, false);
            if (null != drawable) {
                mMtbBaseLayout.setBackgroundDrawable(drawable);
                imageCache.markUsed(backgroundUrl);
            } else {//缓存中没有该背景时，从资源加载
                // On a cache miss, the background must already be in the resource cache under this
                // render's cache id. If it is not, an error carrying the URL is reported and false
                // is returned without trying to load.
                if (!AdResourceUtils.isResourceCached(backgroundUrl, mMtbDspRender.getCacheId())) {
                    //上报背景资源不存在
                    HashMap params_404 = new HashMap<>();
                    params_404.put("err_msg", "generatorBackground error backgroundUrl:" + backgroundUrl);
                    ErrorReporter.reportError(mMtbDspRender.syncLoadParams, params_404);
                    if (DEBUG) {
                        AdLog.debug(TAG, "generatorBackground error，resource was not cached :" + backgroundUrl);
                    }
                    return false;
                }
                if (DEBUG) {
                    AdLog.debug(TAG, "generatorBackground 加载图片渲染背景");
                }
                // The last argument receives loader exceptions, which are reported along with the
                // URL. The success callback is empty, and b is the value returned by
                // loadBackground itself.
                boolean b = AdResourceUtils.loadBackground(mMtbBaseLayout, backgroundUrl, mMtbDspRender.getCacheId(), true, new ImageLoadCallback() {
                    @Override
                    public void catchException(Throwable throwable, String s) {
                        ErrorReporter.reportException(mMtbDspRender.syncLoadParams, throwable, backgroundUrl);
                    }

                    @Override
                    public void onSuccess(String s) {

                    }
                });
                if (DEBUG) {
                    AdLog.debug(TAG, "generatorBackground isSuccess:" + b + ",backgroundUrl:" + backgroundUrl);
                }
                return b;
            }
        } else {
            if (DEBUG) {
                AdLog.debug(TAG, "generatorBackground 没有background信息, 不设置容器背景");
            }
        }
        // Having no background is not an error: the host keeps its existing background.
        return true;
    }

    /**
     * Builds mContentView inside mPaddingFrameLayout through a new AdContentViewSingleGenerator. A
     * null view triggers both failure callbacks and returns false. Otherwise it runs
     * onGeneratorSuccess and then the load-success callback, and returns true.
     */
    @Override
    public boolean generatorContentView() {
        if (DEBUG) {
            AdLog.debug(TAG, "generatorContentView() called");
        }
        if (DEBUG) {
            AdLog.debug(TAG, "MtbBaseLayout.getHeight mAnimator after" + mMtbBaseLayout.getHeight());
        }
        mMtbAdContentGenerator = new AdContentViewSingleGenerator(mKitRequest, mMtbDspRender.syncLoadParams);
        // The deferred background callback is passed along here. It is null for non-video ads,
        // whose background was already set in initAdBackground.
        mContentView = mMtbAdContentGenerator.generateNativeViewDynamic(mAdDataBean, mMtbBaseLayout, mPaddingFrameLayout, mAsynGeneratorBgCallback);

        if (null == mContentView) {
            onGeneratorFailure();
            onAdLoadCallbackFail();
            return false;
        }
        if (DEBUG) {
            AdLog.trace(TAG, "generator onAdjustSuccess， 回调渲染成功 mMtbBaseLayout.getAdConfigId() + " + mMtbBaseLayout.getAdConfigId());
        }
        // On success, the default UI is shown before the request's load callback, following the
        // same order as the failure branch above.
        onGeneratorSuccess();
        onAdLoadCallbackSuccess();
        return true;
    }

    /**
     * Runs the adjustment generator on mContentView, which is null unless generatorContentView ran
     * first. The callback below decides the final outcome: failure runs both failure callbacks,
     * and success notifies mCallback, adds feedback and sets up shake detection.
     */
    @Override
    public void adjustAdView() {
        if (DEBUG) {
            AdLog.debug(TAG, "adjustAdView() called");
        }
        mMtbAdAdjustGenerator = new AdAdjustmentSingleGenerator(mKitRequest, mMtbDspRender.syncLoadParams);
        mMtbAdAdjustGenerator.adjustment(mAdDataBean, mPaddingFrameLayout, mContentView, mMtbBaseLayout.getAdConfigId(), new AdAdjustmentSingleGenerator.AdAdjustmentCallback() {
            @Override
            public void onAdjustFailed() {
                if (isDebugEnabled()) {
                    AdLog.warn(TAG, "generator adjustment onAdjustFailed !!! 回调渲染失败 mMtbBaseLayout.getAdConfigId() + " + mMtbBaseLayout.getAdConfigId());
                }
                onGeneratorFailure();
                onAdLoadCallbackFail();
                // The render status is reported with true on failure and with false on success
                // below.
                RenderStatusReporter.report(mMtbDspRender, true);
            }

            @Override
            public void onAdjustSuccess() {
                if (isDebugEnabled()) {
                    AdLog.trace(TAG, "generator adjustment onAdjustSuccess， 适配成功 mMtbBaseLayout.getAdConfigId() + " + mMtbBaseLayout.getAdConfigId());
                }

                // This is the only place mCallback.onGeneratorSuccess is called, so mCallback
                // hears of success only after adjustment.
                if (mCallback != null) {
                    mCallback.onGeneratorSuccess();
                }
                RenderStatusReporter.report(mMtbDspRender, false);
                // 端内消息不展示关闭按钮
                if (!RenderInfoBean.TemplateConstants.isInAppMessage(mAdDataBean)) {
                    // Reads mAdDataBean.render_info directly, so this step expects render info to
                    // be present.
                    addFeedback(mAdDataBean.render_info.feedback);
                }
                BaseAdGenerator.this.onAdjustSuccess();

                // Shake or twist setup needs three things: an allowed position, a lifecycle
                // binding so pause and resume toggle the sensor, and immediate registration only
                // if the page is visible now. Otherwise the first onResume registers it.
                if (ElementsBean.hasShakeElement(mAdDataBean) || ElementsBean.hasTwistElement(mAdDataBean)) {

                    if (!isAllowedRegistShake(BaseAdGenerator.this)) {
                        if (isDebugEnabled()) {
                            AdLog.debug(TAG, "onAdjustSuccess() called, hasShakeElement ,but not allowed regist shake here,so return.");
                        }
                        return;
                    }

                    if (isDebugEnabled()) {
                        AdLog.debug(TAG, "onAdjustSuccess() called, hasShakeElement ");
                    }
                    startLifeCircleBinding(BaseAdGenerator.this);
                    if (mMtbBaseLayout != null && mMtbBaseLayout.pageVisible) {
                        if (isDebugEnabled()) {
                            AdLog.debug(TAG, "onAdjustSuccess() called, popPageVisible is true");
                        }
                        registerRotationAngleDetect(mAdDataBean);
                    }
                }
            }

            // A null feedback bean or display == false adds nothing. Type 2 shows a feedback
            // dialog over the frame. Every other type adds a close icon at the frame's right edge
            // that reports, submits feedback and invokes the close callback.
            private void addFeedback(final FeedBackBean feedBackBean) {
                if (isDebugEnabled()) {
                    AdLog.debug(TAG, "addFeedback() called," + "feedBackBean: " + feedBackBean);
                }
                if (feedBackBean == null) {
                    return;
                }
                if (feedBackBean.display == false) {
                    return;
                }
                if (feedBackBean.type == 2) {
                    // 反馈弹窗
                    if (mMtbBaseLayout != null) {
                        FeedbackDialogs.show(mMtbBaseLayout.getContext()
                                ,mMtbBaseLayout,mPaddingFrameLayout,feedBackBean
                                ,mMtbDspRender,0,null);
                    } else {
                        if (isDebugEnabled()) {
                            AdLog.warn(TAG, "addFeedback() called,mMtbBaseLayout null");
                        }
                    }
                } else {//点击关闭按钮时新增关闭展示并提交反馈信息
                    ImageView mClosedFeedBack = new ImageView(mMtbBaseLayout.getContext());
                    if (feedBackBean.type == 3) {
                        mClosedFeedBack.setImageResource(R.drawable.mtb_third_feedback);//设置图片（X关闭按钮）
                    } else {
                        mClosedFeedBack.setImageResource(R.drawable.mtb_full_gallery_close);
                    }
                    mClosedFeedBack.setScaleType(ImageView.ScaleType.FIT_XY);
                    // parseSize may return null, and then the defaults of 17 dp for the image and
                    // 23 dp for the touch area are kept. A negative entry also falls back to its
                    // default. Index 0 is the width and index 1 is the height.
                    int[] image_size = FeedBackBean.parseSize(feedBackBean.image_size);
                    int[] touch_size = FeedBackBean.parseSize(feedBackBean.touch_size);
                    int mImageWidth = 17;//图片显示的宽度，dp
                    if (image_size != null) {
                        mImageWidth = image_size[0];
                        if (mImageWidth < 0) {
                            mImageWidth = 17;
                        }
                    }
                    int mImageHeight = 17;//图片显示的高度，dp
                    if (image_size != null) {
                        mImageHeight = image_size[1];
                        if (mImageHeight < 0) {
                            mImageHeight = 17;
                        }
                    }
                    int mTouchWidth = 23;//点击的宽度，dp
                    if (touch_size != null) {
                        mTouchWidth = touch_size[0];
                        if (mTouchWidth < 0) {
                            mTouchWidth = 23;
                        }
                    }
                    int mTouchHeight = 23;//点击的高度，dp
                    if (touch_size != null) {
                        mTouchHeight = touch_size[1];
                        if (mTouchHeight < 0) {
                            mTouchHeight = 23;
                        }
                    }
                    //点击区域大于或等于图片时，padding才有意义
                    int mPaddingLeftRight = mTouchWidth - mImageWidth;//图片左右显示区域
                    int mPaddingTopBottom = mTouchHeight - mImageHeight;//图片上下显示区域
                    //点击区域小于图片时，padding置0
                    if (mPaddingLeftRight < 0) {
                        mPaddingLeftRight = 0;
                    }
                    if (mPaddingTopBottom < 0) {
                        mPaddingTopBottom = 0;
                    }

                    // The view is sized to the touch area, and the difference from the image
                    // becomes padding. For example, the defaults 23 − 17 give 6 dp. An image
                    // larger than the touch area, such as 30 against 23, gives padding 0, and
                    // FIT_XY then squeezes the icon into 23 dp.
                    FrameLayout.LayoutParams lpClosedFeedBack = new FrameLayout.LayoutParams(DensityUtil.dpToPx(mTouchWidth), DensityUtil.dpToPx(mTouchHeight));
                    if (feedBackBean.type == 3) {
                        lpClosedFeedBack.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                        // For type 3, the right margin is (28 − touch width) / 2 + 10 dp using
                        // integer division. With the default touch width of 23 that is 5 / 2 + 10
                        // = 12 dp, and the bottom margin is 5 dp.
                        lpClosedFeedBack.setMargins(0, 0, ResourceStringUtils.dpToPx((float) ((28 - mTouchWidth) / 2 + 10)), ResourceStringUtils.dpToPx(5.0F));
                    } else {
                        lpClosedFeedBack.gravity = Gravity.RIGHT;
                    }
                    // Added to the padding frame rather than the host, so it sits inside the
                    // frame's margins and stacks above the content view added earlier.
                    mPaddingFrameLayout.addView(mClosedFeedBack, lpClosedFeedBack);
                    // Padding goes only on the left and bottom, so the icon is drawn in the
                    // top-right corner of its touch area.
                    mClosedFeedBack.setPadding(DensityUtil.dpToPx(mPaddingLeftRight), 0, 0, DensityUtil.dpToPx(mPaddingTopBottom));
                    mClosedFeedBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //关闭点击上报
                            ClickReporter.reportEvent(mMtbDspRender.syncLoadParams, feedBackBean.event_id, feedBackBean.event_type);
                            //提交反馈信息
                            FeedbackSubmitter.submit(mMtbBaseLayout.getContext(), feedBackBean.getFeedbackItemModels(), mMtbDspRender.syncLoadParams);
                            // The click is reported and feedback submitted unconditionally. The
                            // close callback and the close tracker run only when a close callback
                            // is set.
                            if (mMtbBaseLayout.getMtbCloseCallback() != null) {
                                mMtbBaseLayout.getMtbCloseCallback().onCloseClick(v);
                                if (mMtbDspRender != null) {
                                    TrackerUtils.reportClose(mMtbDspRender.syncLoadParams);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Does nothing once the host layout is marked closed. A decor layout, if a subclass set one,
     * is displayed instead of the padding frame.
     */
    @Override
    public void displayAdView() {
        if (DEBUG) {
            AdLog.debug(TAG, "displayAdView() called");
        }
        if (mMtbBaseLayout != null && mMtbBaseLayout.closed) {
            if (DEBUG) {
                AdLog.debug(TAG, "displayAdView() called, mMtbBaseLayout is closed");
            }
            return;
        }
        // 将广告容器添加至MtbBaseLayout中
        if (mDecorLayout != null) {
            AdViewDisplayer.display(mMtbBaseLayout, mDecorLayout, mMtbDspRender);
        } else {
            AdViewDisplayer.display(mMtbBaseLayout, mPaddingFrameLayout, mMtbDspRender);
        }
    }

    /**
     * Handles a detected shake or twist. The sensor is stopped first, so a single gesture produces
     * a single click. Detection starts again only on the next registration, such as onResume.
     */
    private void onRotationAngleDetected() {
        if (DEBUG) {
            AdLog.info(TAG, "onRotationAngleDetected() called ,mMtbBaseLayout: " + mMtbBaseLayout + " ,mMtbDspRender: " + mMtbDspRender);
        }
        unRegisterRotationAngleDetect();
        ShakeUtils.onShakeTriggered();

        ElementsBean elementsBean = null;

        if (ElementsBean.hasShakeElement(mAdDataBean)) {
            elementsBean = ElementsBean.getShakeElement(mAdDataBean);

            if (DEBUG) {
                AdLog.debug(TAG, "onRotationAngleDetected(), elementsBean = " + elementsBean);
            }
        }

        // When an ad has both elements, the twist link element replaces the shake element picked
        // above.
        if (ElementsBean.hasTwistElement(mAdDataBean)) {
            elementsBean = ElementsBean.getTwistLinkElement(mAdDataBean);

            if (DEBUG) {
                AdLog.debug(TAG, "onRotationAngleDetected(), elementsBean = " + elementsBean);
            }
        }

        // Without link instructions on the chosen element, nothing is reported or launched beyond
        // stopping the sensor.
        if (null != elementsBean && !TextUtils.isEmpty(elementsBean.link_instructions)) {
            String interactionInstruction = ElementsBean.getInteractionLinkInstruction(mAdDataBean);
            if (null != mMtbDspRender && null != mMtbDspRender.syncLoadParams) {
                // The element's deep-link trackers are stored in the load params before the click
                // report and launch, which both receive those params.
                mMtbDspRender.syncLoadParams.setDplinktrackers(elementsBean.dplinktrackers);
            }
            ClickReporter.reportInteractionClick(
                    (mMtbDspRender != null ? mMtbDspRender.syncLoadParams : null),
                    mAdDataBean, interactionInstruction, null);
            if (mMtbBaseLayout != null && mMtbBaseLayout.getClickCallback() != null) {
                if (DEBUG) {
                    AdLog.debug(TAG, "onRotationAngleDetected() called , onAdClick");
                }
                MtbClickCallback mtbClickCallback = mMtbBaseLayout.getClickCallback();
                String adPositionId = mMtbDspRender != null ? mMtbDspRender.getAdPositionId() : "";
                String dspName = getDspName(mKitRequest);
                String ideaId = mMtbDspRender != null ? mMtbDspRender.ideaId : "";
                // The host's click callback gets the same position, DSP name and idea id fallbacks
                // used in the default UI calls.
                mtbClickCallback.onAdClick(adPositionId, dspName, ideaId);
            }
            if (mMtbBaseLayout != null && mMtbBaseLayout.getContext() != null) {
                if (null != mMtbDspRender && null != mMtbDspRender.syncLoadParams) {
                    if (DEBUG) {
                        AdLog.debug(TAG, "onRotationAngleDetected() called , launchByUri");
                    }
                    // The link comes from the ad-level interaction instruction, not from the
                    // element's own link_instructions. It is opened only when both a context and
                    // load params exist.
                    AdSingleMediaViewGroup.launchByUri(
                            mMtbBaseLayout.getContext(),
                            Uri.parse(UrlUtils.formatUrl(interactionInstruction, "", "")),
                            mMtbDspRender.syncLoadParams,
                            mMtbDspRender.syncLoadParams.getReportInfoBean(),
                            null);
                }
            }
        }
    }

    /**
     * Safe to call repeatedly. It clears the helper so that the next registration builds a new
     * one.
     */
    private void unRegisterRotationAngleDetect() {
        if (DEBUG) {
            AdLog.info(TAG, "unRegisterRotationAngleDetect()");
        }
        if (mSensorManagerHelper != null) {
            mSensorManagerHelper.unregister();
        }
        mSensorManagerHelper = null;
    }

    public void registerRotationAngleDetect(AdDataBean adDataBean) {
        // Clearing any previous helper first means repeated resumes never stack sensor listeners.
        unRegisterRotationAngleDetect();
        if (DEBUG) {
            AdLog.info(TAG, "registerRotationAngleDetect()");
        }
        // Ads with neither element return here, after the old listener has already been removed.
        if (!ElementsBean.hasShakeElement(adDataBean) && !ElementsBean.hasTwistElement(adDataBean)) {
            return;
        }
        if (DEBUG) {
            AdLog.info(TAG, "registerRotationAngleDetect(), hasShakeElement or hasTwistElement");
        }
        if (mMtbBaseLayout == null || mMtbBaseLayout.getContext() == null) {
            if (DEBUG) {
                AdLog.warn(TAG, "registerRotationAngleDetect(), mMtbBaseLayout or context is null");
            }
            return;
        }
        // Always null at this point because of the unregister call above, so every registration
        // creates a new helper.
        if (mSensorManagerHelper == null) {
            mSensorManagerHelper = new SensorManagerHelper(mMtbBaseLayout.getContext());
        }
        // Shake takes precedence during registration when both elements are present, which is the
        // reverse of onRotationAngleDetected's element choice.
        if (ElementsBean.hasShakeElement(adDataBean)) {
            if (DEBUG) {
                AdLog.info(TAG, "registerRotationAngleDetect(), hasShakeElement");
            }
            AdUtils shakeListener = new AdUtils(adDataBean, () -> onRotationAngleDetected());
            // The sensor type is decided by RenderInfoBean.isTYPE_ACCELEROMETER on mAdDataBean,
            // giving 1 when it holds and 10 otherwise.
            int sensorType = RenderInfoBean.isTYPE_ACCELEROMETER(mAdDataBean) ? 1 : 10;
            mSensorManagerHelper.listener = shakeListener;
            mSensorManagerHelper.sensorType = sensorType;
        } else if (ElementsBean.hasTwistElement(adDataBean)) {
            if (DEBUG) {
                AdLog.info(TAG, "registerRotationAngleDetect(), hasTwistElement");
            }
            mSensorManagerHelper.listener = new TwistListener(mMtbBaseLayout, adDataBean, () -> onRotationAngleDetected());
            mSensorManagerHelper.sensorType = 4;
        }
        // The listener and sensor type must be set before register is called. The sampling period
        // comes from the ad's render info.
        mSensorManagerHelper.register(RenderInfoBean.getSamplePeroidConf(adDataBean));
    }
}
