/*
 * Builds a slide-to-unlock ad element and sends the user to the element's link when the slide
 * completes. validateArgs only lets rendering go ahead when the element's resource is already in
 * the local cache, and reports a broken resource otherwise. createView wraps a SlideUnlockLayout
 * in a FrameLayout and keeps it in a field. initData then fills that layout's thumb view, either
 * with a static image or with a Lottie animation read from the cached file. createView must
 * therefore run before initData on the same builder instance, because initData reads the field
 * that createView sets.
 */
package com.renvozo.business.ads.meitu.ui.generator.builder;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import cache.CacheServiceProvider;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.renvozo.business.ads.core.AdLogger;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.ElementsBean;
import com.renvozo.business.ads.core.utils.AdResourceUtils;
import com.renvozo.business.ads.core.utils.BackgroundImageCache;
import com.renvozo.business.ads.core.utils.BackgroundImageCache.ImageCacheHolder;
import com.renvozo.business.ads.core.view.SlideUnlockLayout;
import com.renvozo.business.ads.meitu.ui.widget.AdSingleMediaViewGroup;
import com.renvozo.business.ads.utils.AdLog;
import report.AdErrorReporter.ClickReporter;
import report.AdErrorReporter.ErrorReporter;
import urlutil.UrlUtils;

import java.io.File;
import java.io.FileInputStream;

/**
 * 类说明 : 创建滑动解锁控件
 */
public class SlideUnlockBuilder extends BaseBuilder<FrameLayout> {
    /**
     * Every log call in this builder is guarded by this flag, so release builds skip building the
     * log strings.
     */
    private static final boolean DEBUG = com.renvozo.business.ads.utils.AdLog.DEBUG;
    private static final String TAG = "SlideUnlockBuilder";
    /**
     * Set by each createView call and read by the following initData call; a second createView on
     * the same builder replaces it.
     */
    private SlideUnlockLayout slideUnlockLayout;

    @Override
    public boolean validateArgs(BuilderArgs args) {
        if (DEBUG) {
            ArgsLog.log("validateArgs() called with: args = [", args, "]", TAG);
        }

        ElementsBean elementsBean = args.getData();
        String resourceUrl = elementsBean.resource;
        if (!AdResourceUtils.isResourceCached(resourceUrl, args.getLruType())) {
            reportBrokenResources(args.getKitRequest(), args.getAdDataBean(), args.getAdLoadParams(), "validateArgs error type SlideUnlockBuilder resourceUrl:" + resourceUrl);
            if (DEBUG) {
                StringBuilder sb = new StringBuilder();
                sb.append("setRenderIsFailed resource :");
                AdLogger.log(elementsBean.resource, TAG, sb);
            }
            return false;
        }
        return true;
    }

    @Override
    public FrameLayout createView(BuilderArgs args) {
        if (DEBUG) {
            AdLog.debug(TAG, "createView(), args = " + args);
        }

        ElementsBean elementsBean = args.getData();
        if (DEBUG) {
            AdLog.debug(TAG, "createView(), elementsBean = " + elementsBean);
        }
        // Returning null here means no view is built for an element that has no data.
        if (elementsBean == null) {
            if (DEBUG) {
                AdLog.warn(TAG, "elementsBean is null");
            }
            return null;
        }

        FrameLayout frameLayout = new FrameLayout(args.getParent().getContext());
        slideUnlockLayout = new SlideUnlockLayout(args.getParent().getContext());
        slideUnlockLayout.effectEnabled = false;
        slideUnlockLayout.elementsBean = elementsBean;
        slideUnlockLayout.init(args.getParent().getContext());

        // The slide layout fills the wrapper FrameLayout in both directions.
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        slideUnlockLayout.setLayoutParams(lp);

        frameLayout.addView(slideUnlockLayout);

        // The lambda captures this call's elementsBean and args, so a later slide completion uses
        // exactly these values.
        slideUnlockLayout.setOnCompleteListener(() -> handleComplete(elementsBean, args));
        return frameLayout;
    }

    @Override
    public void initData(FrameLayout frameLayout, BuilderArgs args) {
        if (DEBUG) {
            AdLog.debug(TAG, "initData(), frameLayout = " + frameLayout + ", args = " + args);
        }

        ElementsBean elementsBean = args.getData();
        if (DEBUG) {
            AdLog.debug(TAG, "initData(), elementsBean = " + elementsBean);
        }
        if (elementsBean == null) {
            if (DEBUG) {
                AdLog.warn(TAG, "elementsBean is null");
            }
            return;
        }

        /**
         * 加载普通图片,没有动画
         */
        if (!elementsBean.isSlideUnlockLottie()){
            String resource = args.getData().resource;
            //使用静态的图片静态背景图
            BackgroundImageCache imageCache = ImageCacheHolder.INSTANCE;
            // On a cache hit the drawable is used right away and marked used. On a miss the image
            // loads asynchronously and any failure goes to onLoadError.
            Drawable cacheWhiteDrawable = imageCache.getDrawable(resource, true);
            if (cacheWhiteDrawable != null) {
                if (DEBUG) {
                    ArgsLog.log("[ImageViewBuilder] initData(): resource = ", resource, " found in cache", TAG);
                }
                slideUnlockLayout.getThumbView().setImageDrawable(cacheWhiteDrawable);
                imageCache.markUsed(resource);
            } else {
                AdResourceUtils.loadImage(slideUnlockLayout.getThumbView(), resource, args.getLruType(), true, (throwable, type) -> onLoadError(args, resource, throwable, type));
            }
        }else {
            /**
             * 获取单个lottie 缓存路径
             */
            if (DEBUG) {
                AdLog.debug(TAG, "initData(), lottie setAnimation");
            }

            String resource = elementsBean.resource;
            // The LRU type comes from AdLoadParams here, while the static-image path and
            // validateArgs use args.getLruType().
            String lruType =  args.getAdLoadParams().getLruType();
            CacheServiceProvider.get();
            String materialPath = AdResourceUtils.getCachedFilePath(resource, lruType);

            // An empty or null cached path yields no file, and the method returns with the thumb
            // view left unchanged.
            File file = TextUtils.isEmpty(materialPath) ? null : new File(materialPath);

            if (file == null) {
                if (DEBUG) {
                    AdLog.warn(TAG, "file is null");
                }
                return;
            }else {
                try {
                    if (slideUnlockLayout != null){
                        if (DEBUG) {
                            AdLog.debug(TAG, "initData(), file = " + file);
                        }
                        // This stream is closed only by onCompositionLoaded or onLoadFailure, one
                        // of which runs once Lottie finishes loading.
                        FileInputStream fileInputStream = new FileInputStream(file);

                        /**
                         * 塞入lottie动画
                         */
                        if ((slideUnlockLayout.getThumbView() != null) && (slideUnlockLayout.getThumbView() instanceof LottieAnimationView)){
                            LottieAnimationView lottieAnimationView = (LottieAnimationView) slideUnlockLayout.getThumbView();
                            /**
                             * 回调onCompositionLoaded 为了回收流
                             */
                            lottieAnimationView.addLottieOnCompositionLoadedListener(composition -> onCompositionLoaded(fileInputStream, composition));

                            /**
                             * 回调onLoadFailure 失败也要回收
                             */
                            lottieAnimationView.setFailureListener(result -> onLoadFailure(fileInputStream, result));

                            // The resource URL is passed as Lottie's composition cache key.
                            lottieAnimationView.setAnimation(fileInputStream, elementsBean.resource);
                        }
                    }
                } catch (Exception e) {
                    if (DEBUG) {
                        AdLog.warn(TAG, "e:" + e);
                    }
                }
            }
        }

    }

    /**
     * Does nothing when link_instructions is empty. Otherwise it sets the deep-link trackers on
     * the load params, then reports the click, then opens the formatted link. A null AdLoadParams
     * is allowed: the trackers step is skipped and no report info is passed.
     */
    private static void handleComplete(ElementsBean elementsBean, BuilderArgs args) {
        if (DEBUG) {
            AdLog.debug(TAG, "onComplete(), ");
        }
        if (!TextUtils.isEmpty(elementsBean.link_instructions)) {
            if (args.getAdLoadParams() != null) {
                args.getAdLoadParams().setDplinktrackers(elementsBean.dplinktrackers);
            }
            AdDataBean adDataBean = args.getAdDataBean();
            ClickReporter.reportClick(args.getAdLoadParams(), adDataBean , elementsBean.link_instructions, null);
            AdSingleMediaViewGroup.launchByUri(args.getParent().getContext(), Uri.parse(UrlUtils.formatUrl(elementsBean.link_instructions, "", "")), args.getAdLoadParams(), args.getAdLoadParams() != null ? args.getAdLoadParams().getReportInfoBean() : null, null);
        }
    }

    /**
     * The load type is ignored; only the throwable and the resource URL are reported.
     */
    private static void onLoadError(BuilderArgs args, String resource, Throwable throwable, String type) {
        ErrorReporter.reportException(args.getAdLoadParams(), throwable, resource);
    }

    /**
     * The composition itself is unused; this callback only closes the stream that initData opened.
     */
    private static void onCompositionLoaded(FileInputStream fileInputStream, LottieComposition composition) {
        if (DEBUG) {
            AdLog.debug(TAG, "onCompositionLoaded()");
        }
        com.renvozo.business.ads.utils.StreamUtils.closeQuietly(fileInputStream);
    }

    /**
     * Closes the stream on a failed load as well, so the stream opened in initData is closed
     * whether the load succeeds or fails.
     */
    private static void onLoadFailure(FileInputStream fileInputStream,Throwable result) {
        if (DEBUG) {
            AdLog.e(TAG, "onResult(), result = ", result);
        }
        com.renvozo.business.ads.utils.StreamUtils.closeQuietly(fileInputStream);
    }
}
