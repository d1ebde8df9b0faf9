/*
 * Builds the decoration around a native ad layout and, for in-app-message templates, handles its
 * timed dismissal. While decorating, the content frame gets rounded corners when the render info
 * asks for them. For in-app messages the frame is also wrapped in a drag-up container, which
 * becomes the decor layout. Once the content has adjusted successfully, onAdjustSuccess sets up
 * drag-up, dismiss, removal and pause handlers and posts a timer that dismisses the container.
 * Drag-up and dismiss both lead to a one-time impression report that destroys the container,
 * followed by the close and reload callbacks.
 */
package com.renvozo.business.ads.meitu.ui.generator;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import display.DensityUtil;

import com.renvozo.business.ads.core.DebugLogger;
import com.renvozo.business.ads.core.bean.RenderInfoBean;
import com.renvozo.business.ads.core.callback.MtbPauseCallback;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.ui.widget.DragUpLayout;
import com.renvozo.business.ads.meitu.ui.widget.PaddingFrameLayout;
import com.renvozo.business.ads.utils.ResourceStringUtils;
import com.renvozo.business.ads.utils.AdLog;

import logging.StringBuilderLogger;

import dsp.DspRender;

import report.AdErrorReporter;
import report.TrackerUtils;

public final class AdLayoutGenerator extends BaseAdGenerator {
    private static final String TAG = "MtbAdLayoutGenerator";
    private static final boolean DEBUG = AdLog.DEBUG;

    /**
     * Set once an impression has been reported, so the drag-up and dismiss paths, which can both
     * fire, send it only once.
     */
    private boolean isReportViewImpressionClose;
    /**
     * Timer task posted on the drag-up container; kept so the impression report and the pause
     * handler can cancel it.
     */
    private Runnable mDismissRunnable;
    /**
     * Only created for in-app messages and set back to null when the content frame leaves it, so
     * every user checks for null.
     */
    private DragUpLayout mDragUpLayout;

    public AdLayoutGenerator(KitRequest request, DspRender DspRender) {
        super(request, DspRender);
        if (DEBUG) AdLog.log(TAG, "MtbAdLayoutGenerator construct");
    }

    /**
     * 对于 IAM 广告，自动消失或 Drag Up Layout 拖动触发的消失，关闭弹窗
     */
    private void closeIAMWithoutClick() {
        if (DEBUG) AdLog.log(TAG, "closeIAMWithoutClick.");
        // The close callback runs before the reload callback; either may be absent and is then
        // skipped.
        if (mMtbBaseLayout != null) {
            if (mMtbBaseLayout.getMtbCloseCallback() != null) {
                mMtbBaseLayout.getMtbCloseCallback().onCloseClick(mMtbBaseLayout);
                if (DEBUG) AdLog.log(TAG, "closeIAMWithoutClick onCloseClick has invoked.");
            }

            if (mMtbBaseLayout.getMtbReloadCallback() != null) {
                mMtbBaseLayout.getMtbReloadCallback().reloadAdWhenFragmentLandingPageClose();    /*刷新处理*/
                if (DEBUG) AdLog.log(TAG, "reloadAdWhenFragmentLandingPageClose has invoked.");
            }
        }
    }

    /**
     * view展示关闭上报
     */
    private void reportViewImpressionClose() {
        if (DEBUG) StringBuilderLogger.log(new StringBuilder("MtbAdLayoutGenerator reportViewImpressionClose : "), isReportViewImpressionClose, TAG);
        // Nothing happens once an impression has been reported or while the container is paused.
        // The flag is only set when render data exists to report, but the container is destroyed
        // and the timer cancelled either way.
        if (!isReportViewImpressionClose) {
            if (mMtbBaseLayout != null && !mMtbBaseLayout.isPaused) {
                if (mMtbDspRender != null) {
                    //上报view展示
                    TrackerUtils.reportViewImpression(mMtbDspRender.adDataBean);
                    // 更新上报标识，避免重复上报
                    isReportViewImpressionClose = true;
                }
                mMtbBaseLayout.destroy2();
                // Cancels the pending auto-dismiss so the timer cannot dismiss again after a
                // drag-up or dismiss has already closed the ad.
                if (mDragUpLayout != null) {
                    mDragUpLayout.removeCallbacks(mDismissRunnable);
                }
            }
        }
    }

    @Override
    public void generatorDecorLayout() {
        if (DEBUG) AdLog.log(TAG, "MtbAdLayoutGenerator generatorDecorLayout");
        // Corners go on the content frame before it may be wrapped, so the outline stays on the
        // frame rather than on the drag-up container.
        setRadius();
        generateDragUpLayout();
    }

    /**
     * 设置布局圆角
     */
    private void setRadius() {
        // Missing render info, or a radius of zero or less, leaves the frame unclipped.
        if (mAdDataBean != null && mAdDataBean.render_info != null && mAdDataBean.render_info.radius > 0) {
            if (DEBUG) DebugLogger.log(mAdDataBean.render_info.radius, "MtbAdLayoutGenerator setRadius:", TAG);
            //获取圆角值，转换为px
            int dip2px = DensityUtil.dpToPx(mAdDataBean.render_info.radius);
            //仅在有圆角要求时设置OutlineProvider
            mPaddingFrameLayout.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The outline is recomputed from the view's current width and height, so the
                    // rounded rectangle follows later size changes; the radius is the pixel value
                    // from dpToPx.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), dip2px);
                }
            });

            mPaddingFrameLayout.setClipToOutline(true);
        }
    }

    /**
     * 生成 DragUpLayout 布局
     */
    private void generateDragUpLayout() {
        //DragUpLayout 仅在 IAM 场景下设置
        if (!RenderInfoBean.TemplateConstants.isInAppMessage(mAdDataBean)) {
            return;
        }

        // The container takes over the frame's layout params so it sits where the frame was, while
        // the frame fills it with MATCH_PARENT. Assigning mDecorLayout makes the container, not
        // the frame, the decor layout.
        mDragUpLayout = new DragUpLayout(mMtbBaseLayout.getContext());
        mDragUpLayout.setLayoutParams(mPaddingFrameLayout.getLayoutParams());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mDragUpLayout.addView(mPaddingFrameLayout, layoutParams);
        mDragUpLayout.setChildView(mPaddingFrameLayout);
        mDecorLayout = mDragUpLayout;
    }

    /**
     * 目前内容布局加载成功，如果是 IAM 广告，设置定时器
     */
    @Override
    public void onAdjustSuccess() {
        // Ads that are not in-app messages get no listeners, no timer and no pause callback.
        if (RenderInfoBean.TemplateConstants.isInAppMessage(mAdDataBean)) {
            if (mDragUpLayout != null) {
                //上滑拖动时进行点击上报
                mDragUpLayout.setOnDragUpListener(() -> {
                    if (DEBUG) AdLog.log(TAG, "MtbAdLayoutGenerator mtbBaseLayout onDragUp");
                    //点击自动上报
                    if (mMtbDspRender != null) {
                        AdErrorReporter.ClickReporter.report(mMtbDspRender.adDataBean, "43001", "10");
                    }
                    reportViewImpressionClose();
                    closeIAMWithoutClick();
                });
                // Dismissal, whether from the timer or the container itself, takes the same path
                // without the click report.
                mDragUpLayout.setOnDismissListener(() -> {
                    if (DEBUG) AdLog.log(TAG, "MtbAdLayoutGenerator mtbBaseLayout onDismiss");
                    reportViewImpressionClose();
                    closeIAMWithoutClick();
                });

                mDragUpLayout.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View view, View child) {

                    }

                    @Override
                    public void onChildViewRemoved(View view, View child) {
                        // Once the content frame leaves the container, the empty container is
                        // removed from its parent and dropped, which turns the timer task and
                        // pause handler into no-ops.
                        if (child instanceof PaddingFrameLayout) {
                            if (DEBUG) AdLog.log(TAG, "MtbAdLayoutGenerator DragUpLayout onChildViewRemoved");
                            ResourceStringUtils.removeFromParent(mDragUpLayout);
                            mDragUpLayout = null;
                        }
                    }
                });

                // 如果当前是 IAM，设置停留的超时间隔，并延迟触发回调
                int standingTime = mAdDataBean.render_info.standing_time;
                // A zero or negative standing time falls back to 5000 ms: standing_time 3000 posts
                // the dismiss after 3000 ms, and 0 posts it after 5000 ms.
                if (standingTime <= 0) {
                    standingTime = 5000;
                }
                // Copied into a variable that is never reassigned, because the lambda below cannot
                // capture standingTime, which is reassigned above.
                int finalDurationTime = standingTime;
                mDismissRunnable = () -> {
                    if (DEBUG) DebugLogger.log(finalDurationTime, "MtbAdLayoutGenerator mtbBaseLayout dismiss :", TAG);
                    // The container may already have been removed by the time the timer fires.
                    if (mDragUpLayout != null) {
                        mDragUpLayout.dismiss();
                    }
                };
                if (DEBUG) DebugLogger.log(standingTime, "MtbAdLayoutGenerator postDelayed :", TAG);
                mDragUpLayout.postDelayed(mDismissRunnable, standingTime);
            }

            // 暂停时移除定时任务并释放子视图
            if (mMtbBaseLayout != null) {
                // On pause the timer is cancelled and the frame is removed from the container;
                // that removal reaches the hierarchy listener above, which detaches and clears the
                // container. The pause callback is set even when no container was created.
                mMtbBaseLayout.setMtbPauseCallback(new MtbPauseCallback() {
                    @Override
                    public void onPause() {
                        if (DEBUG) AdLog.log(TAG, "MtbAdLayoutGenerator MtbBaseLayout onPause()");
                        if (mDragUpLayout != null) {
                            mDragUpLayout.removeCallbacks(mDismissRunnable);
                            mDragUpLayout.removeAllViews();
                        }
                    }
                });
            }
        }
    }
}
