/*
 * Fits an ad's element container inside its padding container once the padding container has a
 * usable size, then tells a caller whether that worked. adjustment() checks its inputs, stores the
 * callback and hands off to addCallback. addCallback resets two flags, then registers three
 * triggers on a PaddingFrameLayout: a posted runnable, a pre-draw listener and a scroll-changed
 * listener. The first trigger to find a width or height runs adjustmentCallback and reports
 * success. adjustmentCallback picks an adjust policy from AdjustManager by style id. The flags
 * isDoneAdjustment and isHeightZero are shared by all three triggers, so the adjustment runs once
 * and a size failure is reported once per adjustment() call.
 */
package com.renvozo.business.ads.meitu.ui.generator.common;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import com.renvozo.business.ads.core.AdLogger;
import com.renvozo.business.ads.core.DebugLogger;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.ClipAreaBean;
import com.renvozo.business.ads.core.bean.RenderInfoBean;
import com.renvozo.business.ads.core.view.PlayerBaseView;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.ui.generator.adjust.AdjustManager;
import com.renvozo.business.ads.meitu.ui.widget.PaddingFrameLayout;
import com.renvozo.business.ads.utils.AdLog;

import logging.Logger;

import reporting.ErrorReporter;
import reporting.ThrowableLogger;

/**
 * 根据广告数据中的调整样式，对广告容器和元素容器进行尺寸调整
 */
public final class AdAdjustmentSingleGenerator {

    /**
     * These four style ids are the only ones adjustmentCallback sends to an adjust policy; any
     * other adjustment_style skips the policies. CENTER and FORCE_SCALED also serve as keys in the
     * SparseArray given to a policy: key 2 holds the elements group and key 1 holds the padding
     * group.
     */
    public static final int ADJUSTMENT_TYPE_FORCE_SCALED = 1;
    public static final int ADJUSTMENT_TYPE_CENTER = 2;
    public static final int ADJUSTMENT_TYPE_CENTER_CROP = 4;
    public static final int ADJUSTMENT_TYPE_MATCH_WIDTH_LONG_CHART = 5;

    private static final String TAG = "MtbAdAdjustmentSingleGenerator";

    /**
     * Read once from AdLog.DEBUG. Every log call in this class is guarded by it, so when it is
     * false only the error report, the view changes and the callbacks remain.
     */
    private static final boolean DEBUG = AdLog.DEBUG;
    /** 标识 paddingGroup 是否已经调整完成，防止多次回调引起多次调整 */
    private boolean isDoneAdjustment;
    /** 标识 paddingGroup 的宽高是否获取不到，保证失败只回调一次 */
    private boolean isHeightZero;
    /** 广告调整回调 */
    private AdAdjustmentCallback mAdAdjustmentCallback;
    /**
     * The request is used only for its UI type, which is passed to every adjust policy. The sync
     * params go only to ErrorReporter, when no size can be found.
     */
    private KitRequest mMtbAdRequest;
    private SyncLoadParams mSyncLoadParams;

    public AdAdjustmentSingleGenerator(@NonNull KitRequest request, SyncLoadParams syncLoadParams) {
        mMtbAdRequest = request;
        mSyncLoadParams = syncLoadParams;
        // isHeightZero is also cleared at the start of each adjustment, so a failure flag lasts
        // for one adjustment.
        isHeightZero = false;
    }

    /**
     * 等待可以获取 paddingGroup 的高度和宽度，再执行adjust方法。
     *
     * @param adDataBean   广告数据
     * @param paddingGroup 广告padding view group
     * @param elementsGroup 广告直接的view group
     * @param configId     广告configId
     */
    private void addCallback(final AdDataBean adDataBean, final ViewGroup paddingGroup, final ViewGroup elementsGroup, final String configId) {
        if (DEBUG) {
            AdLog.d(TAG, "waiting adjustment");
        }
        // Both flags are reset here, so one instance can be reused. A new adjustment can run and
        // report even after an earlier one on this instance succeeded or failed.
        isDoneAdjustment = false;// 复位
        isHeightZero = false;
        // A GONE view takes no part in layout, so its width and height would stay 0 and every
        // trigger below would fail. INVISIBLE views are still measured and laid out, just not
        // drawn.
        if (paddingGroup.getVisibility() == View.GONE) {
            if (DEBUG) {
                Logger.log("[oomtest] addCallback paddingGroup.getVisibility() == View.GONE，设置为INVISIBLE configId = ", configId, TAG);
            }
            paddingGroup.setVisibility(View.INVISIBLE);
        }
        if (paddingGroup instanceof PaddingFrameLayout) {
            // The posted runnable runs after the messages already queued on the UI thread, often
            // after a layout pass. The pre-draw and scroll listeners below give later chances if
            // the size is still 0 then. All three run on the UI thread.
            paddingGroup.post(new Runnable() {
                @Override
                public void run() {
                    if (DEBUG) {
                        AdLogger.log(configId, TAG, new StringBuilder("[oomtest]addCallback getHeight : ").append(paddingGroup.getHeight())
                                .append(" , getWidth : ").append(paddingGroup.getWidth()).append(" , configId = "));
                    }
                    // 实际宽高都获取不到时，改用 LayoutParams 中的宽高
                    if (paddingGroup.getHeight() <= 0 && paddingGroup.getWidth() <= 0) {
                        int height;
                        int width;
                        // LayoutParams sizes may be MATCH_PARENT (-1) or WRAP_CONTENT (-2). Both
                        // are negative, so they count as unknown here just like a measured 0.
                        height = paddingGroup.getLayoutParams().height;
                        width = paddingGroup.getLayoutParams().width;

                        if (DEBUG) {
                            AdLogger.log(configId, TAG, new StringBuilder("[oomtest] addCallback getHeight is 0, use params height : ").append(height).append(", width : ").append(width).append(" configId = "));
                        }
                        // A failure needs both sizes to be unknown. One positive value is enough
                        // to go on: for example, params width 720 with height WRAP_CONTENT leads
                        // to the adjustment.
                        if (height <= 0 && width <= 0) {
                            if (DEBUG) {
                                AdLogger.log(configId, TAG, new StringBuilder("[oomtest] addCallback paddingGroup post接口中获取高度为0，什么都不操作，  configId = "));
                            }
                            // isHeightZero is shared by the post, pre-draw and scroll paths, so
                            // the failure is reported and delivered at most once. It is set false
                            // at the start of each adjustment, so after a failure onAdjustSuccess
                            // is not delivered for that adjustment.
                            if (!isHeightZero) {
                                isHeightZero = true;
                                ErrorReporter.INSTANCE.reportAdjustFailed(mSyncLoadParams);
                                callAdjustFailed();
                            }
                            return;
                        }
                        if (isDoneAdjustment) {
                            if (DEBUG) {
                                AdLogger.log(configId, TAG, new StringBuilder("[oomtest] addCallback isDoneAdjustment == true paddingGroup.width and height == 0 configId = "));
                            }
                            return;
                        }
                    }

                    // The flag is set before adjustmentCallback runs. If another trigger fires
                    // later in the same adjustment() call, it sees the flag and skips, so the
                    // views are adjusted once, by whichever trigger first finds a size.
                    if (!isDoneAdjustment) {
                        isDoneAdjustment = true;
                        if (DEBUG) {
                            AdLogger.log(configId, TAG, new StringBuilder("[oomtest] run post do adjustment configId = "));
                        }
                        adjustmentCallback(adDataBean, paddingGroup, elementsGroup);
                        // Success is reported only after the policy's adjust call has returned,
                        // and it is suppressed if a failure was already delivered.
                        callAdjustSuccess();
                    } else {
                        if (DEBUG) {
                            AdLogger.log(configId, TAG, new StringBuilder("[oomtest] addCallback isDoneAdjustment == true, configId = "));
                        }
                    }
                }
            });

            ((PaddingFrameLayout) paddingGroup).addPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (DEBUG) {
                        AdLogger.log(configId, TAG, new StringBuilder("[onPreDraw]onPreDraw, getHeight : ").append(paddingGroup.getHeight())
                                .append(" , getWidth : ").append(paddingGroup.getWidth()).append(" configId = "));
                    }

                    ((PaddingFrameLayout) paddingGroup).clearOnPreDrawListener();
                    // The pre-draw path uses the same order as the post: measured size first, then
                    // the LayoutParams size only when both measured values are 0 or less.
                    int width = paddingGroup.getWidth();
                    int height = paddingGroup.getHeight();

                    if (width <= 0 && height <= 0) {

                        width = paddingGroup.getLayoutParams().width;
                        height = paddingGroup.getLayoutParams().height;

                        if (DEBUG) {
                            AdLog.v(TAG,
                                    "[onPreDraw] PaddingFramelayout = " + paddingGroup + ", measure = " + paddingGroup.getMeasuredWidth() + ":"
                                            + paddingGroup.getMeasuredHeight() + ", visible = " + paddingGroup.getVisibility());
                            AdLog.v(TAG, "[onPreDraw] use PaddingFramelayout.LayoutParams`s width and height: " + width + ":" + height);
                        }
                    }

                    if (height <= 0 && width <= 0) {// 仍然获取不到宽高
                        if (DEBUG) {
                            AdLogger.log(configId, TAG, new StringBuilder("[onPreDraw] addCallback paddingGroup 获取不到高度， configId = "));
                        }

                        // If isHeightZero is already set, this falls through to the final return
                        // without a second report. Whichever trigger fails first reports the
                        // failure, and no other trigger repeats it.
                        if (!isHeightZero) {
                            isHeightZero = true;
                            ErrorReporter.INSTANCE.reportAdjustFailed(mSyncLoadParams);
                            callAdjustFailed();
                            return true;
                        }
                    } else {
                        // Once a usable size is seen, the listener removes itself from the tree
                        // observer before it adjusts.
                        paddingGroup.getViewTreeObserver().removeOnPreDrawListener(this);
                        if (!isDoneAdjustment) {
                            if (DEBUG) {
                                AdLog.i(TAG, "[onPreDraw] onPreDraw do adjustment configId = " + configId);
                            }
                            isDoneAdjustment = true;
                            adjustmentCallback(adDataBean, paddingGroup, elementsGroup);
                            callAdjustSuccess();
                            return true;
                        } else {
                            if (DEBUG) {
                                AdLogger.log(configId, TAG, new StringBuilder("[onPreDraw] addCallback onPreDraw isDoneAdjustment == true paddingGroup.getHeight() != 0 configId = "));
                            }
                        }
                    }
                    // Every branch ends by returning true, so waiting for a size never cancels a
                    // frame.
                    return true;// return true：继续本次绘制；false：取消本次绘制
                }
            });

            ((PaddingFrameLayout) paddingGroup).clearScrollChangeListener();
            ((PaddingFrameLayout) paddingGroup).addScrollChangeListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (DEBUG) {
                        AdLogger.log(configId, TAG, new StringBuilder("[oomtest]onScrollChanged, getHeight : ").append(paddingGroup.getHeight())
                                .append(" , getWidth : ").append(paddingGroup.getWidth()).append(" configId = "));
                    }

                    if (paddingGroup.getHeight() <= 0 && paddingGroup.getWidth() <= 0) {

                        int height;
                        int width;
                        height = paddingGroup.getLayoutParams().height;
                        width = paddingGroup.getLayoutParams().width;

                        if (DEBUG) {
                            AdLogger.log(configId, TAG, new StringBuilder("[oomtest] addCallback getHeight is 0, use params height : ").append(height).append(", width : ").append(width).append(" configId = "));
                        }
                        if (height <= 0 && width <= 0) {
                            if (DEBUG) {
                                AdLogger.log(configId, TAG, new StringBuilder("[oomtest] addCallback paddingGroup 滚动监听中获取高度为0，什么都不操作， configId = "));
                            }
                            if (!isHeightZero) {
                                isHeightZero = true;
                                ErrorReporter.INSTANCE.reportAdjustFailed(mSyncLoadParams);
                                callAdjustFailed();
                            }
                            return;
                        }
                        // In this LayoutParams-fallback branch the listener stays registered.
                        // adjustmentCallback clears the padding layout's scroll listeners itself
                        // when it starts.
                        if (!isDoneAdjustment) {
                            isDoneAdjustment = true;
                            if (DEBUG) {
                                AdLogger.log(configId, TAG, new StringBuilder("[oomtest] run post do adjustment configId = "));
                            }
                            adjustmentCallback(adDataBean, paddingGroup, elementsGroup);
                            callAdjustSuccess();
                            return;
                        }
                        if (DEBUG) {
                            AdLogger.log(configId, TAG, new StringBuilder("[oomtest] addCallback onScrollChanged isDoneAdjustment == true paddingGroup.width and height == 0 configId = "));
                        }
                    } else {
                        // Once a measured size exists, the listener removes itself before it
                        // adjusts.
                        paddingGroup.getViewTreeObserver().removeOnScrollChangedListener(this);
                        if (!isDoneAdjustment) {
                            if (DEBUG) {
                                AdLog.i(TAG, "[oomtest] onScrollChanged do adjustment configId = " + configId);
                            }
                            isDoneAdjustment = true;
                            adjustmentCallback(adDataBean, paddingGroup, elementsGroup);
                            callAdjustSuccess();
                            return;
                        } else {
                            if (DEBUG) {
                                AdLogger.log(configId, TAG, new StringBuilder("[oomtest] addCallback onScrollChanged isDoneAdjustment == true paddingGroup.getHeight() != 0 configId = "));
                            }
                        }
                    }
                }
            });
        } else {// 容器不是 PaddingFrameLayout
            if (DEBUG) {
                Logger.log("view group type must instanceof MtbPaddingFrameLayout configId = ", configId, TAG);
            }
            // Any other container type fails at once. No trigger is registered, nothing goes to
            // ErrorReporter and isHeightZero stays false.
            callAdjustFailed();
        }
    }

    /**
     * 广告调整回调
     */
    public interface AdAdjustmentCallback {
        /**
         * 广告调整成功
         */
        void onAdjustSuccess();

        /**
         * 广告调整失败
         */
        void onAdjustFailed();
    }

    /**
     * 广告调整
     *
     * @param adDataBean 广告数据
     * @param configId   广告configId
     * @param callback   广告调整回调
     */
    public void adjustment(final AdDataBean adDataBean, final ViewGroup viewCustomAdLayout,
                           final ViewGroup elementsGroup, final String configId, final AdAdjustmentCallback callback) {
        if (DEBUG) {
            Logger.log("adjustment begin configId + ", configId, TAG);
        }

        // The callback is stored before validation so that input failures reach it. Each call
        // replaces the stored callback, so triggers still pending from an earlier call on this
        // instance report to the newest one.
        mAdAdjustmentCallback = callback;

        // These input failures and the render_info failure below are not sent to ErrorReporter;
        // only size failures are.
        if (adDataBean == null || viewCustomAdLayout == null || elementsGroup == null) {
            callAdjustFailed();
            return;
        }

        // render_info is required because adjustmentCallback reads clipAreaBean and
        // adjustment_style from it without checking it.
        if (adDataBean.render_info == null) {
            if (DEBUG) {
                Logger.log("adjustment render_info null, do nothing configId = ", configId, TAG);
            }
            callAdjustFailed();
            return;
        }

        if (DEBUG) {
            AdLog.d(TAG, "adjustment adDataBean = " + adDataBean);
        }
        // This returns as soon as the triggers are registered. Success or a size failure arrives
        // later on the UI thread; only the non-PaddingFrameLayout failure is reported during this
        // call.
        addCallback(adDataBean, viewCustomAdLayout, elementsGroup, configId);
        if (DEBUG) {
            AdLog.d(TAG, "add adjustment listener end");
        }
    }

    /**
     * 控件调整
     *
     * @param adDataBean     广告数据
     * @param paddingGroup   广告父容器
     * @param elementsGroup 广告容器
     */
    private void adjustmentCallback(final AdDataBean adDataBean, final ViewGroup paddingGroup, final ViewGroup elementsGroup) {

        // The padding layout's scroll listeners are cleared first, whichever of the three triggers
        // began the adjustment.
        if (paddingGroup != null && paddingGroup instanceof PaddingFrameLayout) {
            ((PaddingFrameLayout) paddingGroup).clearScrollChangeListener();
        }

        // The id falls back to "-1" when report_info is null, when ad_position_id is empty, or
        // when reading it throws. The exception is logged and the adjustment goes on. An id such
        // as "42" is passed through as is.
        String adPositionId = "-1";
        try {
            if (adDataBean.report_info != null && !TextUtils.isEmpty(adDataBean.report_info.ad_position_id)) {
                adPositionId = adDataBean.report_info.ad_position_id;
            }

        } catch (Exception e) {
            if (DEBUG) {
                ThrowableLogger.log(e, new StringBuilder("adjustmentCallback Exception "), TAG);
            }
            AdLog.logException(e);
        }

        // Read once here and passed unchanged to whichever policy runs.
        ClipAreaBean clipAreaBean = adDataBean.render_info.clipAreaBean;

        // A single PlayerBaseView child overrides adjustment_style entirely. Policy 7 is used with
        // the same two-entry map, whatever style the ad data names.
        if (elementsGroup.getChildCount() == 1 && elementsGroup.getChildAt(0) instanceof PlayerBaseView) {
            SparseArray<View> viewSparseArray = new SparseArray<>();
            viewSparseArray.put(AdAdjustmentSingleGenerator.ADJUSTMENT_TYPE_CENTER, elementsGroup);
            viewSparseArray.put(AdAdjustmentSingleGenerator.ADJUSTMENT_TYPE_FORCE_SCALED, paddingGroup);
            if (DEBUG) {
                AdLog.d(TAG, "current activity is not custom page, and element view only has a PlayerView");
            }
            AdjustManager.getInstance().getAdjustPolicy(7)
                    .adjust(mMtbAdRequest.getUiType(), adPositionId, viewSparseArray, clipAreaBean,
                            RenderInfoBean.TemplateConstants.isInAppMessage(adDataBean));
            return;
        }

        int adjustmentStyle = adDataBean.render_info.adjustment_style;
        if (DEBUG) {
            DebugLogger.log(adjustmentStyle, "adjustmentStyle: ", TAG);
        }
        // Each of the four known styles uses its own id to look up the policy. For example, style
        // 4 asks AdjustManager for policy 4 with elementsGroup under key 2 and paddingGroup under
        // key 1.
        switch (adjustmentStyle) {
            case ADJUSTMENT_TYPE_FORCE_SCALED:
            case ADJUSTMENT_TYPE_CENTER:
            case ADJUSTMENT_TYPE_CENTER_CROP:
            case ADJUSTMENT_TYPE_MATCH_WIDTH_LONG_CHART:
                SparseArray<View> viewSparseArray = new SparseArray<>();
                viewSparseArray.put(ADJUSTMENT_TYPE_CENTER, elementsGroup);
                viewSparseArray.put(ADJUSTMENT_TYPE_FORCE_SCALED, paddingGroup);
                AdjustManager.getInstance().getAdjustPolicy(adjustmentStyle)
                        .adjust(mMtbAdRequest.getUiType(), adPositionId, viewSparseArray, clipAreaBean, RenderInfoBean.TemplateConstants.isInAppMessage(adDataBean));
                break;
            default:
                // For any other style, such as 3 or 0, no policy runs. The elements group is added
                // to the padding group only when it has no parent, because adding a view that
                // already has a parent throws IllegalStateException.
                if (elementsGroup.getParent() == null) {
                    paddingGroup.addView(elementsGroup);
                }
                break;
        }
    }

    /**
     * 广告调整失败
     */
    private void callAdjustFailed() {
        // The callback may be null, since adjustment() stores whatever it is given, and then
        // failures are silently dropped.
        if (mAdAdjustmentCallback != null) {
            mAdAdjustmentCallback.onAdjustFailed();
        }
    }

    /**
     * Each of the three triggers calls this right after adjustmentCallback; nothing else calls it.
     */
    private void callAdjustSuccess() {
        if (mAdAdjustmentCallback != null) {
            // Success is withheld once any path has reported failure, so a caller never gets
            // success after failure from the same adjustment.
            if (!isHeightZero) {
                mAdAdjustmentCallback.onAdjustSuccess();
            }
        }
    }
}
