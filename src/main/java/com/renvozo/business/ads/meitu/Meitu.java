/*
 * Adapts one ad source to the DSP pipeline: it builds a kit request from the ad position, page and
 * configured UI type, then renders the delivered ad data into the ad container. buildRequest keeps
 * one request per instance. render checks the DspRender, stores it and its request, then passes
 * them to processSuccess. processSuccess tags the container, counts the showing ad in a shared
 * static cache, and hands view building to a template or standard UI producer. Results go back
 * through onDspRenderSuccess or onDspRenderFailed, each followed by onDspRenderFinished, and for
 * some failures also through the request's AdLoadCallback.
 */
package com.renvozo.business.ads.meitu;

import android.text.TextUtils;
import android.view.View;

import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.RenderInfoBean;
import com.renvozo.business.ads.core.callback.AdLoadCallback;
import com.renvozo.business.ads.core.callback.DspRenderCallback;
import com.renvozo.business.ads.core.callback.GeneratorCallback;
import com.renvozo.business.ads.core.callback.MtbReturnCallback;
import com.renvozo.business.ads.core.cpm.callback.IRenderable;
import com.renvozo.business.ads.core.dsp.adconfig.DspConfigNode;
import com.renvozo.business.ads.core.dsp.adconfig.DspNode;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.meitu.ui.MeituAdUIProducer;
import com.renvozo.business.ads.meitu.ui.MeituTemplateUIProducer;
import com.renvozo.business.ads.utils.ResourceStringUtils;
import com.renvozo.business.ads.utils.XmlNodeUtils;
import com.renvozo.business.ads.utils.AdLog;

import java.util.Collection;
import java.util.HashMap;

import dsp.AbsDsp;
import dsp.AbsAdRequest;
import dsp.DspRender;

import org.w3c.dom.Node;

import cache.DisplayingAdCache;

/**
 * 美图Kit
 * 包括自营广告的请求及展示流程
 */
public final class Meitu extends AbsDsp implements IRenderable {

    private static final String TAG = "MeituTAG";
    /**
     * Read once from AdLog.DEBUG when the class loads; every debug log below is gated on it.
     */
    private static final boolean DEBUG = AdLog.DEBUG;

    /** 美图自家的请求 */
    private KitRequest mMtbKitRequest;
    /** mMtbDspRender为自营广告请求回来的数据 */
    private DspRender mMtbDspRender;

    /**
     * Holds the attribute names read from bundle XML nodes; its constructor throws, so the class
     * serves only as a holder of constants.
     */
    public static final class RequestAttribute {
        static final String COMPARE_PICTURE = "compare_picture";
        static final String UI_TYPE = "ui_type";

        public RequestAttribute() {
            throw new RuntimeException("RequestAttribute stub!");
        }
    }

    /**
     * Exposes the same flag that gates this class's logs.
     */
    public static boolean isDebug(){
        return DEBUG;
    }

    /**
     * Values stored in DspRender.renderType and switched on in processSuccess; render() always
     * assigns MEITU_CPT_CPM before calling it.
     */
    public static class RenderType {
        public static final String MEITU_DSP = "meitu_dsp";
        public static final String MEITU_CPT_CPM = "meitu_cpt_cpm";
        public static final String NATIVE_PAGE = "native_page";
        public static final String S2S_CPM = "s2s_cpm";
    }

    /**
     * Uses the same rules as buildRequest, but returns a new request on every call and stores
     * nothing, so it can run without an instance.
     */
    public static KitRequest createCopyMtbKitRequest(String mAdPositionId, String mPageId, DspNode dspNode, DspConfigNode dspConfigNode) {
        if (DEBUG) {
            AdLog.d(TAG, "buildRequest adPositionId:" + mAdPositionId + ",mPageId" + mPageId);
        }
        // compare_picture is gathered only for the debug log; it never reaches the builder.
        String compare_picture = null;
        String ui_type = null;
        if (dspNode != null) { //有东西的嘛
            if (DEBUG) {
                AdLog.d(TAG, "buildRequest() called with: dspNode = [" + dspNode + "], dspConfigNode = [" + dspConfigNode + "]");
            }
            // With ad_config_origin "1" the ui_type comes straight from the node field and bundle
            // nodes are not read, so compare_picture stays null.
            if (dspConfigNode != null && "1".equals(dspConfigNode.ad_config_origin)) {
                //读取后台配置的ui_type
                ui_type = dspNode.ui_type;
            } else {
                Collection<Node> childrenNodes = dspNode.bundle;
                if (childrenNodes != null) {
                    // Each child passes the value gathered so far as the fallback argument, so
                    // with nodes A (ui_type_interstitial) then B (no ui_type) the result stays
                    // ui_type_interstitial, and a later node that has the attribute replaces an
                    // earlier one.
                    for (Node childNode : childrenNodes) {
                        compare_picture = XmlNodeUtils.getAttribute(childNode, RequestAttribute.COMPARE_PICTURE, compare_picture);
                        ui_type = XmlNodeUtils.getAttribute(childNode, RequestAttribute.UI_TYPE, ui_type);// UI展示的样式 例如: ui_type_interstitial(插屏)  ui_type_interstitial_full_screen(全屏广告)
                    }
                }
            }
        }
        KitRequest.Builder builder = new KitRequest.Builder();
        // A position id of "-1" counts as unset, so the builder keeps its own default.
        if (mAdPositionId != null && !"-1".equals(mAdPositionId)) {
            builder.setAdPositionId(mAdPositionId);
        }
        if (!TextUtils.isEmpty(mPageId)) {
            builder.setPageId(mPageId);
        }
        // Maps ui_type to a code: ui_type_interstitial gives 1, ui_type_interstitial_full_screen
        // gives 2, ui_type_background_screen gives 3, and null, empty or any other string (e.g.
        // "ui_type_banner") gives 0.
        if (!TextUtils.isEmpty(ui_type) && "ui_type_interstitial".equals(ui_type)) {
            builder.setUiType(1);// 插屏
        } else if (!TextUtils.isEmpty(ui_type) && "ui_type_interstitial_full_screen".equals(ui_type)) {
            builder.setUiType(2);//全屏
        } else if (!TextUtils.isEmpty(ui_type) && "ui_type_background_screen".equals(ui_type)) {
            builder.setUiType(3);//背景
        } else {
            builder.setUiType(0);
        }
        if (DEBUG) {
            AdLog.d(TAG, "buildRequest adPositionId:" + mAdPositionId + ",mPageId:" + mPageId + ",comparePicture:" + compare_picture);
        }
        return builder.create();
    }

    @Override
    public void buildRequest(String mAdPositionId, String mPageId, DspNode dspNode, DspConfigNode dspConfigNode) {
        if (DEBUG) {
            AdLog.d(TAG, "buildRequest adPositionId:" + mAdPositionId + ",mPageId" + mPageId);
        }
        if (mMtbKitRequest == null) {
            String compare_picture = null;
            String ui_type = null;
            if (dspNode != null) { //有东西的嘛
                if (DEBUG) {
                    AdLog.d(TAG, "buildRequest() called with: dspNode = [" + dspNode + "], dspConfigNode = [" + dspConfigNode + "]");
                }
                if (dspConfigNode != null && "1".equals(dspConfigNode.ad_config_origin)) {
                    //读取后台配置的ui_type
                    ui_type = dspNode.ui_type;
                } else {
                    Collection<Node> childrenNodes = dspNode.bundle;
                    if (childrenNodes != null) {
                        for (Node childNode : childrenNodes) {
                            compare_picture = XmlNodeUtils.getAttribute(childNode, RequestAttribute.COMPARE_PICTURE, compare_picture);
                            ui_type = XmlNodeUtils.getAttribute(childNode, RequestAttribute.UI_TYPE, ui_type);// UI展示的样式 例如: ui_type_interstitial(插屏)  ui_type_interstitial_full_screen(全屏广告)
                        }
                    }
                }
            }
            KitRequest.Builder builder = new KitRequest.Builder();
            if (mAdPositionId != null && !"-1".equals(mAdPositionId)) {
                builder.setAdPositionId(mAdPositionId);
            }
            if (!TextUtils.isEmpty(mPageId)) {
                builder.setPageId(mPageId);
            }
            if (!TextUtils.isEmpty(ui_type) && "ui_type_interstitial".equals(ui_type)) {
                builder.setUiType(1);// 插屏
            } else if (!TextUtils.isEmpty(ui_type) && "ui_type_interstitial_full_screen".equals(ui_type)) {
                builder.setUiType(2);//全屏
            } else if (!TextUtils.isEmpty(ui_type) && "ui_type_background_screen".equals(ui_type)) {
                builder.setUiType(3);//背景
            } else {
                builder.setUiType(0);
            }
            if (DEBUG) {
                AdLog.d(TAG, "buildRequest adPositionId:" + mAdPositionId + ",mPageId:" + mPageId + ",comparePicture:" + compare_picture);
            }
            // Stored so getRequest() and destroy() can reach it.
            mMtbKitRequest = builder.create();
        }
    }

    /**
     * 释放广告资源
     */
    @Override
    public void destroy(boolean uiDontExist) {
        if (DEBUG) {
            AdLog.v(TAG, "Meitu destroy(), mMtbDspRender : " + mMtbDspRender);
        }
        // The base class is destroyed first, then the stored render and request are released; the
        // fields still hold their references afterwards.
        super.destroy(uiDontExist);
        if (mMtbDspRender != null) {
            mMtbDspRender.release();
        }
        if (mMtbKitRequest != null) {
            mMtbKitRequest.destroy();
        }
    }

    @Override
    public AbsAdRequest getRequest() {
        // Returns null until buildRequest or render has set the request.
        return mMtbKitRequest;
    }

    @Override
    public void layout(DspRender render) {
        if (DEBUG) {
            AdLog.v(TAG, "meitu renderCpm.");
        }
        this.mMtbDspRender = render;
        // processFail dereferences both mMtbDspRender and mMtbKitRequest, so the request must
        // already exist when layout is called.
        processFail(-1);
    }

    /**
     * @param render   渲染数据
     * @param callback 渲染回调
     */
    @Override
    public void render(DspRender render, DspRenderCallback callback) {
        // The base class receives the callback first, so the success and failure notifications
        // below can reach it.
        super.render(render, callback);
        if (DEBUG) {
            AdLog.d(TAG, "[render] meitu render = " + render);
        }
        // All of these must hold: a valid render plus a non-null request, syncLoadParams and
        // adDataBean; otherwise the flow falls through to failed then finished.
        if (render != null && render.isValid()) {
            if (DspRender.DEBUG) {
                AdLog.v("MtbDspRender", "render request is null = " + (render.request == null));
            }
            if (render.request != null && render.syncLoadParams != null && render.adDataBean != null) {
                // Forces the MEITU_CPT_CPM branch in processSuccess, which only tags the container
                // with the idea id.
                render.renderType = RenderType.MEITU_CPT_CPM;
                // A visible container is hidden (INVISIBLE) while the new ad is generated, unless
                // it auto-refreshes, in which case it stays visible.
                if (render.adContainer.getVisibility() == View.VISIBLE) {
                    if (render.adContainer.isAutoRefresh()) {
                        if (DEBUG) {
                            AdLog.d(TAG, "render() called isAutoRefresh true");
                        }
                    } else {
                        render.adContainer.setVisibility(View.INVISIBLE);
                    }
                }
                this.mMtbDspRender = render;
                // The request must be a KitRequest; any other AbsAdRequest type throws
                // ClassCastException here.
                this.mMtbKitRequest = (KitRequest) render.request;
                processSuccess(render.adDataBean, render);
                return;
            }
        }
        if (DEBUG) {
            AdLog.d(TAG, "[render] meitu params is not complete.");
        }
        // Failure is always signalled before finished, matching the order used on the success
        // path.
        onDspRenderFailed();
        onDspRenderFinished();
    }

    /**
     * Returns quietly when the container is missing; otherwise it notifies the request's
     * AdLoadCallback, if one is set, with the given code.
     */
    private void processFail(int responseCode) {
        View adContainer = mMtbDspRender.adContainer;
        if (adContainer == null) {
            if (DEBUG) {
                AdLog.d(TAG, "[processFail] adContainer is null");
            }
            return;
        }
        AdLoadCallback adLoadCallback = mMtbKitRequest.getAdLoadCallback();
        if (adLoadCallback != null) {
            // The failure text is loaded through the container's context, which is why a null
            // container ends the method above.
            String msg = ResourceStringUtils.getString(adContainer.getContext(), R.string.mtb_request_fail);
            if (DEBUG) {
                AdLog.d(TAG, "[processFail] adLoadCallback != null, invoke adLoadFail, responseCode : "
                        + responseCode + ", message : " + msg);
            }
            adLoadCallback.adLoadFail(responseCode, msg);
        }
    }

    /**
     * Runs after render() has stored the render and request; every exit signals
     * onDspRenderFinished, and early exits also notify the AdLoadCallback.
     */
    private void processSuccess(AdDataBean adDataBean, DspRender render) {
        if (DEBUG) {
            AdLog.d(TAG, "processSuccess() called with: adDataBean = [" + adDataBean + "], render = [" + render + "]");
        }

        // "-1" is used when there are no syncLoadParams; being non-empty, it still passes the
        // cache-key check below.
        String adPositionId = "-1";
        SyncLoadParams syncLoadParams = render.syncLoadParams;
        if (syncLoadParams != null) {
            adPositionId = syncLoadParams.getAdPositionId();
        }
        if (adDataBean == null) {
            onDspRenderFailed();
            onDspRenderFinished();
            onAdLoadCallbackFailed();
            if (DEBUG) {
                AdLog.d(TAG, "processSuccess adDataBean is null, return.");
            }
            return;
        }
        int ad_imp_type = adDataBean.ad_imp_type;
        // Falls back to the render's request when buildRequest never ran on this instance.
        if (mMtbKitRequest == null) {
            mMtbKitRequest = (KitRequest) render.request;
        }

        MtbBaseLayout adContainer = render.adContainer;
        if (adContainer == null) {
            if (DEBUG) {
                AdLog.d(TAG, "processSuccess adContainer is null.");
            }
            onDspRenderFailed();
            onDspRenderFinished();
            onAdLoadCallbackFailed();
            return;
        }
        String adIdeaId = "";

        // An empty render type clears the container's ad JSON and reports failure to both the
        // render and load callbacks.
        if (TextUtils.isEmpty(render.renderType)) {
            if (DEBUG) {
                AdLog.i(TAG, "processSuccess actually no ad, return.");
            }
            adContainer.setAdJson("");
            onDspRenderFailed();
            onDspRenderFinished();
            onAdLoadCallbackFailed();
        }

        // MEITU_DSP tags the container with the idea id and forces a fresh render; MEITU_CPT_CPM
        // only tags it; NATIVE_PAGE tags it with the literal marker, forces a fresh render and
        // swaps in report info; any other type leaves the container as it is.
        switch (render.renderType) {
            case RenderType.MEITU_DSP:
                adIdeaId = render.adDataBean != null ? render.adDataBean.idea_id : "";

                adContainer.setAdJson(adIdeaId);

                if (DEBUG) {
                    AdLog.d(TAG, "processSuccess MEITU_DSP 所以必须render new = true. adIdeaId : " + adIdeaId + ", adPositionId : " + adPositionId);
                }
                // 自家广告要renderNew
                adContainer.setIsNeedRenderNew(true);

                break;
            case RenderType.MEITU_CPT_CPM:
                adIdeaId = render.adDataBean != null ? render.adDataBean.idea_id : "";

                adContainer.setAdJson(adIdeaId);

                if (DEBUG) {
                    AdLog.d(TAG, "processSuccess MEITU_CPT_CPM adIdeaId : " + adIdeaId + ", adPositionId : " + adPositionId);
                }
                break;

            case RenderType.NATIVE_PAGE:
                adContainer.setAdJson(RenderType.NATIVE_PAGE);
                adContainer.setIsNeedRenderNew(true);
                // Replaces the bean's report info with the request's most recent one, so later
                // reporting for this ad uses the request's data.
                adDataBean.report_info = mMtbKitRequest.getLastReportInfo();
                if (DEBUG) {
                    AdLog.d(TAG, "processSuccess NATIVE_PAGE setIsNeedRenderNew(true).");
                }
                break;

            default:
                if (DEBUG) {
                    AdLog.i(TAG, "processSuccess default do nothing.");
                }
        }
        if (DEBUG) {
            AdLog.d(TAG, "processSuccess " + ", adIdeaId : " + adIdeaId
                    + "\nreport_info=" + adDataBean.report_info + "\nrender_info=" + adDataBean.render_info);
        }
        // For server-to-server ads the DSP name comes from the request's network id and is written
        // into syncLoadParams; both request and syncLoadParams are dereferenced here.
        if (Meitu.RenderType.S2S_CPM.equals(render.renderType)) {
            if (DEBUG) {
                AdLog.d(TAG, "processSuccess render type is s2s");
            }
            String dspName = render.request.getAdNetworkId();
            render.syncLoadParams.setDspName(dspName);
        }
        if (DEBUG) {
            StringBuilder sbLog = new StringBuilder();
            sbLog.append("准备开始generate")
                    .append("  adDataBean ad_imp_type: ").append(ad_imp_type)
                    .append("\nadPositionId : ").append(adPositionId)
                    .append("\nsaleType : ").append(render.request.getSaleType())
                    .append("\nrender的dsp : ").append(render.dspName)
                    .append("\nclassPathName : ").append(render.request.getFullClassPathName());
            AdLog.w(TAG, sbLog.toString());
        }
        if (DEBUG) {
            AdLog.v(TAG, "baseLayout 宽高  width : " + adContainer.getWidth() + ", Height : " + adContainer.getHeight());
        }

        int visibility = adContainer.getVisibility();
        // GONE becomes INVISIBLE so the container takes up layout space while the producer fills
        // it.
        if (visibility == View.GONE) {
            if (DEBUG) {
                AdLog.v(TAG, "processSuccess adContainer.getVisibility() == View.GONE， 设置为INVISIBLE");
            }
            // 设置adContainer为INVISIBLE
            adContainer.setVisibility(View.INVISIBLE);
        }

        // 按广告位、广告id和创意id记录正在展示的次数
        String adId = adDataBean.ad_id;
        String ideaId = adDataBean.idea_id;
        // Locking on the class guards the shared static map; a count is kept only when position,
        // ad and idea ids are all non-empty, and the key is their plain concatenation, e.g. "12",
        // "3", "45" gives "12345".
        synchronized (DisplayingAdCache.class) {
            if (!TextUtils.isEmpty(adPositionId) && !TextUtils.isEmpty(adId) && !TextUtils.isEmpty(ideaId)) {
                if (DisplayingAdCache.DEBUG) {
                    AdLog.d("DisplayingAdCache", "add() called with: positionId = [" + adPositionId + "], adId = [" + adId
                            + "], ideaId = [" + ideaId + "] sCache = " + DisplayingAdCache.sCache);
                }
                String cacheKey = adPositionId + adId + ideaId;
                HashMap<String, Integer> cache = DisplayingAdCache.sCache;
                if (cache.containsKey(cacheKey)) {
                    // Adds one to the stored count, treating a null entry as zero: 2 becomes 3,
                    // and a key with a null value becomes 1.
                    cache.put(cacheKey, cache.get(cacheKey) != null ? 1 + cache.get(cacheKey) : 1);
                } else {
                    cache.put(cacheKey, 1);
                }
            }
        }

        // Template ads go to the template producer and the rest to the standard one; in both cases
        // success maps to onDspRenderSuccess and failure to onDspRenderFailed, each followed by
        // onDspRenderFinished.
        if (RenderInfoBean.TemplateConstants.isMeituTemplate(adDataBean)) {
            MeituTemplateUIProducer.generate(adDataBean, render, new GeneratorCallback() {
                @Override
                public void onGeneratorSuccess() {
                    if (DEBUG) {
                        AdLog.d(TAG, "GeneratorCallback onGeneratorSuccess.");
                    }
                    onDspRenderSuccess();
                    onDspRenderFinished();
                }

                @Override
                public void onGeneratorFail() {
                    if (DEBUG) {
                        AdLog.d(TAG, "GeneratorCallback onGeneratorFail.");
                    }
                    onDspRenderFailed();
                    onDspRenderFinished();
                }
            });
        } else {
            // Unlike the template producer, this one also takes ad_imp_type, read from the bean
            // earlier.
            MeituAdUIProducer.generate(ad_imp_type, adDataBean, render, new GeneratorCallback() {
                @Override
                public void onGeneratorSuccess() {
                    if (DEBUG) {
                        AdLog.d(TAG, "GeneratorCallback onGeneratorSuccess.");
                    }
                    onDspRenderSuccess();
                    onDspRenderFinished();
                }

                @Override
                public void onGeneratorFail() {
                    if (DEBUG) {
                        AdLog.d(TAG, "GeneratorCallback onGeneratorFail.");
                    }
                    onDspRenderFailed();
                    onDspRenderFinished();
                }
            });
        }
        // The resume callback only logs the closed flag; it triggers no further render or load
        // callbacks.
        adContainer.setMtbResumeCallback(new MtbReturnCallback() {
            @Override
            public void onReturn(boolean closed) {
                if (DEBUG) {
                    AdLog.d(TAG, "onReturn() called with: closed = [" + closed + "]");
                }
            }
        });
    }

    /**
     * Notifies the request's AdLoadCallback with code 0 when both the request and its callback
     * exist.
     */
    private void onAdLoadCallbackFailed() {
        if (DEBUG) {
            AdLog.w(TAG, "[onAdLoadCallbackFailed] onAdLoadCallbackFailed");
        }
        AbsAdRequest request = mMtbKitRequest;
        if (request != null && request.getAdLoadCallback() != null) {
            if (DEBUG) {
                AdLog.w(TAG, "[onAdLoadCallbackFailed] call AdLoadCallback Fail.");
            }
            String message = null;
            // The message is loaded only when the stored render is valid; otherwise the callback
            // receives null.
            if (mMtbDspRender != null && mMtbDspRender.isValid()) {
                message = ResourceStringUtils.getString(mMtbDspRender.adContainer.getContext(), R.string.mtb_request_fail);
            }
            mMtbKitRequest.getAdLoadCallback().adLoadFail(0, message);
        }
    }
}
