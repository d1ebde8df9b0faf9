/*
 * Runs a banner ad with two faces, front and back, that flips between them on a timer. bindData
 * fills both faces and, on the first global layout, posts a LayoutRunnable on the shared Handler
 * under flipToken. When that runs, runLayoutAnimation turns the visible face away around the X
 * axis and turns the other face in. The end of the flip calls advanceFlip, which toggles the face
 * flag and posts the next run, so the loop keeps itself going. A registered observer can mark the
 * view released for a matching SyncLoadParams UUID, which stops the loop after the current flip;
 * rebinding clears that mark and cancels pending posts.
 */
package com.renvozo.business.ads.meitu.ui.template;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.utils.AdResourceUtils;
import com.renvozo.business.ads.core.utils.ViewCornerUtils;
import com.renvozo.business.ads.meitu.ui.widget.TagLayout;
import com.renvozo.business.ads.utils.AdLog;

import java.lang.ref.WeakReference;

import imageloader.ImageLoadCallback;

import logging.Logger;

import observer.ActionObserver;
import observer.ObserverManager;

/**
 * 翻转型Banner ad view.
 */
public class TemplateFlipBannerAdView extends FrameLayout implements TemplateAdView {
    private static final String TAG = "TemplateFlipBannerAdView";

    /**
     * Read from AdLog.DEBUG once, when the class loads; every log call and progress listener below
     * is gated by it.
     */
    private static boolean DEBUG = AdLog.DEBUG;
    /**
     * 动画播放时长
     */
    private static final int ANIMATION_DURATION_MS = 700;
    /**
     * 根容器
     */
    private ConstraintLayout adRootContainer;
    /**
     * 正面容器
     */
    private View llFront;
    /**
     * 背面容器
     */
    private View llBack;
    /**
     * 主图
     */
    private ImageView adMainImage;
    /**
     * logo
     */
    private ImageView adLogo;
    /**
     * 标签
     */
    private ImageView adTag;
    /**
     * 正面title
     */
    private TextView adTitleFront;
    /**
     * 背面title
     */
    private TextView adTitleBack;
    /**
     * 描述
     */
    private TextView adDescription;
    /**
     * 文字标签内容
     */
    private TagLayout adTextTag;
    /**
     * 按钮
     */
    private TextView adButton;
    /**
     * 翻转动画是否已开始
     */
    private boolean hasAnimationStarted = false;
    /**
     * 控制正反面
     */
    private boolean isFrontViewVisible = true;
    /**
     * 广告翻转的间隔
     */
    private long animationIntervalMs = 2000L;
    /**
     * Kept from the latest bindData call, even when the data is null; its UUID is what the
     * observer matches release notifications against.
     */
    private SyncLoadParams params;
    /**
     * Supplied by the constructor and may be null, in which case nothing is ever posted and the
     * banner never flips.
     */
    private Handler animationHandler;
    /**
     * Token for this view's posts on the shared Handler. It holds no reference to the view.
     */
    private final Object flipToken = new Object();
    /**
     * Shared by both halves' progress listeners, so the throttle carries across the midpoint
     * instead of restarting there.
     */
    private long lastProgressLogTime = 0;

    /**
     * Passed to flipAnimation as the end action, so each completed flip that was not released goes
     * into advanceFlip and schedules the next one.
     */
    private final Runnable animationLoopCallback = new Runnable() {
        @Override
        public void run() {
            advanceFlip();
        }
    };
    /**
     * Holds the view weakly and is registered only while the view is attached to a window.
     */
    private TemplateFlipBannerAdViewObserver mObserver = new TemplateFlipBannerAdViewObserver(this);
    /**
     * Wall-clock time a run was expected to fire; runLayoutAnimation subtracts it to measure how
     * late the Handler ran it.
     */
    private long intendedAnimationStartTime;
    private long totalFlipStartTime;

    /**
     * When true, the end of the second half returns before its end action, so no further flip is
     * scheduled; set by the observer and cleared by resetViewState.
     */
    private boolean isAnimationReleased = false;

    /**
     * The layout is inflated before the handler is stored, so the views exist, but nothing is
     * scheduled until bindData runs.
     */
    public TemplateFlipBannerAdView(Context context, Handler handler) {
        super(context);
        init();
        this.animationHandler = handler;
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.mtb_template_flip_banner_layout, this, true);
        adRootContainer = findViewById(R.id.ad_root_container);
        llFront = findViewById(R.id.ll_front);
        llBack = findViewById(R.id.ll_back);
        adMainImage = findViewById(R.id.ad_main_image);
        adLogo = findViewById(R.id.ad_logo);
        adTag = findViewById(R.id.ad_tag);
        adTitleFront = findViewById(R.id.ad_title_front);
        adTitleBack = findViewById(R.id.ad_title_back);
        adDescription = findViewById(R.id.ad_description);
        adTextTag = findViewById(R.id.ad_text_tag);
        adButton = findViewById(R.id.ad_button);
    }

    /**
     * Clearing hasAnimationStarted lets the next posted run pass its guard, and toggling
     * isFrontViewVisible makes that run turn the other face, so every second flip brings the front
     * back.
     */
    private void advanceFlip() {
        // 切换标志位准备下一次动画
        hasAnimationStarted = false;
        isFrontViewVisible = !isFrontViewVisible;

        if (animationHandler != null) {
            // Only feeds the lag log; the real firing time uses the uptime clock on the post
            // below.
            intendedAnimationStartTime = System.currentTimeMillis() + animationIntervalMs;
            if (TemplateFlipBannerAdView.DEBUG) {
                AdLog.d(TAG, "Scheduling next flip with a delay of " + animationIntervalMs + "ms.", params);
            }
            // Tagged with flipToken so resetViewState can cancel it; the runnable holds the view
            // weakly, so a pending post does not keep a discarded view alive.
            animationHandler.postAtTime(new LayoutRunnable(this), flipToken, SystemClock.uptimeMillis() + animationIntervalMs);
        }
    }

    /**
     * Returns the view to the front face at zero rotation and cancels this view's pending runs, so
     * a rebound view starts a fresh cycle.
     */
    private void resetViewState() {
        hasAnimationStarted = false;
        if (animationHandler != null) {
            // Removes only the pending posts made by this view, leaving other posts on the shared
            // Handler. This is what stops an already scheduled flip when the view is rebound.
            animationHandler.removeCallbacksAndMessages(flipToken);
        }

        // 确保视图处于初始状态
        isFrontViewVisible = true;
        // A flip cut short by a rebind can leave a face partly turned; zeroing both rotations
        // undoes that.
        llFront.setRotationX(0);
        llBack.setRotationX(0);
        llFront.setVisibility(VISIBLE);
        llBack.setVisibility(GONE);

        lastProgressLogTime = 0;
        // Clearing the release mark lets a view released for earlier data flip again for the new
        // data.
        isAnimationReleased = false;
    }

    /**
     * The first flip waits for a global layout and then animationIntervalMs more; with an interval
     * of 2000, the back face starts turning in about two seconds after layout.
     */
    @Override
    public void bindData(TemplateAdData templateAdData, SyncLoadParams params, ImageLoadCallback callback) {
        this.params = params;
        if (TemplateFlipBannerAdView.DEBUG) {
            AdLog.d(TemplateFlipBannerAdView.TAG, "1. bindData started.", params);
        }
        // A null payload returns before the reset, so the old content and any pending run stay as
        // they were.
        if (templateAdData == null) {
            return;
        }
        resetViewState();
        String dspName = templateAdData.getLruType();
        // Used both as the delay before the first flip and as the pause between later flips.
        animationIntervalMs = templateAdData.getAnimStartTime();
        adTitleFront.setText(templateAdData.getTitle());
        adTitleBack.setText(templateAdData.getTitle());
        adDescription.setText(templateAdData.getDescription());
        adTextTag.setTags(templateAdData.getTagText());
        adButton.setText(templateAdData.getButtonText());
        ViewCornerUtils.setCornerRadius(12.0F, adMainImage);
        AdResourceUtils.loadImage(adMainImage, templateAdData.getMainImageUrl(), dspName, true, callback);
        AdResourceUtils.loadImage(adLogo, templateAdData.getLogoUrl(), dspName, true, callback);
        AdResourceUtils.loadImage(adTag, templateAdData.getAdTagUrl(), dspName, true, callback);

        // 监听布局完成事件
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (TemplateFlipBannerAdView.DEBUG) {
                    AdLog.d(TemplateFlipBannerAdView.TAG, "4. onGlobalLayout. Time since bindData", params);
                }
                // 移除监听器，确保只被触发一次
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // UI 已准备好，按翻转间隔安排动画
                scheduleExpansionAnimation(animationIntervalMs);
            }
        });
    }

    /**
     * Returns the root container's layout height, which may be a pixel size or a constant such as
     * WRAP_CONTENT (-2); WRAP_CONTENT is also returned when the container or its params are
     * missing.
     */
    @Override
    public int getAdHeight() {
        if (adRootContainer == null || adRootContainer.getLayoutParams() == null) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            return adRootContainer.getLayoutParams().height;
        }
    }

    /**
     * Posts a run after animationIntervalMs under the same token, whichever face is showing; a run
     * that fires while a flip is in progress returns early on hasAnimationStarted.
     */
    @Override
    public void onAnimationEnd() {
        if (TemplateFlipBannerAdView.DEBUG) {
            AdLog.d(TemplateFlipBannerAdView.TAG, "onAnimationEnd", params);
        }
        // 无论正面还是背面动画结束，都直接安排下一次循环
        if (animationHandler != null) {
            animationHandler.postAtTime(new LayoutRunnable(this), flipToken, SystemClock.uptimeMillis() + animationIntervalMs);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (TemplateFlipBannerAdView.DEBUG) {
            AdLog.d(TAG, "onAttachedToWindow", params);
        }
        ObserverManager.Holder.INSTANCE.register(mObserver);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (TemplateFlipBannerAdView.DEBUG) {
            AdLog.d(TAG, "onDetachedFromWindow", params);
        }
        ObserverManager.Holder.INSTANCE.unregister(mObserver);
    }

    /**
     * 专门用来启动和管理扩展动画的方法
     */
    private void scheduleExpansionAnimation(long delayMs) {
        // Keeps a layout pass during a flip from posting another run; a null handler skips
        // scheduling.
        if (hasAnimationStarted || animationHandler == null) {
            return;
        }

        intendedAnimationStartTime = System.currentTimeMillis() + delayMs;
        if (TemplateFlipBannerAdView.DEBUG) {
            AdLog.d(TemplateFlipBannerAdView.TAG, "2. Scheduling animation with a delay of " + delayMs + "ms.", params);
        }

        // 用一个固定的 delay 调用，Handler 会在指定时间后执行回调
        animationHandler.postAtTime(new LayoutRunnable(this), flipToken, SystemClock.uptimeMillis() + delayMs);
    }

    private void runLayoutAnimation() {
        // A positive delta is how late the run started; scheduled for 1000 and run at 1180 gives
        // 180, above the 150 ms warning threshold.
        long delta = System.currentTimeMillis() - intendedAnimationStartTime;
        if (DEBUG) {
            AdLog.logTiming(TAG, "3. runLayoutAnimation ACTUALLY started. Scheduling Lag: " + delta + "ms", params);
            if (delta > 150) {
                AdLog.logTiming(TAG, "!!! SEVERE UI THREAD LAG DETECTED !!! Animation is likely to be janky or skipped.", params);
            }
        }
        // 防止重复调用导致动画执行两次
        if (hasAnimationStarted) return;
        // Set before the animation starts and cleared only by advanceFlip or resetViewState, so
        // any other run reaching here during a flip does nothing.
        hasAnimationStarted = true;

        // The flag names the face shown before this flip; advanceFlip toggles it only once the
        // flip has ended.
        if (isFrontViewVisible) {
            // 当前是正面，翻转到背面
            flipAnimation(llFront, llBack, ANIMATION_DURATION_MS, animationLoopCallback);
        } else {
            // 当前是背面，翻转回正面
            flipAnimation(llBack, llFront, ANIMATION_DURATION_MS, animationLoopCallback);
        }
    }

    /**
     * 翻转动画
     *
     * @param currentView     当前显示的视图
     * @param nextView        即将要显示的视图
     * @param totalDurationMs 动画总时长
     * @param onEndAction     当动画全部结束后要执行的操作
     */
    private void flipAnimation(@NonNull View currentView, @NonNull View nextView, long totalDurationMs, @Nullable Runnable onEndAction) {
        if (DEBUG) {
            AdLog.d(TAG, "4. flipAnimation() called.", params);
        }
        totalFlipStartTime = System.currentTimeMillis();

        // 在动画开始前，将视图置于初始状态
        currentView.setVisibility(VISIBLE);
        // Forces a known start state, so only the outgoing face is visible in the first half.
        nextView.setVisibility(GONE);

        // 相机距离
        float cameraDistance = 8000 * getContext().getResources().getDisplayMetrics().density;
        // Scaled by density so the perspective matches across screens; at density 3 the distance
        // is 24000. A short distance would distort the face heavily near 90 degrees.
        currentView.setCameraDistance(cameraDistance);
        nextView.setCameraDistance(cameraDistance);

        // 复位视图角度
        currentView.setRotationX(0);
        nextView.setRotationX(0);

        // 每一段动画（前半段和后半段）各自的时长
        long segmentDuration = totalDurationMs / 2;

        // 前半段动画：从 0 度旋转到 90 度
        ObjectAnimator firstHalf = ObjectAnimator.ofFloat(currentView, View.ROTATION_X, 0.0f, 90.0f);
        // Each half gets half the total; with ANIMATION_DURATION_MS at 700, that is 350 ms each.
        firstHalf.setDuration(segmentDuration);

        // 后半段动画：从 -90 度旋转到 0 度
        ObjectAnimator secondHalf = ObjectAnimator.ofFloat(nextView, View.ROTATION_X, -90.0f, 0.0f);
        // Starting the incoming face at -90 puts it edge-on, matching where the outgoing face
        // stops at 90, so the swap at the midpoint is not seen.
        secondHalf.setDuration(segmentDuration);

        // 设置动画插值器，让动画看起来更平滑
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        firstHalf.setInterpolator(interpolator);
        secondHalf.setInterpolator(interpolator);

        if (DEBUG) {
            firstHalf.addUpdateListener(animation -> {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastProgressLogTime > 200) { // 每200ms打印一次
                    // The first half covers 0 to 50 percent of the flip; a fraction of 0.6 logs
                    // 30.0%.
                    float progress = animation.getAnimatedFraction() / 2f; // 进度范围 0% - 50%
                    AdLog.logProgress(TAG, String.format(">> Flip Animation progress: %.1f%%", progress * 100), params);
                    lastProgressLogTime = currentTime;
                }
            });

            secondHalf.addUpdateListener(animation -> {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastProgressLogTime > 150) { // 每150ms打印一次
                    // The second half covers 50 to 100 percent; a fraction of 0.6 logs 80.0%. Its
                    // throttle is 150 ms against 200 ms in the first half.
                    float progress = animation.getAnimatedFraction() / 2f + 0.5f; // 进度范围 50% - 100%
                    AdLog.logProgress(TAG, String.format(">> Flip Animation progress: %.1f%%", progress * 100), params);
                    lastProgressLogTime = currentTime;
                }
            });
        }

        // 设置前半段动画的监听器，结束后切换视图并开始后半段
        firstHalf.addListener(new AnimatorListenerAdapter() {
            // The faces swap only when the first half ends, at 90 degrees where a face is edge-on,
            // and the second half starts from here, so the halves run in sequence rather than
            // together.
            @Override
            public void onAnimationEnd(Animator animation) {
                // 在90度切换视图，同时为后半段动画预设好起始角度
                currentView.setVisibility(GONE);
                // Set again before the face is shown, so it never appears unrotated before the
                // second half applies its first value.
                nextView.setRotationX(-90.0f);
                nextView.setVisibility(VISIBLE);
                secondHalf.start(); // 开始后半段动画
            }
        });

        // 设置后半段动画的监听器，以执行最终的结束动作
        secondHalf.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (TemplateFlipBannerAdView.DEBUG) {
                    long duration = System.currentTimeMillis() - totalFlipStartTime;
                    AdLog.logTiming(TemplateFlipBannerAdView.TAG, ">> Flip Animation actual duration: " + duration + "ms (Expected: " + ANIMATION_DURATION_MS + "ms)", params);
                }

                // A released view finishes its current flip but skips the end action, so
                // advanceFlip is not reached and the loop stops.
                if (isAnimationReleased) {
                    // 如果已经释放资源，直接返回
                    if (TemplateFlipBannerAdView.DEBUG) {
                        AdLog.d(TAG, "Animation is released, skip onAnimationEnd", params);
                    }
                    return;
                }
                // 所有动画都结束了，执行外部传来的结束任务
                if (onEndAction != null) {
                    onEndAction.run();
                }
            }
        });

        // 启动整个动画序列
        firstHalf.start();
    }

    /**
     * 供 Runnable 调用 runLayoutAnimation 的静态方法
     */
    public static void triggerLayoutAnimation(TemplateFlipBannerAdView view) {
        view.runLayoutAnimation();
    }

    /**
     * If the view has been collected by the time the Handler runs this, the run does nothing.
     */
    private static class LayoutRunnable implements Runnable {

        private WeakReference<TemplateFlipBannerAdView> mReference;

        public LayoutRunnable(TemplateFlipBannerAdView adView) {
            mReference = new WeakReference<>(adView);
        }

        @Override
        public void run() {
            TemplateFlipBannerAdView adView = mReference.get();
            if (adView != null) {
                TemplateFlipBannerAdView.triggerLayoutAnimation(adView);
            }
        }
    }

    /**
     * This method and the static ones after it forward to, or read, the instance's private members
     * for callers that hold only the view.
     */
    public static void triggerExpansionAnimation(TemplateFlipBannerAdView view, long animationIntervalMs) {
        view.scheduleExpansionAnimation(animationIntervalMs);
    }

    public static void runNextFlip(TemplateFlipBannerAdView view) {
        view.advanceFlip();
    }

    public static long getAnimationIntervalMs(TemplateFlipBannerAdView view) {
        return view.animationIntervalMs;
    }

    public static boolean isReleased(TemplateFlipBannerAdView view) {
        return view.isAnimationReleased;
    }

    public static SyncLoadParams getParams(TemplateFlipBannerAdView view) {
        return view.params;
    }

    public static long getTotalFlipStartTime(TemplateFlipBannerAdView view) {
        return view.totalFlipStartTime;
    }

    public static boolean isDebug() {
        return DEBUG;
    }

    public static void setAnimationReleased(TemplateFlipBannerAdView view) {
        view.isAnimationReleased = true;
    }

    /**
     * Reacts only to the release action whose first argument is a SyncLoadParams with the same
     * UUID as the params this view was last bound with.
     */
    public static class TemplateFlipBannerAdViewObserver implements ActionObserver {

        private final WeakReference<TemplateFlipBannerAdView> mReference;

        public TemplateFlipBannerAdViewObserver(TemplateFlipBannerAdView templateFlipBannerAdView) {
            mReference = new WeakReference<>(templateFlipBannerAdView);
        }

        @Override
        public void notifyAll(String action, Object[] args) {
            if (TemplateFlipBannerAdView.isDebug()) {
                Logger.logConcat("TemplateFlipBannerAdView notifyAll action = ", action, "TemplateFlipBannerAdView");
            }
            TemplateFlipBannerAdView templateFlipBannerAdView = mReference.get();
            if (templateFlipBannerAdView != null) {
                if ("mtb.observer.release_template_animation_action".equals(action)) {
                    // 处理动画停止通知
                    if (args != null && args[0] instanceof SyncLoadParams) {
                        SyncLoadParams params = (SyncLoadParams) args[0];
                        // A view bound with null params ignores every release; a different
                        // SyncLoadParams instance that carries the same UUID still matches.
                        if (TemplateFlipBannerAdView.getParams(templateFlipBannerAdView) != null && params.getUUId().equals(TemplateFlipBannerAdView.getParams(templateFlipBannerAdView).getUUId())) {
                            if (TemplateFlipBannerAdView.isDebug()) {
                                AdLog.d(TAG, "TemplateFlipBannerAdView notifyAll action = " + action, TemplateFlipBannerAdView.getParams(templateFlipBannerAdView));
                            }
                            // 设置动画释放标志位
                            TemplateFlipBannerAdView.setAnimationReleased(templateFlipBannerAdView);
                        }
                    }
                }
            }
        }
    }
}
