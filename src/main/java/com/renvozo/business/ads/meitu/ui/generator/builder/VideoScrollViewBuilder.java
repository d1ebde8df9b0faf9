/*
 * Builds a horizontally scrollable video ad element whose player can be wider than the screen.
 * createView returns a HorizontalScrollView whose touch listener swallows touches while mCanScroll
 * is false. setLayoutParams adds that view to the parent, puts the player inside a horizontal
 * LinearLayout and stores the player in the scroll view's tag. On the first pre-draw with a
 * nonzero width it centers the player and starts a shake guide animation, and the end of that
 * animation enables scrolling. initData reads the player from the tag, so it does nothing unless
 * setLayoutParams has already run on the same view.
 */
package com.renvozo.business.ads.meitu.ui.generator.builder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.renvozo.business.ads.core.AdCoreManager;
import com.renvozo.business.ads.core.AdLogger;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.AdIdxBean;
import com.renvozo.business.ads.core.bean.ElementsBean;
import com.renvozo.business.ads.core.utils.AdResourceUtils;
import com.renvozo.business.ads.core.utils.AdPositionUtils;
import com.renvozo.business.ads.core.view.PlayerBaseView;
import com.renvozo.business.ads.core.view.VideoBaseLayout;
import com.renvozo.business.ads.meitu.ui.parser.LocationParser;
import com.renvozo.business.ads.meitu.ui.widget.player.MtbBgBoarderPlayerView;
import com.renvozo.business.ads.meitu.ui.widget.player.PlayerView;
import com.renvozo.business.ads.utils.AdLog;
import display.DensityUtil;

import adinfo.AdInfo;
import adinfo.AdInfoManager;
import observer.ObserverManager;
import videocache.VideoCacheManager;

/**
 * VideoView Generator
 *
 */
public class VideoScrollViewBuilder extends BaseBuilder<HorizontalScrollView> {
    private static final String TAG = "VideoViewBuilder";
    private static final boolean DEBUG = AdLog.DEBUG;
    /**
     * Amplitude of the guide animation in translationX units (pixels). The player swings to -50,
     * back, to +50, and back again.
     */
    private final float mGuideDistance = 50;            //视频左右移动的距离
    /**
     * Starts false and is read by the touch listener built in createView. Only enableScroll sets
     * it, and nothing in this class clears it, so it is shared by every scroll view this builder
     * instance creates.
     */
    private boolean mCanScroll;                         //是否可以滑动，用于抖屏引导结束后滑动

    private Runnable centerRunnable = null;

    /**
     * Picks the player class, and the first matching check wins. When ad_imp_type is 3 it builds a
     * PlayerView with the false flag, even at a background position. A background position gets an
     * MtbBgBoarderPlayerView that is given the base layout's video progress callback. Anything
     * else gets a PlayerView with the true flag. Every branch constructs a new view.
     */
    private PlayerBaseView createScrollContent(BuilderArgs args) {
        // 视频播放原始地址
        String resource = args.getData().resource;
        // 视频首帧显示
        String video_first_img = args.getData().video_first_img;
        PlayerBaseView playerView;

        if (args.getAdDataBean().ad_imp_type == 3) {
            if (DEBUG) {
                AdLog.e(TAG, "createView() isStartUp");
            }
            playerView = new PlayerView(AdCoreManager.getContext(), args.getAdDataBean(),
                    args.getKitRequest(), args.getBackgroundCallback(), resource, video_first_img, false, args.getAdLoadParams());
        } else if (AdPositionUtils.isBackgroundPosition(args.getAdLoadParams().getAdPositionId())) {
            if (DEBUG) {
                AdLog.e(TAG, "createView() isBgBoardAd");
            }
            playerView = new MtbBgBoarderPlayerView(AdCoreManager.getContext(), args.getAdDataBean(),
                    args.getKitRequest(), args.getBackgroundCallback(), resource, video_first_img, args.getAdLoadParams(), args.getMtbBaseLayout().getVideoProgressCallback());
        } else {
            if (DEBUG) {
                AdLog.e(TAG, "createView() PlayerView");
            }
            playerView = new PlayerView(AdCoreManager.getContext(), args.getAdDataBean(),
                    args.getKitRequest(), args.getBackgroundCallback(), resource, video_first_img, true, args.getAdLoadParams());
        }
        return playerView;
    }

    /**
     * 激活滑动
     */
    public static void enableScroll(VideoScrollViewBuilder videoScrollViewBuilder) {
        // From here on, the touch listener returns false, so drags reach the
        // HorizontalScrollView's own scrolling.
        videoScrollViewBuilder.mCanScroll = true;
    }

    /**
     * 开始抖屏引导
     */
    public static void startGuideAnim(VideoScrollViewBuilder videoScrollViewBuilder, PlayerBaseView playerBaseView, BuilderArgs args, HorizontalScrollView mHorizontalScrollView) {
        // Entry point used by the pre-draw listener in setLayoutParams once the scroll position
        // has been centered.
        videoScrollViewBuilder.guaideAnim(playerBaseView, args, mHorizontalScrollView);
    }

    /**
     * 动画
     */
    private void guaideAnim(final PlayerBaseView playerBaseView, final BuilderArgs args, final HorizontalScrollView mHorizontalScrollView) {
        if (DEBUG) {
            AdLog.e(TAG, "guaideAnim() called with: playerBaseView = [" + playerBaseView + "], args = [" + args + "]");
            AdLog.e(TAG, "touchAngle:" + ElementsBean.getInteractionTouchAngleForScanSplash(args.getAdDataBean()));

        }
        // The keyframes end at 0, so the player comes back to its centered place before scrolling
        // is allowed.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(playerBaseView, "translationX", 0F, -mGuideDistance, 0F, mGuideDistance, 0F);
        objectAnimator.setDuration(1200);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android calls onAnimationEnd after a cancel as well, so scrolling is enabled and
                // the shake-scan registration runs whether the guide finishes or is cancelled.
                super.onAnimationEnd(animation);
                enableScroll(VideoScrollViewBuilder.this);
                registShakeScanIfNeeded(args.getData(), args.getParent().getContext(), mHorizontalScrollView);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        // With the 1200 ms duration, scrolling becomes possible about 1650 ms after start() is
        // called.
        objectAnimator.setStartDelay(450);
        objectAnimator.start();
    }

    /**
     * Width, height, left and top all come from the element's position string through
     * LocationParser. Left and top become the left and top margins inside the LinearLayout, and
     * the right and bottom margins are 0. The resulting width is what gives the scroll view its
     * scroll range.
     */
    public LinearLayout.LayoutParams getLLayoutParams(AdDataBean adDataBean, ElementsBean elementsBean) {
        LocationParser parser = LocationParser.obtain(elementsBean.position);
        final int videoLayoutHeight = parser.getHeight();
        final int videoWidth = parser.getWidth();
        final int x = parser.getLeft();
        final int y = parser.getTop();
        if (DEBUG) {
            AdLog.e(TAG, "getLayoutParams() called with: x = [" + x + "], y = [" + y + "], w = [" + videoWidth + "], h = [" + videoLayoutHeight + "]");
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(videoWidth, videoLayoutHeight);
        lp.setMargins(x, y, 0, 0);
        return lp;
    }

    @Override
    public boolean validateArgs(BuilderArgs args) {
        if (DEBUG) {
            ArgsLog.log("validateArgs() called with: args = [", args, "]", TAG);
        }
        ElementsBean elementsBean = args.getData();
        // Play-while-download elements stream from their URL, so they only need a non-empty
        // resource. Other elements must already be cached in the LRU chosen by args.getLruType().
        // Either failure is reported through reportBrokenResources, and validateArgs then returns
        // false.
        if (ElementsBean.isPlayWhileDownload(elementsBean)) {
            if (TextUtils.isEmpty(elementsBean.resource)) {
                reportBrokenResources(args.getKitRequest(), args.getAdDataBean(), args.getAdLoadParams(), "validateArgs error type " + TAG + " resourceUrl:" + elementsBean.resource);
                if (DEBUG) {
                    AdLogger.logAppend(elementsBean.resource, TAG, new StringBuilder("setRenderIsFailed resource :"));
                }
                return false;
            }
        } else {
            if (!AdResourceUtils.isResourceCached(elementsBean.resource, args.getLruType())) {
                reportBrokenResources(args.getKitRequest(), args.getAdDataBean(), args.getAdLoadParams(), "validateArgs error type " + TAG + " resourceUrl:" + elementsBean.resource);
                if (DEBUG) {
                    AdLogger.logAppend(elementsBean.resource, TAG, new StringBuilder("setRenderIsFailed resource :"));
                }
                return false;
            }
        }
        return true;
    }

    @Override
    public HorizontalScrollView createView(final BuilderArgs args) {
        if (DEBUG) {
            ArgsLog.log("createView() called with: args = [", args, "]", TAG);
        }
        HorizontalScrollView mHorizontalScrollView = new HorizontalScrollView(args.getParent().getContext());
        // A scroll bar size of 0 means no visible scroll bar is drawn.
        mHorizontalScrollView.setScrollBarSize(0);
        // 拦截touch事件，引导完成后才允许滑动
        mHorizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (DEBUG) {
                    AdLogger.logAppendWithSuffix("]", TAG, new StringBuilder("OnTouchListener() ,mCanScroll= ["), mCanScroll);
                }
                // Returning true consumes the event before HorizontalScrollView.onTouchEvent sees
                // it, so no drag or fling happens until mCanScroll is set.
                return !mCanScroll;
            }
        });

        // The lifecycle listener is registered once for each scroll view created, before the view
        // is returned.
        registLifeCircleListener(args);
        return mHorizontalScrollView;
    }

    @Override
    public void initData(HorizontalScrollView mHorizontalScrollView, BuilderArgs args) {

        // The tag is the handoff from setLayoutParams. Without a PlayerBaseView there, the whole
        // method is skipped.
        if (mHorizontalScrollView != null && mHorizontalScrollView.getTag() != null && mHorizontalScrollView.getTag() instanceof PlayerBaseView) {
            PlayerBaseView playerView = (PlayerBaseView) mHorizontalScrollView.getTag();
            // Clearing the tag makes a second initData call on the same view a no-op.
            mHorizontalScrollView.setTag(null);
            if (DEBUG) {
                AdLog.e(TAG, "initData() called with: playerView = [" + playerView + "], args = [" + args + "]");
            }
            ElementsBean elementsBean = args.getData();
            //设置视频播放地址
            if (ElementsBean.isPlayWhileDownload(elementsBean)) {
                // Play-while-download playback goes through the video cache's proxy URL, with the
                // element attached to the player's cache handling. Otherwise playback uses the
                // local file already in the LRU cache.
                playerView.setDataSourcePath(VideoCacheManager.getInstance().getProxyUrl(elementsBean.resource));
                playerView.setVideoCacheElement(elementsBean);
            } else {
                playerView.setDataSourcePath(AdResourceUtils.getCachedFilePath(elementsBean.resource, args.getLruType()));
            }
            // The original remote URL is stored separately from the playable path set above.
            playerView.setDateSourceUrl(elementsBean.resource);
            // 在创建了视频View后，建立相互间的引用
            if ((args.getMtbBaseLayout()) instanceof VideoBaseLayout) {
                ((VideoBaseLayout) args.getMtbBaseLayout()).setMtbPlayerView(playerView);
            }

            // 设置视频广告View
            args.getElementsParent().setAdMediaView(playerView);
            // 视频素材变化通知
            if (AdPositionUtils.isBackgroundPosition(args.getAdLoadParams().getAdPositionId())) {
                // adIdxBean is null when there are no load params, and that skips the
                // notification.
                AdIdxBean adIdxBean = (args.getAdLoadParams() == null) ? null : args.getAdLoadParams().getAdIdxBean();
                if (adIdxBean != null) {
                    AdInfo adInfo = AdInfoManager.getInstance().getCurrentAdInfo();
                    // Only hotshot, oneshot and oneshot-picture kinds qualify here.
                    // VideoViewBuilder also accepts the delay-link kinds.
                    if (AdIdxBean.isHotshot(adIdxBean)
                            || AdIdxBean.isOneshot(adIdxBean) || AdIdxBean.isOneshotPic(adIdxBean)) {
                        // The ad, idea and position ids must all match the current AdInfo, and the
                        // bean must be past its begin time and inside a usable segment.
                        // TextUtils.equals treats two nulls as equal.
                        if (adInfo != null && TextUtils.equals(adInfo.mAdId, adIdxBean.ad_id) &&
                                TextUtils.equals(adInfo.mIdeaId, adIdxBean.idea_id) &&
                                TextUtils.equals(adInfo.mPostionId, adIdxBean.position_id) &&
                                adIdxBean.afterBeginTime() && adIdxBean.inUsableSegments()) {
                            if (DEBUG) {
                                StringBuilder sb = new StringBuilder();
                                sb.append("relative background call with:");
                                sb.append("ad_id = ").append(adIdxBean.ad_id);
                                sb.append(",idea_id = ").append(adIdxBean.idea_id);
                                sb.append(",position_id = ");
                                AdLogger.logAppend(adIdxBean.position_id, TAG, sb);
                            }
                            // Broadcast to every registered observer under this action string.
                            ObserverManager.Holder.INSTANCE.notifyObservers("mtb.observer.topview_video_element_changed_action");
                        }
                    }
                }
            }
        }

    }

    @Override
    public void setLayoutParams(final HorizontalScrollView mHorizontalScrollView, final BuilderArgs args) {
        // The scroll view fills the parent in both directions.
        FrameLayout.LayoutParams mHorizontalScrollViewlayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        args.getParent().addView(mHorizontalScrollView, mHorizontalScrollViewlayoutParams);
        final LinearLayout linearLayout = new LinearLayout(mHorizontalScrollView.getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // HorizontalScrollView holds a single child, so the player sits inside this horizontal
        // LinearLayout, vertically centered.
        mHorizontalScrollView.addView(linearLayout, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));
        final PlayerBaseView playerBaseView = createScrollContent(args);
        if (playerBaseView != null) {
            final LinearLayout.LayoutParams elementLp = getLLayoutParams(args.getAdDataBean(), args.getData());
            linearLayout.addView(playerBaseView, elementLp);
            // The stored tag is read and cleared by initData.
            mHorizontalScrollView.setTag(playerBaseView);

            //进行水平滚动
            linearLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // 移除监听，只执行一次
                    try {
                        // The listener is removed before anything else so the body runs at most
                        // once. Any exception from the removal is ignored.
                        linearLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    } catch (Exception e) {
                    }
                    // When the width is 0 at this point, no centering or guide happens. Because
                    // the listener is already removed, mCanScroll then stays false.
                    if (mHorizontalScrollView.getWidth() > 0) {
                        // 自动滚动到中间
                        AdLog.e(TAG, "setScrollX() called with: playerBaseView.getWidth = [" + playerBaseView.getWidth() + "]，elementLp.width：" + elementLp.width + ", setScrollX = [" + ((elementLp.width - DensityUtil.getScreenWidth()) / 2) + "]");
                        // Centers the player. For example, a player width of 1620 and a scroll
                        // width of 1080 give scrollX (1620 − 1080) / 2 = 270. When the player is
                        // narrower than the scroll view, the value is negative.
                        mHorizontalScrollView.setScrollX((playerBaseView.getWidth() - mHorizontalScrollView.getWidth()) / 2);
                        startGuideAnim(VideoScrollViewBuilder.this, playerBaseView, args, mHorizontalScrollView);
                    }
                    // Returning true lets the current frame draw.
                    return true;
                }
            });
        }
    }
}
