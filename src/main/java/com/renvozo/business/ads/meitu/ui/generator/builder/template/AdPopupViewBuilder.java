/*
 * Builds the view for a popup ad that shows one image or video element, plus an optional webp
 * badge that opens the ad target when tapped. buildAdContentView checks the element, inflates the
 * popup layout into fields and hands off to reLayout. reLayout sizes the close button, the badge
 * and the 3:4 media container from the screen width and orientation, then fills the container. A
 * fold or screen-change callback re-runs reLayout on the same inflated view. Close taps and badge
 * clicks are both passed to the host layout's close callback.
 */
package com.renvozo.business.ads.meitu.ui.generator.builder.template;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import display.DensityUtil;

import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.ElementsBean;
import com.renvozo.business.ads.core.callback.MtbCloseCallback;
import com.renvozo.business.ads.core.callback.MtbFoldChangeCallback;
import com.renvozo.business.ads.core.callback.MtbPopupAdCloseCallback;
import com.renvozo.business.ads.core.utils.AdResourceUtils;
import com.renvozo.business.ads.core.utils.BackgroundImageCache;
import com.renvozo.business.ads.core.utils.ViewCornerUtils;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.core.view.VideoBaseLayout;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.ui.widget.AdSingleMediaViewGroup;
import com.renvozo.business.ads.meitu.ui.widget.EntranceAdViewTouchListener;
import com.renvozo.business.ads.meitu.ui.widget.player.PlayerView;
import com.renvozo.business.ads.utils.AdLog;
import com.renvozo.business.ads.utils.ResourceStringUtils;
import com.renvozo.business.ads.meitu.ui.generator.builder.ArgsLog;
import com.renvozo.mtplayer.widget.MTVideoView;

import java.util.Map;

import dsp.DspRender;

import imageloader.ImageLoadCallback;

import report.AdErrorReporter;
import report.TrackerUtils;

import videocache.VideoCacheManager;

public class AdPopupViewBuilder extends BaseMtTemplateViewBuilder {

    private static final String TAG = "AdPopupBuilder";
    private static final boolean DEBUG = AdLog.DEBUG;

    /**
     * These four fields are set by buildAdContentView before reLayout runs; reLayout and the
     * generate methods read them instead of their arguments.
     */
    private AdDataBean adDataBean;
    private ElementsBean elementsBean;
    private View contentView;
    private FrameLayout flAdContainer;

    protected final long mAnimatorDuration = 380;

    public AdPopupViewBuilder(MtbBaseLayout mtbBaseLayout,
                              KitRequest kitRequest,
                              DspRender dspRender) {
        super(mtbBaseLayout, kitRequest, dspRender);
    }

    @Override
    public View buildAdContentView(AdDataBean adDataBean, ElementsBean elementsBean) {
        if (DEBUG) {
            AdLog.debug(TAG, "generateAdContentView() called "
                    + ", adDataBean = " + adDataBean
                    + " , elementsBean = " + elementsBean);
        }
        // && binds tighter than ||, so an image element (type 2) needs a resource, and a video
        // element (type 1) needs both a resource and a first-frame image. Any other type passes
        // this check but gets no media in reLayout.
        if (elementsBean.element_type == 2 && TextUtils.isEmpty(elementsBean.resource)
                || (elementsBean.element_type == 1 && (TextUtils.isEmpty(elementsBean.resource) || TextUtils.isEmpty(elementsBean.video_first_img)))) {
            return null;
        }

        this.adDataBean = adDataBean;
        this.elementsBean = elementsBean;

        contentView = LayoutInflater.from(mtbBaseLayout.getContext())
                .inflate(R.layout.mtb_native_popup_layout, mtbBaseLayout, false);
        flAdContainer = contentView.findViewById(R.id.mtb_native_ad_container);

        // Later re-layouts pass isVideo false, so the player added on the first pass is kept and
        // not built a second time; only the sizes are worked out again.
        mtbBaseLayout.setMtbFoldChangeCallback(new MtbFoldChangeCallback() {
            @Override
            public void onScreenChange() {
                reLayout(adDataBean, elementsBean, false);
            }

        });

        return reLayout(adDataBean, elementsBean, true);
    }

    /**
     * Checks the shared background cache first. On a hit it sets the drawable and marks the entry
     * used. On a miss it loads asynchronously with the request's LRU type and only reports
     * failures, since success needs no extra step.
     */
    private void displayImage(ImageView imageView, final String resource) {
        BackgroundImageCache backgroundImageCache = BackgroundImageCache.ImageCacheHolder.INSTANCE;
        final Drawable cache = backgroundImageCache.getDrawable(resource, true);
        if (cache == null) {
            AdResourceUtils.loadImage(imageView, resource, syncLoadParams.getLruType(), true, new ImageLoadCallback() {
                @Override
                public void onSuccess(String url) {
                }

                @Override
                public void catchException(Throwable exception, String url) {
                    // 上报Debug错误日志
                    AdErrorReporter.ErrorReporter.reportException(syncLoadParams, exception, resource);
                }
            });
        } else {
            if (DEBUG) {
                ArgsLog.log("[ImageViewBuilder] initData(): resource = ", resource, " found in cache", TAG);
            }
            imageView.setImageDrawable(cache);
            backgroundImageCache.markUsed(resource);
        }
    }

    /**
     * 生成图片的布局
     */
    private void generateImageAdLayout() {
        if (DEBUG) {
            AdLog.debug(TAG, "generateImageAdLayout() called with : element =[ " + elementsBean + "]");
        }
        ImageView imageView = contentView.findViewById(R.id.iv_image_cover);

        displayImage(imageView, elementsBean.resource);
    }

    /**
     * 生成视频的布局
     */
    private void generateVideoAdLayout(final Context context) {
        if (DEBUG) {
            AdLog.debug(TAG, "generateVideoAdLayout() called with : element =[ " + elementsBean + "]");
        }

        // The player gets the video URL and its first-frame image, which the check in
        // buildAdContentView requires to be non-empty.
        final PlayerView videoLayer = new PlayerView(context, adDataBean, kitRequest,null, elementsBean.resource,
                elementsBean.video_first_img, false, syncLoadParams);

        videoLayer.setMediaPlayerLifeListener(new VideoBaseLayout.MediaPlayerLifeListener() {
            @Override
            public void info(MTVideoView iMediaPlayer, int whatInfo, int extra) {

            }

            @Override
            public void complete() {

            }

            @Override
            public void completeAfterRelease() {

            }

            @Override
            public void create(MTVideoView iMediaPlayer) {
            }

            @Override
            public void destroy(MTVideoView iMediaPlayer) {
            }
        });
        // Play-while-download streams through the video cache's proxy URL and registers the
        // element for caching; otherwise it plays the file already cached under the request's LRU
        // type.
        if (ElementsBean.isPlayWhileDownload(elementsBean)) {
            videoLayer.setDataSourcePath(VideoCacheManager.getInstance().getProxyUrl(elementsBean.resource));
            videoLayer.setVideoCacheElement(elementsBean);
        } else {
            videoLayer.setDataSourcePath(AdResourceUtils.getCachedFilePath(elementsBean.resource, syncLoadParams.getLruType()));
        }
        // The player is initialised before it is attached, and it is inserted at index 0 so that
        // later children of the container are drawn above it.
        videoLayer.initialized();
        flAdContainer.addView(videoLayer, 0);
        // Only a VideoBaseLayout host is given the player, so the host can control playback.
        if (mtbBaseLayout instanceof VideoBaseLayout) {
            ((VideoBaseLayout) mtbBaseLayout).setMtbPlayerView(videoLayer);
        }
    }

    /**
     * Before the first layout pass the measured height is 0, so it falls back to the layout params
     * height, which may itself be a negative constant such as MATCH_PARENT.
     */
    @Override
    public int getPreferHeight() {
        int preferHeight = mtbBaseLayout.getHeight();
        if (preferHeight <= 0) {
            preferHeight = mtbBaseLayout.getLayoutParams().height;
        }
        return preferHeight;
    }

    /**
     * The close is reported before the host callback runs, so the event is tracked even if the
     * callback removes the view.
     */
    private void handleCloseClick(View v) {
        TrackerUtils.reportClose(syncLoadParams);

        MtbCloseCallback closeCallback = mtbBaseLayout.getMtbCloseCallback();
        if (closeCallback != null) {
            closeCallback.onCloseClick(v);
        }
    }

    /**
     * 根据屏幕宽度适配
     */
    private View reLayout(AdDataBean adDataBean, ElementsBean elementsBean, boolean isVideo) {
        int screenWidth = ResourceStringUtils.getScreenWidth();
        boolean isLand = ResourceStringUtils.isLandscape();
        // Only the first type-8 (webp badge) element is used. If its resource is empty the whole
        // layout returns null, which makes buildAdContentView return null too.
        for (ElementsBean element : adDataBean.render_info.elements) {
            if (element.element_type == 8) { //webp 角标
                if (TextUtils.isEmpty(element.resource)) {
                    return null;
                } else {
                    renderWebpImage(isLand, screenWidth, element);
                }
                break;
            }
        }

        //控件容器
        //竖屏的时候的宽 = 宽-margin
        int containerWidth;
        // Example: a portrait screen 1080 px wide at density 3 subtracts 324 px, giving 756; a
        // landscape screen 2340 px wide gives 1170.
        if (isLand) {
            containerWidth = screenWidth / 2;//横屏时占屏幕宽1/2
        } else {
            containerWidth = screenWidth - DensityUtil.dp2px(108f);
        }

        ImageView ivClose = contentView.findViewById(R.id.iv_popup_close);
        // With 756 px, 0.0669 × 756 ≈ 50.6, truncated to 50, plus 60 gives 110 px. The 30 px
        // padding on each side then leaves the 50 px icon with a larger touch area.
        float closeHeight = 0.066945605f * containerWidth;//关闭按钮尺寸按容器宽度比例计算
        ViewGroup.LayoutParams lp = ivClose.getLayoutParams();
        lp.width = lp.height = (int) closeHeight + 60;
        //此处为图片增加padding
        ivClose.setPadding(30, 30, 30, 30);
        ivClose.setLayoutParams(lp);
        ivClose.setOnClickListener(this::handleCloseClick);

        // The new sizes are written straight into the existing params object, which the next
        // layout pass picks up.
        ViewGroup.LayoutParams layoutParams = flAdContainer.getLayoutParams();
        layoutParams.width = containerWidth;
        // For 756 px this gives (int) 1008.0 = 1008 px.
        layoutParams.height = (int) (4 / 3f * containerWidth);//宽高比为3:4

        // A video is built only on the first pass. On screen changes an image element loads again,
        // from cache when available.
        if (isVideo && elementsBean.element_type == 1) {
            generateVideoAdLayout(mtbBaseLayout.getContext());
        } else if (elementsBean.element_type == 2) {
            generateImageAdLayout();
        }
        // Rounds the corners of the outer popup container by 10.
        ViewCornerUtils.setCornerRadius(10, contentView.findViewById(R.id.mtb_native_interstitial_container));
        return contentView;
    }

    /**
     * The badge is sized against its own width, which is narrower than the media container in
     * portrait.
     */
    private void renderWebpImage(boolean isLand, int screenWidth, final ElementsBean element) {
        if (DEBUG) {
            AdLog.debug(TAG, "renderWebpImage() called with : element =[ " + element + "]");
        }
        String resource = element.resource;
        if (TextUtils.isEmpty(resource)) {
            return;
        }

        ImageView imageView = contentView.findViewById(R.id.iv_pop_jump);
        if (imageView != null) {
            //宽是分辨率的宽-左右margin， 高是宽*比例
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            //控件容器
            //竖屏的时候的宽 = 宽-margin
            int containerWidth;
            if (isLand) {
                containerWidth = screenWidth / 2;//横屏时占屏幕宽1/2
            } else {
                // Portrait subtracts 204 dp. At density 3 on a 1080 px screen that is 1080 − 612 =
                // 468 px; in landscape it matches the media container at half the screen.
                containerWidth = screenWidth - DensityUtil.dp2px(108f + 96f);
            }
            // 468 × 0.2558 ≈ 119.7, truncated to 119 px of height.
            int containerHeight = (int) (containerWidth * 0.25581396f);//高宽比

            layoutParams.width = containerWidth;
            layoutParams.height = containerHeight;
            displayImage(imageView, resource);

            // The touch listener decides what counts as a click and passes the resolved target URI
            // to onAdViewClick.
            EntranceAdViewTouchListener imageJumpTouchListener = new EntranceAdViewTouchListener(imageView, adDataBean, kitRequest, element, syncLoadParams);
            imageJumpTouchListener.setOnAdViewClickListener(new EntranceAdViewTouchListener.OnAdClickListener() {
                @Override
                public boolean onAdViewClick(Context context, Uri uri, View view, Map<String, String> reportParams) {
                    // 广告 launch
                    AdSingleMediaViewGroup.launchByUri(view.getContext(), uri, syncLoadParams, syncLoadParams.getReportInfoBean(), view);

                    // After launching, a popup-specific callback is told about the ad click. Any
                    // other close callback gets onCloseClick, so the host dismisses the popup
                    // either way.
                    if (mtbBaseLayout.getMtbCloseCallback() != null) {
                        if(mtbBaseLayout.getMtbCloseCallback() instanceof MtbPopupAdCloseCallback){
                            ((MtbPopupAdCloseCallback) mtbBaseLayout.getMtbCloseCallback()).onAdClick(view);
                        }else {
                            mtbBaseLayout.getMtbCloseCallback().onCloseClick(view);
                        }
                    }
                    return false;
                }
            });
            imageView.setOnTouchListener(imageJumpTouchListener);
        }
    }
}
