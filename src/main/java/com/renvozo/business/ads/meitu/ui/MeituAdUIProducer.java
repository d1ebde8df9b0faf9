/*
 * Routes a request to draw an ad into its container to the right generator. generate reads the
 * container from the render data and fails the callback when there is none, then picks a path by
 * ad type. regenerate skips those checks and goes straight to the generator choice. In that
 * choice, the request's UI type selects an interstitial, full-screen or layout generator. A
 * fold-change callback is also registered on the container, so a screen change runs the same
 * choice again with the same arguments.
 */
package com.renvozo.business.ads.meitu.ui;

import android.app.Activity;

import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.callback.GeneratorCallback;
import com.renvozo.business.ads.core.callback.MtbFoldChangeCallback;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.ui.generator.AbsAdGenerator;
import com.renvozo.business.ads.meitu.ui.generator.AdFullScreenInterstitialGenerator;
import com.renvozo.business.ads.meitu.ui.generator.AdInterstitialGenerator;
import com.renvozo.business.ads.meitu.ui.generator.AdLayoutGenerator;
import com.renvozo.business.ads.meitu.ui.generator.AdStartupLayoutGenerator;
import com.renvozo.business.ads.utils.AdLog;

import dsp.DspRender;

import report.AdErrorReporter;

/**
 * Static-only entry point; the private constructor prevents instances.
 */
public final class MeituAdUIProducer {
    private static final String TAG = "MeituAdUIProducer";
    private static final boolean DEBUG = AdLog.DEBUG;

    private MeituAdUIProducer() {
    }

    /**
     * 生成原生广告界面
     *
     * @param adDataBean        广告数据
     * @param dspRender         外部组装的数据
     */
    public static void regenerate(AdDataBean adDataBean, DspRender dspRender, MtbBaseLayout mtbBaseLayout, GeneratorCallback generatorCallback) {
        // Called from the fold-change callback with the container it captured rather than
        // dspRender.adContainer; a null container or request here makes nothing happen and the
        // callback is not called.
        onCreateAdGenerator(adDataBean, dspRender, mtbBaseLayout, generatorCallback);
    }

    /**
     * 生成广告
     *
     * @param adsType           该广告的类型
     * @param adDataBean        广告数据
     * @param dspRender         外部组装的数据
     */
    public static void generate(int adsType, AdDataBean adDataBean, DspRender dspRender, final GeneratorCallback generatorCallback) {
        if (DEBUG) {
            AdLog.log(TAG, "generate() called with: adsType = [" + adsType + "], adDataBean = [" + adDataBean + "], dspRender = [" + dspRender + "], generatorCallback = [" + generatorCallback + "]");
        }
        // The container comes from the render data, not from adDataBean; without it nothing can be
        // attached, so the failure callback runs and the method returns before the type switch.
        MtbBaseLayout mtbBaseLayout = dspRender.adContainer;
        if (mtbBaseLayout == null) {
            if (DEBUG) {
                AdLog.log(TAG, "adContainer is null");
            }
            if (generatorCallback != null) {
                generatorCallback.onGeneratorFail();
            }
            return;
        }

        // A destroyed host activity is only reported, using dspRender's own ad data rather than
        // the adDataBean argument; generation still goes ahead afterwards.
        if (mtbBaseLayout.getContext() instanceof Activity && ((Activity) mtbBaseLayout.getContext()).isDestroyed()) {
            AdErrorReporter.ErrorReporter.report(dspRender.adDataBean, 61001, null);
        }
        //具体的广告生成相关
        switch (adsType) {
            // Types 1 and 5 share the generic path and type 3 uses the startup layout. Type 4 only
            // logs, and any other value builds nothing; in both of those cases the callback is not
            // invoked.
            case 1:
                onCreateAdGenerator(adDataBean, dspRender, mtbBaseLayout, generatorCallback);
                break;
            case 4:
                if (DEBUG) {
                    AdLog.log(TAG, "don't support AD_TYPE_PAGING_ADS in the version");
                }
                break;
            case 3:
                onCreateAdStartupGenerator(adDataBean, dspRender, mtbBaseLayout, generatorCallback);
                break;
            case 5:
                onCreateAdGenerator(adDataBean, dspRender, mtbBaseLayout, generatorCallback);
                break;
        }
        // Runs for every type that passes the container check, including types that built nothing,
        // so the container re-measures after any views were added.
        mtbBaseLayout.requestLayout();
    }


    /**
     * 根据广告数据生成广告界面
     */
    private static void onCreateAdGenerator(final AdDataBean mAdDataBean, final DspRender mDspRender, final MtbBaseLayout mtbBaseLayout, GeneratorCallback generatorCallback) {
        if (DEBUG) {
            AdLog.log(TAG, "onCreateAdGenerator " + mtbBaseLayout);
        }
        AbsAdGenerator absAdGenerator;
        // Cast without a type check: the request must be a KitRequest or this throws
        // ClassCastException. When it or the container is null, the method returns without calling
        // the callback.
        KitRequest kitRequest = (KitRequest) mDspRender.request;
        if (mtbBaseLayout != null && kitRequest != null) {
            // Each call replaces the container's fold callback with one that captures these exact
            // arguments, so a screen change rebuilds the ad with the same data and callback.
            mtbBaseLayout.setMtbFoldChangeCallback(new MtbFoldChangeCallback() {
                @Override
                public void onScreenChange() {
                    MeituAdUIProducer.regenerate(mAdDataBean, mDspRender, mtbBaseLayout, generatorCallback);
                }
            });
            // uiType 1 selects the custom interstitial and 2 the full-screen one; every other
            // value, including 0, falls back to the native layout generator.
            if (kitRequest.getUiType() == 1) {
                //自定义插屏广告的构造器
                absAdGenerator = new AdInterstitialGenerator(kitRequest, mDspRender);
            } else if (kitRequest.getUiType() == 2) {
                //全屏广告的构造器
                absAdGenerator = new AdFullScreenInterstitialGenerator(kitRequest, mDspRender);
            } else {
                //原生广告的构造器
                absAdGenerator = new AdLayoutGenerator(kitRequest, mDspRender);
            }
            if (DEBUG) {
                AdLog.log(TAG, "onCreateAdGenerator generator: " + absAdGenerator);
            }
            // No reference to the generator is kept here, so each regeneration builds a fresh one.
            absAdGenerator.generator(mAdDataBean, mtbBaseLayout, generatorCallback);
        }
    }

    private static void onCreateAdStartupGenerator(AdDataBean adDataBean, DspRender dspRender, MtbBaseLayout adContainer, GeneratorCallback generatorCallback) {
        if (DEBUG) {
            AdLog.log(TAG, "onCreateAdStartupGenerator " + adContainer);
        }
        // Same null guard as in generate, repeated because this method takes the container as an
        // argument.
        if (adContainer == null) {
            if (generatorCallback != null) {
                generatorCallback.onGeneratorFail();
            }
            return;
        }
        // Unlike the generic path, this sets no fold callback and makes no uiType choice: the
        // startup generator is always used.
        AdStartupLayoutGenerator absAdGenerator = new AdStartupLayoutGenerator((KitRequest) dspRender.request, dspRender);
        absAdGenerator.generator(adDataBean, adContainer, generatorCallback);
    }

}
