/*
 * Builds a single video player view for an ad element and prepares it for playback. validateArgs
 * accepts play-while-download elements with a non-empty URL, marking the load params accordingly,
 * and otherwise requires the file to be cached. createView picks the player class and its flags
 * from the ad type, position and template, then applies fit-center scaling and a background color.
 * initData gives the player its playable path and remote URL, links it into the base layout and
 * the elements parent, and for background positions may notify observers that the video material
 * changed.
 */
package com.renvozo.business.ads.meitu.ui.generator.builder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.renvozo.business.ads.core.AdCoreManager;
import com.renvozo.business.ads.core.AdLogger;
import com.renvozo.business.ads.core.bean.AdIdxBean;
import com.renvozo.business.ads.core.bean.ElementsBean;
import com.renvozo.business.ads.core.bean.RenderInfoBean;
import com.renvozo.business.ads.core.utils.AdResourceUtils;
import com.renvozo.business.ads.core.utils.AdPositionUtils;
import com.renvozo.business.ads.core.view.PlayerBaseView;
import com.renvozo.business.ads.core.view.VideoBaseLayout;
import com.renvozo.business.ads.meitu.ui.widget.player.MtbBgBoarderPlayerView;
import com.renvozo.business.ads.meitu.ui.widget.player.PlayerView;
import com.renvozo.business.ads.utils.ResourceStringUtils;
import com.renvozo.business.ads.utils.AdLog;

import adinfo.AdInfo;
import adinfo.AdInfoManager;
import adposition.AdPositionManager;
import observer.ObserverManager;
import videocache.VideoCacheManager;

/**
 * VideoView Generator
 *
 */
public class VideoViewBuilder extends BaseBuilder<PlayerBaseView> {
    private static final String TAG = "VideoViewBuilder";
    private static final boolean DEBUG = AdLog.DEBUG;

    @Override
    public boolean validateArgs(BuilderArgs args) {
        if (DEBUG) {
            ArgsLog.log("validateArgs() called with: args = [", args, "]", TAG);
        }
        ElementsBean elementsBean = args.getData();
        // Streaming elements need only a non-empty URL, while the others must already be in the
        // LRU cache chosen by args.getLruType(). A failure is reported as a broken resource, and
        // validateArgs returns false.
        if (ElementsBean.isPlayWhileDownload(elementsBean)) {
            if (TextUtils.isEmpty(elementsBean.resource)) {
                reportBrokenResources(args.getKitRequest(), args.getAdDataBean(), args.getAdLoadParams(), "validateArgs error type " + TAG + " resourceUrl:" + elementsBean.resource);
                if (DEBUG) {
                    AdLogger.logAppend(elementsBean.resource, TAG, new StringBuilder("setRenderIsFailed resource :"));
                }
                return false;
            }
            if (args.getAdLoadParams() != null) {
                // The flag is set only on this branch, and only when load params exist. The cached
                // branch leaves it as it was.
                args.getAdLoadParams().setPlayWhileDownload(true);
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
    public PlayerBaseView createView(BuilderArgs args) {
        if (DEBUG) {
            ArgsLog.log("createView() called with: args = [", args, "]", TAG);
        }
        ElementsBean currElementBean = args.getData();
        // A null element returns null before any player is built.
        if (currElementBean == null) {
            if (DEBUG) {
                AdLog.w(TAG, "createView(), currElementBean null");
            }
            return null;
        }

        // 视频播放原始地址
        String resource = args.getData().resource;
        // 视频首帧显示
        String video_first_img = args.getData().video_first_img;
        PlayerBaseView playerView;

        // The checks run in order and the first match wins. ad_imp_type 3 is tested before any
        // position or template check, so such an ad gets a PlayerView with the false flag even at
        // a background or reward position.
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
            // Background positions, and reward positions using the HwFBReward template, both get
            // an MtbBgBoarderPlayerView fed with the base layout's video progress callback.
            playerView = new MtbBgBoarderPlayerView(AdCoreManager.getContext(), args.getAdDataBean(),
                    args.getKitRequest(), args.getBackgroundCallback(), resource, video_first_img, args.getAdLoadParams(), args.getMtbBaseLayout().getVideoProgressCallback());
        } else if (AdPositionManager.Holder.INSTANCE.isRewardPosition(args.getAdLoadParams().getAdPositionId()) && RenderInfoBean.TemplateConstants.isHwFBReward(args.getAdDataBean())) {
            // HwFBReward模板的播放器
            playerView = new MtbBgBoarderPlayerView(AdCoreManager.getContext(), args.getAdDataBean(),
                    args.getKitRequest(), args.getBackgroundCallback(), resource, video_first_img, args.getAdLoadParams(), args.getMtbBaseLayout().getVideoProgressCallback());
        } else if (RenderInfoBean.TemplateConstants.isMainPopupTemplate(args.getAdDataBean())) {
            if (DEBUG) {
                AdLog.e(TAG, "createView() PlayerView,isMTPopupWindow");
            }
            // The main popup template gets a PlayerView with the false flag and keeps the default
            // frame-on-complete behavior.
            playerView = new PlayerView(AdCoreManager.getContext(), args.getAdDataBean(),
                    args.getKitRequest(), args.getBackgroundCallback(), resource, video_first_img, false, args.getAdLoadParams());
        } else if (RenderInfoBean.TemplateConstants.isYgWithVideo(args.getAdDataBean())) {
            if (DEBUG) {
                AdLog.e(TAG, "createView() PlayerView,isYgWithVideo");
            }
            // The YgWithVideo template and the isNorVideo case below both build a PlayerView with
            // the false flag and set frame-on-complete mode 2.
            playerView = new PlayerView(AdCoreManager.getContext(), args.getAdDataBean(),
                    args.getKitRequest(), args.getBackgroundCallback(), resource, video_first_img, false, args.getAdLoadParams());
            // 单独设置播放完成后的帧显示方式
            ((PlayerView) playerView).setShowFrameWhenComplete(2);
        } else if (ElementsBean.isNorVideo(currElementBean)) {
            if (DEBUG) {
                AdLog.e(TAG, "createView() PlayerView, isNorVideo");
            }
            playerView = new PlayerView(AdCoreManager.getContext(), args.getAdDataBean(),
                    args.getKitRequest(), args.getBackgroundCallback(), resource, video_first_img, false, args.getAdLoadParams());
            // 单独设置播放完成后的帧显示方式
            ((PlayerView) playerView).setShowFrameWhenComplete(2);
        } else {
            if (DEBUG) {
                AdLog.e(TAG, "createView() PlayerView");
            }
            // This fallback is the only branch in this method that passes true.
            playerView = new PlayerView(AdCoreManager.getContext(), args.getAdDataBean(),
                    args.getKitRequest(), args.getBackgroundCallback(), resource, video_first_img, true, args.getAdLoadParams());
        }

        // Fit-center applies only when the chosen player is a PlayerView. It sets layout mode 1
        // and FIT_CENTER for both the frame image and the current-frame image.
        if (ElementsBean.isScaleFitCenter(currElementBean) && playerView instanceof PlayerView) {
            PlayerView fitCenterView = (PlayerView) playerView;
            fitCenterView.setVideoLayoutMode(1);
            fitCenterView.setFrameImageScaleType(ImageView.ScaleType.FIT_CENTER);
            fitCenterView.setCurFrameImageScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        if (!TextUtils.isEmpty(currElementBean.background_color)) {
            // The parsed color is applied only when it differs from -4352, the player is a
            // PlayerView, and it has a media player. That media player is cast to View to take the
            // background.
            int defaultColor = ResourceStringUtils.parseColor(currElementBean.background_color);
            if (defaultColor != -4352 && playerView instanceof PlayerView && playerView.getMediaPlayer() != null) {
                ((View) playerView.getMediaPlayer()).setBackgroundColor(defaultColor);
            }
        }

        return playerView;
    }

    /**
     * Sets the playable path and remote URL, links the player to the base layout and the media
     * group, then may send a material-change notification.
     */
    @Override
    public void initData(PlayerBaseView playerView, BuilderArgs args) {
        if (DEBUG) {
            AdLog.e(TAG, "initData() called with: playerView = [" + playerView + "], args = [" + args + "]");
        }
        ElementsBean elementsBean = args.getData();
        //设置视频播放地址
        if (ElementsBean.isPlayWhileDownload(elementsBean)) {
            // Streaming goes through the video cache's proxy URL, with the element attached to the
            // player. Cached elements play from the local LRU file path instead.
            playerView.setDataSourcePath(VideoCacheManager.getInstance().getProxyUrl(elementsBean.resource));
            playerView.setVideoCacheElement(elementsBean);
        } else {
            playerView.setDataSourcePath(AdResourceUtils.getCachedFilePath(elementsBean.resource, args.getLruType()));
        }
        // The remote URL is kept alongside the playable path, which may be a proxy URL or a local
        // file.
        playerView.setDateSourceUrl(elementsBean.resource);
        // 在创建了视频View后，建立相互间的引用
        if ((args.getMtbBaseLayout()) instanceof VideoBaseLayout) {
            ((VideoBaseLayout) args.getMtbBaseLayout()).setMtbPlayerView(playerView);
        }

        // 设置视频广告View
        args.getElementsParent().setAdMediaView(playerView);
        // 视频素材变化通知
        if (AdPositionUtils.isBackgroundPosition(args.getAdLoadParams().getAdPositionId())) {
            // With no load params, adIdxBean is null and no notification is sent.
            AdIdxBean adIdxBean = (args.getAdLoadParams() == null) ? null : args.getAdLoadParams().getAdIdxBean();
            if (adIdxBean != null) {
                AdInfo adInfo = AdInfoManager.getInstance().getCurrentAdInfo();
                // Five kinds qualify here, and the two delay-link kinds are among them.
                if (AdIdxBean.isHotshot(adIdxBean)
                        || AdIdxBean.isOneshot(adIdxBean) || AdIdxBean.isOneshotPic(adIdxBean)
                        || AdIdxBean.isDelayLink(adIdxBean) || AdIdxBean.isDelayLinkPic(adIdxBean)) {
                    // The ad, idea and position ids must match the current AdInfo, where two nulls
                    // count as equal. The bean must also be past its begin time and inside a
                    // usable segment.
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
                        // Every observer registered under this action string is told that the
                        // video material changed.
                        ObserverManager.Holder.INSTANCE.notifyObservers("mtb.observer.topview_video_element_changed_action");
                    }
                }
            }
        }
    }
}
