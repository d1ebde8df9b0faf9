/*
 * Turns one ad's render elements into an AdSingleMediaViewGroup. generateNativeViewDynamic sets
 * the group's ad and adds a cycle splash pager first when the template asks for one. It then walks
 * the elements in order, handing each to the builder that builderFor picks, or making the image or
 * text view itself. A builder failure, an uncached image or a pager error abandons the whole group
 * and returns null; on success the video is started without autoplay and the background callback
 * runs last.
 */
package com.renvozo.business.ads.meitu.ui.generator.common;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.ElementsBean;
import com.renvozo.business.ads.core.bean.RenderInfoBean;
import com.renvozo.business.ads.core.utils.AdResourceUtils;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.callback.MtbBackgroundCallback;
import com.renvozo.business.ads.meitu.ui.generator.builder.BaseBuilder;
import com.renvozo.business.ads.meitu.ui.generator.builder.BuilderArgs;
import com.renvozo.business.ads.meitu.ui.generator.builder.ImageScrollViewBuilder;
import com.renvozo.business.ads.meitu.ui.generator.builder.ProgressBarShadeBuilder;
import com.renvozo.business.ads.meitu.ui.generator.builder.ShakeBuilder;
import com.renvozo.business.ads.meitu.ui.generator.builder.SlideUnlockBuilder;
import com.renvozo.business.ads.meitu.ui.generator.builder.TextComponentBuilder;
import com.renvozo.business.ads.meitu.ui.generator.builder.VideoScrollViewBuilder;
import com.renvozo.business.ads.meitu.ui.generator.builder.VideoViewBuilder;
import com.renvozo.business.ads.meitu.ui.widget.AdSingleMediaViewGroup;
import com.renvozo.business.ads.meitu.ui.widget.PaddingFrameLayout;
import com.renvozo.business.ads.utils.AdLog;

import java.util.HashMap;

import report.AdErrorReporter;
import urlutil.UrlUtils;

/**
 * Builds an ad's content from its elements: each element whose type has a builder goes to it
 * (video 1, scrolling image 6 and video 7, shake 13, text 14, download bar 9, slide unlock 15; a cycle splash's pages go to its pager, AdCycleSplashGenerator); images (type 2) from the download cache and texts (type 3)
 * are made here; a click on such an element with a link reports the click, tells the slot's click
 * callback and opens the link. A video is prepared here and started by its layout. Returns null
 * when an element can't be built (e.g. its resource is not downloaded) or there is nothing to show.
 */
public final class AdContentViewSingleGenerator {
    private static final String TAG = "AdContentViewSingleGenerator";
    private final KitRequest mKitRequest;
    private final SyncLoadParams mSyncLoadParams;

    public AdContentViewSingleGenerator(KitRequest kitRequest, SyncLoadParams syncLoadParams) {
        mKitRequest = kitRequest;
        mSyncLoadParams = syncLoadParams;
    }

    public ViewGroup generateNativeViewDynamic(AdDataBean adDataBean, MtbBaseLayout layout, PaddingFrameLayout frame, MtbBackgroundCallback backgroundCallback) {
        // A missing ad, render info, element list or layout yields no view.
        if (adDataBean == null || adDataBean.render_info == null || adDataBean.render_info.elements == null || layout == null) {
            return null;
        }
        AdSingleMediaViewGroup group = new AdSingleMediaViewGroup(layout.getContext());
        group.setAd(layout, mSyncLoadParams, adDataBean);
        // Cache key for downloaded resources; without load params the "default" cache is read.
        String cacheId = mSyncLoadParams != null ? mSyncLoadParams.getLruType() : "default";
        boolean cycleSplash = RenderInfoBean.TemplateConstants.isCycleSplashTemplate(adDataBean);
        // Made even when the ad is not a cycle splash, because hideCycleSplashStep2View runs for
        // every built group at the end.
        AdCycleSplashGenerator cycleSplashGenerator = new AdCycleSplashGenerator(mKitRequest, mSyncLoadParams, adDataBean, group, layout, backgroundCallback);
        if (cycleSplash) {
            try {
                group.addView(cycleSplashGenerator.createViewPager());
            } catch (AdCycleSplashGenerator.RenderException e) {
                HashMap<String, String> params = new HashMap<>();
                params.put("err_msg", "cycle splash: " + e.getMessage());
                // A pager that cannot be rendered is reported with its message, and no view is
                // returned at all.
                AdErrorReporter.ErrorReporter.reportError(mSyncLoadParams, params);
                return null;
            }
        }
        for (ElementsBean element : adDataBean.render_info.elements) {
            // A cycle splash's pages and paging are in its pager.
            if (element == null || cycleSplash && (ElementsBean.isCycleSplashElement(element) || element.element_type == 10)) {
                continue;
            }
            BaseBuilder<?> builder = builderFor(element.element_type);
            if (builder != null) {
                // The group is passed as both parent and elements parent; a builder returning
                // false drops the whole ad, not just this element.
                if (!builder.build(new BuilderArgs(group, group, element, adDataBean, mKitRequest, mSyncLoadParams, cacheId, layout, backgroundCallback))) {
                    return null;
                }
                // The builder has made this element, so the image and text paths below are
                // skipped.
                continue;
            }
            android.view.View view;
            if (element.element_type == 2) {
                // The bitmap is only read from the cache; an image not yet downloaded is reported
                // and fails the whole ad.
                if (!AdResourceUtils.isResourceCached(element.resource, cacheId)) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("err_msg", "image not cached: " + element.resource);
                    AdErrorReporter.ErrorReporter.reportError(mSyncLoadParams, params);
                    return null;
                }
                Bitmap bitmap = AdResourceUtils.getBitmap(element.resource, cacheId);
                ImageView image = new ImageView(layout.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setImageBitmap(bitmap);
                view = image;
            } else if (element.element_type == 3 && !TextUtils.isEmpty(element.text)) {
                TextView text = new TextView(layout.getContext());
                text.setText(element.text);
                view = text;
            } else {
                // Other types, and text elements with empty text, are skipped without failing the
                // ad.
                continue;
            }
            view.setTag(com.renvozo.business.ads.core.R.id.mtb_view_builder_element_bean_tag, element);
            final ElementsBean clicked = element;
            if (!TextUtils.isEmpty(element.link_instructions)) {
                // Calls openLink directly rather than onAdViewClick, so a download callback set on
                // the group does not take these taps; the link is formatted with empty extra
                // arguments and passed with no tap data.
                view.setOnClickListener(v -> group.openLink(v.getContext(), Uri.parse(UrlUtils.formatUrl(clicked.link_instructions, "", "")), v, null));
            }
            // Every view fills the group; FrameLayout draws children in the order they are added,
            // so later elements lie on top of earlier ones.
            group.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // A cycle splash pager counts as a child, so such an ad passes this check even if no other
        // element was added.
        if (group.getChildCount() == 0) {
            AdLog.w(TAG, "no element to show");
            return null;
        }
        cycleSplashGenerator.hideCycleSplashStep2View(adDataBean, group);
        // adMediaView is set only when a video element was built into this group.
        if (group.adMediaView != null) {
            group.adMediaView.startNoAutoPlay();
        }
        // Runs only after the content was built successfully.
        if (backgroundCallback != null) {
            backgroundCallback.asynGeneratorBg();
        }
        return group;
    }

    /** The builder of an element type, or null when the element is made here. */
    private static BaseBuilder<?> builderFor(int elementType) {
        switch (elementType) {
            case ElementsBean.TYPE_VIDEO:
                return new VideoViewBuilder();
            case ElementsBean.TYPE_VIDEO_SCROLL:
                return new VideoScrollViewBuilder();
            case ElementsBean.TYPE_IMAGE_SCROLL:
                return new ImageScrollViewBuilder();
            case ElementsBean.TYPE_SHAKE_TWIST:
                return new ShakeBuilder();
            case ElementsBean.TYPE_TEXT_COMPONENT:
                return new TextComponentBuilder();
            case ElementsBean.TYPE_DOWNLOAD_BAR:
                return new ProgressBarShadeBuilder();
            case ElementsBean.TYPE_SLIDE_UNLOCK:
                return new SlideUnlockBuilder();
            default:
                return null;
        }
    }
}
