/*
 * Builds a native ad view from the render elements of an AdDataBean, places it in an MtbBaseLayout
 * and sends out success or failure notifications. generator asks the template builder for a
 * content view and an optional hotspot view. With no content view it takes the failure path:
 * default UI at zero size, splash result recorded as false, generator and load callbacks told of
 * failure, render reported as failed. Otherwise both views are added and the success path runs:
 * layout made visible, default UI shown with the builder's preferred height, splash success
 * recorded, then load and generator callbacks. The request, render info and callback fields are
 * shared by all of these steps.
 */
package com.renvozo.business.ads.meitu.ui.generator;

import android.view.View;

import androidx.exifinterface.media.b_2;
import androidx.fragment.app.t;

import render.RenderStatusReporter;

import com.renvozo.business.ads.core.AdCoreManager;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.ElementsBean;
import com.renvozo.business.ads.core.callback.GeneratorCallback;
import com.renvozo.business.ads.core.callback.MtbDefaultCallback;
import com.renvozo.business.ads.core.utils.AdPositionUtils;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.ui.INativeAdGenerator;
import com.renvozo.business.ads.meitu.ui.generator.builder.template.IMtTemplateViewBuilder;
import com.renvozo.business.ads.utils.AdLog;
import com.renvozo.business.ads.utils.ResourceStringUtils;

import java.util.List;

import dsp.DspRender;

import report.AdErrorReporter;

import leakdata.LeakConstans;
import leakdata.LeakRecord;

import watchdog.ShowRecord.ShowRecordStore;

/**
 * 原生广告的生成类，广告视图由{@link IMtTemplateViewBuilder}创建。
 */

public class BaseNativeAdGenerator implements INativeAdGenerator {
    private static final String TAG = "BaseNativeAdGenerator";
    private static final boolean DEBUG = AdLog.DEBUG;

    /**
     * Receives the content and hotspot views and supplies the default callback and Context.
     * generator and both generator callbacks call it without a null check, so a non-null layout is
     * assumed.
     */
    protected final MtbBaseLayout mtbBaseLayout;

    /**
     * 创建广告视图的builder。
     */
    private final IMtTemplateViewBuilder nativeBuilder;

    /**
     * 请求时传进来的参数{@link KitRequest}
     */
    protected KitRequest kitRequest;

    /**
     * 渲染相关信息{@link DspRender}
     */
    protected DspRender dspRender;

    /**
     * 生成接口传进来的回调{@link GeneratorCallback}
     */
    protected GeneratorCallback generatorCallback;

    /**
     * Only stores references and checks nothing. A null builder is caught later, when generator
     * fails at once.
     */
    public BaseNativeAdGenerator(IMtTemplateViewBuilder builder, MtbBaseLayout layout,
                                 KitRequest kitRequest, DspRender dspRender, GeneratorCallback generatorCallback) {
        nativeBuilder = builder;
        mtbBaseLayout = layout;
        this.kitRequest = kitRequest;
        this.dspRender = dspRender;
        this.generatorCallback = generatorCallback;
    }

    /**
     * 根据广告数据中的元素生成广告视图和热区，并添加到{@link MtbBaseLayout}中。
     *
     * @param adDataBean
     */
    @Override
    public void generator(AdDataBean adDataBean) {
        if (DEBUG) {
            AdLog.e(TAG, "generator() called with : adDataBean = [" + adDataBean + "],nativeBuilder = [" + nativeBuilder + "]");
        }

        // adDataBean and its render_info are read before any check, so both must be non-null. Only
        // the element list is checked for null or empty.
        List<ElementsBean> elementsBeans = adDataBean.render_info.elements;
        if (nativeBuilder == null || elementsBeans == null || elementsBeans.isEmpty()) {
            onFail();
            return;
        }

        View adContentView = null;
        View hotspotView = null;
        // Null elements and unknown types are skipped. A later element of the same kind replaces
        // an earlier view, so for types [1, 2, 5] the content view comes from the type-2 element.
        for (ElementsBean tempElementsBean : elementsBeans) {
            if (tempElementsBean == null) {
                continue;
            }

            // 类型1、2为广告内容，类型5为热区
            switch (tempElementsBean.element_type) {
                case 1:
                case 2:
                    adContentView = nativeBuilder.buildAdContentView(adDataBean, tempElementsBean);
                    break;
                case 5:
                    hotspotView = nativeBuilder.buildAdHotspot(adDataBean, tempElementsBean);
                    break;
                default:
                    break;
            }
        }

        if (DEBUG) {
            AdLog.e(TAG, "generator() called with : adContentView = [" + adContentView + "],hotspot = [" + hotspotView + "]");
        }

        // A content view is required and the hotspot is optional. On failure, error 41004 is
        // reported with the render's load params before the failure path runs, which relies on
        // dspRender being non-null.
        if (adContentView == null) {
            AdErrorReporter.INSTANCE.report(dspRender.syncLoadParams, 41004, null);
            onFail();
            return;
        }

        // The hotspot is added after the content, so it comes later in the layout's child order.
        mtbBaseLayout.addView(adContentView);

        if (hotspotView != null) {
            mtbBaseLayout.addView(hotspotView);
        }

        // The layout's refresh callback is told before any of the success callbacks below.
        if (mtbBaseLayout.getRefreshCallback() != null) {
            mtbBaseLayout.getRefreshCallback().refreshSuccess();
        }

        // Render status is reported with false only after every success callback; onFail passes
        // true.
        onSuccess();
        RenderStatusReporter.report(dspRender, false);
    }

    /**
     * 广告平台请求中的回调
     */
    public void onAdLoadCallbackFail() {
        if (DEBUG) {
            AdLog.warn(TAG, "[generator] onAdLoadCallbackFail 回调");
        }

        // With no request or no load callback, nothing is notified and the method returns quietly.
        if (kitRequest == null || kitRequest.getAdLoadCallback() == null) {
            if (DEBUG) {
                AdLog.warn(TAG, "[generator] onAdLoadCallbackFail 回调，但是 mKitRequest is null : " + (kitRequest == null ? true : false));
            }
            return;
        }

        if (DEBUG) {
            AdLog.warn(TAG, "[generator] onGeneratorFail， 回调getAdLoadCallback().adLoadFail");
        }

        String errMessage = null;
        // The message falls back to null when there is no layout; the code passed is always 0.
        if (mtbBaseLayout != null) {
            errMessage = ResourceStringUtils.getString(mtbBaseLayout.getContext(), R.string.mtb_request_fail);
        }
        kitRequest.getAdLoadCallback().adLoadFail(0, errMessage);
    }

    public void onAdLoadCallbackSuccess() {
        if (DEBUG) {
            AdLog.info(TAG, "[generator] onAdLoadCallbackSuccess 回调");
        }

        if (kitRequest == null || kitRequest.getAdLoadCallback() == null) {
            if (DEBUG) {
                AdLog.info(TAG, "[generator] onAdLoadCallbackSuccess 回调，但是 mKitRequest is null : " + (kitRequest == null));
            }
            return;
        }

        if (DEBUG) {
            AdLog.info(TAG, "[generator] onGeneratorSuccess， 回调getAdLoadCallback().adLoadSuccess");
        }

        kitRequest.getAdLoadCallback().adLoadSuccess();
    }

    /**
     * 生成Native广告失败，触发的失败回调。
     * <p>
     * 依次触发: 1.广告展示回调及生成类回调。2.广告加载回调。3.渲染结果上报
     */
    private void onFail() {
        // Failure order: default UI, splash record and generator callback first, then the load
        // callback, then the failed render report.
        onGeneratorFailure();
        onAdLoadCallbackFail();
        RenderStatusReporter.report(dspRender, true);
    }

    /**
     * 生成广告展示成功的回调，包括以下回调：
     * <p>
     * 1. 广告展示回调。
     * <p>
     * 2. 广告加载回调，通知广告请求成功。
     * <p>
     * 3. 生成类回调。
     */
    private void onSuccess() {
        onGeneratorSuccess();
        onAdLoadCallbackSuccess();
        // The generator callback comes last, after the layout is shown and the load callback is
        // told.
        generatorCallback.onGeneratorSuccess();
    }

    /**
     * 获取dsp名称
     */
    public static String getDspName(KitRequest kitRequest) {
        if (DEBUG) {
            AdLog.e(TAG, "getDspName() called with mKitRequest = [" + kitRequest + "]");
        }

        // A null request gives an empty name. Two exact class paths map to fixed names, e.g. a
        // request whose class path is the Meitu class yields "meitu". Any other request yields its
        // ad network id.
        if (kitRequest == null) {
            return "";
        }

        String dspName = "";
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
     * 广告生成成功，展示内容，开屏广告位时记录展示成功。
     */
    public void onGeneratorSuccess() {
        if (DEBUG) {
            AdLog.e(TAG, "onGeneratorSuccess");
        }

        invokeCallbackSuccess();

        if (DEBUG) {
            AdLog.e(TAG, "onGeneratorSuccess, Acme广告渲染回调， dspRender : " + dspRender + "\n params : " + (dspRender == null ? "null" : dspRender.syncLoadParams));
        }

        // The show result is recorded only for splash positions, and only when the render and its
        // load params exist.
        if (dspRender != null && dspRender.syncLoadParams != null && AdPositionUtils.isSplashPosition(dspRender.syncLoadParams.getAdPositionId())) {
            if (DEBUG) {
                AdLog.e(TAG, "onGeneratorSuccess, Acme广告渲染回调， 开屏展示成功，记录 recordShowSuccess(true)");
            }
            ShowRecordStore.INSTANCE.recordShowSuccess(true);
        }
    }

    public void onGeneratorFailure() {
        boolean debug = DEBUG;

        if (debug) {
            AdLog.e(TAG, "onGeneratorFail");
        }

        // Without a valid default callback the default UI is skipped, but the splash record and
        // generator callback below still run.
        MtbDefaultCallback callback = mtbBaseLayout.getValidDefaultCallback(mtbBaseLayout.getContext());
        if (callback != null) {
            String dspName = getDspName(kitRequest);


            // When there is no render, the defaults are an empty idea id and position "-1".
            String ideaId = "";
            String adPositionId = "-1";

            if (dspRender != null) {
                ideaId = dspRender.ideaId;
                adPositionId = dspRender.getAdPositionId();
            }

            if (debug) {
                t.b(dspName, "]", TAG, b_2.a("onGeneratorFailure adPositionId = [", adPositionId, "] ideaId = [", ideaId, "] dspName = ["));
            }

            if (debug) {
                // Leak records are added only in debug builds.
                LeakConstans.leakList.add(new LeakRecord(System.currentTimeMillis(), adPositionId, "render_end", AdCoreManager.getContext().getString(R.string.mtb_render_end)));
            }
            // Failure passes true and zero sizes, where success passes false and the builder's
            // preferred height.
            callback.showDefaultUi(adPositionId, true, dspName, ideaId, 0, 0);
        }

        if (debug) {
            AdLog.e(TAG, "onGeneratorFail, Acme广告渲染回调， mMtbDspRender : " + dspRender + "\n params : " + (dspRender == null ? "null" : dspRender.syncLoadParams));
        }

        if (dspRender != null && dspRender.syncLoadParams != null && AdPositionUtils.isSplashPosition(dspRender.syncLoadParams.getAdPositionId())) {
            if (debug) {
                AdLog.e(TAG, "onGeneratorFail, Acme广告渲染回调， 开屏展示失败，记录 recordShowSuccess(false)");
            }
            ShowRecordStore.INSTANCE.recordShowSuccess(false);
        }

        if (generatorCallback != null) {
            generatorCallback.onGeneratorFail();
        }
    }

    private void invokeCallbackSuccess() {
        MtbDefaultCallback mtbDefaultCallback = mtbBaseLayout.getValidDefaultCallback(mtbBaseLayout.getContext());
        // The layout is made visible before the callback check, so it becomes visible even when no
        // default callback exists.
        if (mtbBaseLayout.getVisibility() != View.VISIBLE) {
            mtbBaseLayout.setVisibility(View.VISIBLE);
        }

        if (mtbDefaultCallback == null) {
            return;
        }

        final String dspName = getDspName(kitRequest);

        if (DEBUG) {
            AdLog.e(TAG, "onGeneratorSuccess, Acme广告渲染回调 showDefaultUi dspName : " + dspName + " kitRequest = [" + kitRequest + "]");
        }

        showContentView(mtbDefaultCallback, dspName);
    }

    /**
     * Uses the same idea-id and position defaults as the failure path, "" and "-1" when dspRender
     * is null.
     */
    public void showContentView(MtbDefaultCallback mtbDefaultCallback, String dspName) {
        String ideaId = "";
        String adPositionId = "-1";

        if (dspRender != null) {
            ideaId = dspRender.ideaId;
            adPositionId = dspRender.getAdPositionId();
        }

        if (DEBUG) {
            LeakConstans.leakList.add(new LeakRecord(System.currentTimeMillis(), adPositionId, "render_end", AdCoreManager.getContext().getString(R.string.mtb_render_end)));
        }
        // getPreferHeight is passed for both size arguments, so the builder must be non-null.
        // generator has already checked that before reaching success.
        mtbDefaultCallback.showDefaultUi(adPositionId, false, dspName, ideaId, nativeBuilder.getPreferHeight(), nativeBuilder.getPreferHeight());
    }
}
