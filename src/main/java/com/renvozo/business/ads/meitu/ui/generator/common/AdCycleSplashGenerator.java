/*
 * Builds the view for a cycle-splash ad: a page carousel that shows the ad's first-stage elements
 * and then its second-stage elements. createViewPager checks the render data, splits the cycle
 * elements into two ordered stages and verifies that each resource is in the local cache, then
 * returns a FrameLayout holding a ViewPager2 with an overlay for the first element. A page-change
 * callback moves one shared PlayerView and first image into whichever page settles, switches the
 * root view's children to stage two once paging crosses the stage boundary, and keeps link text
 * and simulated clicks in step. The nested adapter binds page covers and touch hotspots, and
 * hideCycleSplashStep2View hides stage-two children of a root view.
 */
package com.renvozo.business.ads.meitu.ui.generator.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.ElementsBean;
import com.renvozo.business.ads.core.bean.RenderInfoBean;
import com.renvozo.business.ads.core.utils.AdResourceUtils;
import com.renvozo.business.ads.core.utils.BackgroundImageCache;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.core.view.VideoBaseLayout;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.callback.MtbBackgroundCallback;
import com.renvozo.business.ads.meitu.ui.widget.AdSingleMediaViewGroup;
import com.renvozo.business.ads.meitu.ui.widget.EntranceAdViewTouchListener;
import com.renvozo.business.ads.meitu.ui.widget.MeituCountDownView;
import com.renvozo.business.ads.meitu.ui.widget.player.PlayerView;
import com.renvozo.business.ads.utils.AdLog;
import com.renvozo.business.ads.utils.CollectionUtils;
import com.renvozo.business.ads.utils.ImageUtil;
import com.renvozo.business.ads.utils.ResourceStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import imageloader.ImageLoadCallback;

import report.AdErrorReporter;

import observer.ObserverManager;

/**
 * 通用广告视图的视频view数据构建处理类
 */
public class AdCycleSplashGenerator {
    private static final String TAG = "AdCycleSplashGenerator";
    /**
     * Copied once at class load, so every debug log in this class follows that value for the life
     * of the process.
     */
    private static final boolean DEBUG = AdLog.DEBUG;

    private final KitRequest mMtbAdRequest;
    private final SyncLoadParams mAdLoadParams;
    private final AdDataBean mAdDataBean;
    /**
     * Ad container whose children carry element-bean and touch-listener tags; the page callback
     * scans these children to switch stages and to find a touch listener.
     */
    private final AdSingleMediaViewGroup mRootView;
    private final MtbBackgroundCallback mMtbBackgroundCallback;
    /**
     * Must be a VideoBaseLayout for createViewPager to succeed, because the shared player,
     * countdown, VIP, logo and voice views are all reached through it.
     */
    private final MtbBaseLayout mMtbBaseLayout;
    private final Context mContext;

    public AdCycleSplashGenerator(KitRequest mtbAdRequest, SyncLoadParams adLoadParams,
            AdDataBean adDataBean, AdSingleMediaViewGroup rootView,
            MtbBaseLayout mtbBaseLayout, MtbBackgroundCallback callback) {
        mMtbAdRequest = mtbAdRequest;
        mAdLoadParams = adLoadParams;
        mAdDataBean = adDataBean;
        mRootView = rootView;
        // The context is read from rootView, so rootView must be non-null when this object is
        // constructed.
        mContext = rootView.getContext();
        mMtbBaseLayout = mtbBaseLayout;
        mMtbBackgroundCallback = callback;
    }

    /**
     * 构建ViewPager
     *
     * @return 非轮播开屏模板时返回null
     * @throws RenderException 数据不完整或本地缓存损坏时抛出
     */
    public View createViewPager() throws RenderException {
        // A null return means only that the template is not cycle-splash; every other problem with
        // the data throws RenderException instead.
        if (!RenderInfoBean.TemplateConstants.isCycleSplashTemplate(mAdDataBean)) {
            return null;
        }

        if (DEBUG) {
            AdLog.logDebug(TAG, "createViewPager() ,called");
        }

        AdDataBean adDataBean = mAdDataBean;

        if (adDataBean == null || adDataBean.render_info == null) {
            throw new RenderException();
        }

        if (CollectionUtils.isEmpty(adDataBean.render_info.elements)) {
            throw new RenderException();
        }

        VideoBaseLayout videoBaseLayout;
        // The player has to be registered on the layout, so any other layout type is a render
        // failure rather than a null return.
        if (mMtbBaseLayout instanceof VideoBaseLayout) {
            videoBaseLayout = (VideoBaseLayout) mMtbBaseLayout;
        } else {
            throw new RenderException();
        }

        //视图明细
        List<ElementsBean> step1Elements = new ArrayList<>();
        List<ElementsBean> step2Elements = new ArrayList<>();

        // Checked only after the loop, so every uncached resource gets its own damage report
        // before the render fails.
        boolean isFileDamage = false;
        PlayerView playerViewFirst = null;

        //第一阶段首个展示的元素
        ElementsBean playFirstElementsBean = null;

        SyncLoadParams syncLoadParams = mAdLoadParams;
        // Falls back to the "default" cache bucket when no load params were given; this id is used
        // for every cache lookup and image load below.
        String lruId = syncLoadParams != null ? syncLoadParams.getLruType() : "default";

        //记录图片
        ImageView firstImage = null;

        //记录滑动方向
        int slideDirection = -1;

        //记录第二阶段超链文案
        String linkInstructions = null;

        //初始化
        for (ElementsBean elementsBean : mAdDataBean.render_info.elements) {
            // Only cycle-splash elements are split into stages and checked against the cache; the
            // type-10 and type-5 checks below run on every element.
            if (ElementsBean.isCycleSplashElement(elementsBean)) {
                //区分第一阶段与第二阶段内容
                boolean isSecondElement = ElementsBean.isCycleSecondElement(elementsBean);
                if (isSecondElement) {
                    step2Elements.add(elementsBean);
                } else {
                    step1Elements.add(elementsBean);

                    //预设一个非null 播放视频 element_type=1或者图片 element_type=2
                    if (elementsBean.element_type == 1 && playFirstElementsBean == null && playerViewFirst == null) {
                        playerViewFirst = new PlayerView(mContext, mAdDataBean, mMtbAdRequest,
                                mMtbBackgroundCallback, elementsBean.resource, elementsBean.video_first_img, false, mAdLoadParams);
                        playerViewFirst.setDateSourceUrl(elementsBean.resource);
                        playerViewFirst.setDataSourcePath(AdResourceUtils.getCachedFilePath(elementsBean.resource, lruId));

                        // Registered at once so the layout owns the same player instance that
                        // playVideo later moves between pages.
                        videoBaseLayout.setMtbPlayerView(playerViewFirst);
                        if (DEBUG) {
                            AdLog.logDebug(TAG, "createViewPager() ,PlayerView create 1 video");
                        }
                        playFirstElementsBean = elementsBean;
                    } else if (elementsBean.element_type == 2 && playFirstElementsBean == null && firstImage == null) {
                        firstImage = new ImageView(mContext);
                        firstImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                        // The in-memory drawable is used when present; otherwise the image is
                        // loaded asynchronously into the view, and only failures are reported.
                        Drawable drawable = BackgroundImageCache.Holder.INSTANCE.getDrawable(elementsBean.resource, false);
                        if (drawable != null) {
                            firstImage.setImageDrawable(drawable);
                        } else {
                            AdResourceUtils.loadImage(firstImage, elementsBean.resource, lruId, true, new ImageLoadCallback() {
                                @Override
                                public void onSuccess(String path) {

                                }

                                @Override
                                public void catchException(Throwable e, String message) {
                                    HashMap<String, String> centralInfoMap = new HashMap<>();
                                    // Position 0 is reported because this image always belongs to
                                    // the first stage-one element shown.
                                    centralInfoMap.put("qpon_p", "0");
                                    SyncLoadParams params = AdCycleSplashGenerator.this.mAdLoadParams;
                                    // A Glide context failure and any other load failure are
                                    // reported under two different codes.
                                    if (e instanceof ImageUtil.GlideContextInvalidException) {
                                        AdErrorReporter.ErrorReporter.report(params, 41006, centralInfoMap);
                                    } else {
                                        AdErrorReporter.ErrorReporter.report(params, 41003, centralInfoMap);
                                    }
                                }
                            });
                        }
                        if (DEBUG) {
                            AdLog.logDebug(TAG, "createViewPager() ,PlayerView create 1 image drawable: " + drawable);
                        }
                        playFirstElementsBean = elementsBean;
                    }
                }

                //本地缓存损坏
                if (!AdResourceUtils.isResourceCached(elementsBean.resource, lruId)) {
                    AdErrorReporter.ErrorReporter.reportDamage(mAdLoadParams, null);
                    isFileDamage = true;
                }
            }

            //获取滑动方向
            if (elementsBean.element_type == 10 && elementsBean.slide_config != null) {
                // A later type-10 element overrides an earlier one, so the last one with a
                // slide_config decides the orientation.
                slideDirection = elementsBean.slide_config.direction;
            }

            //记录第二阶段超链文案
            if (elementsBean.element_type == 5 && ElementsBean.isCycleSecondElement(elementsBean)) {
                // The last stage-two type-5 element wins; its text becomes the adapter's link text
                // for stage-two video pages.
                linkInstructions = elementsBean.link_instructions;
            }
        }

        // Both stages must be non-empty and every resource cached; otherwise the whole carousel is
        // refused.
        if (step1Elements.size() == 0) {
            if (DEBUG) {
                AdLog.logWarn(TAG, "createViewPager() ,stepElementBean1 size 0");
            }
            throw new RenderException();
        }

        if (step2Elements.size() == 0) {
            if (DEBUG) {
                AdLog.logWarn(TAG, "createViewPager() ,stepElementBean2 size 0");
            }
            throw new RenderException();
        }

        if (isFileDamage) {
            if (DEBUG) {
                AdLog.logWarn(TAG, "createViewPager() ,isFileDamage");
            }
            throw new RenderException();
        }


        if (DEBUG) {
            AdLog.logDebug(TAG, "createViewPager() ,view create start");
        }

        // Concatenation makes page index < step1Elements.size() mean stage one. With 2 stage-one
        // and 3 stage-two elements, pages 0–1 are stage one, 2–4 stage two, and 4 is the last
        // page.
        List<ElementsBean> elementsBeanList = new ArrayList<>();
        elementsBeanList.addAll(step1Elements);
        elementsBeanList.addAll(step2Elements);

        // Root returned to the caller; the pager is added first and the first-element overlay
        // after it, so the overlay is drawn above the pager.
        FrameLayout frameLayout = new FrameLayout(mContext);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        ViewPager2 viewPager2 = new ViewPager2(mContext);
        viewPager2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Only directions 3 and 4 give horizontal paging; any other value, including the default
        // -1, gives vertical.
        if (slideDirection == 3 || slideDirection == 4) {
            viewPager2.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        } else {
            viewPager2.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        }

        AdCycleSplashPagerAdapter pagerAdapter;
        pagerAdapter = new AdCycleSplashPagerAdapter(elementsBeanList, mMtbAdRequest, mAdLoadParams, mAdDataBean, mRootView, lruId, linkInstructions);

        viewPager2.setAdapter(pagerAdapter);

        //没有视频时创建默认PlayerView
        if (playerViewFirst == null) {
            playerViewFirst = new PlayerView(mContext, mAdDataBean, mMtbAdRequest,
                    mMtbBackgroundCallback, "", "", false, mAdLoadParams);
            videoBaseLayout.setMtbPlayerView(playerViewFirst);
            if (DEBUG) {
                AdLog.logDebug(TAG, "createViewPager() ,PlayerView create 2");
            }
        }


        // ViewPager2 keeps its internal RecyclerView as its first child; playVideo scans that
        // RecyclerView's attached children to find page holders.
        RecyclerView recyclerView = (RecyclerView) viewPager2.getChildAt(0);

        frameLayout.addView(viewPager2);


        //首帧
        final FrameLayout firstFrameLayout = new FrameLayout(mContext);
        firstFrameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        //第一阶段首个元素
        if (playFirstElementsBean != null) {
            int element_type = playFirstElementsBean.element_type;
            if (element_type == 1) {//视频
                firstFrameLayout.addView(playerViewFirst);
                if (DEBUG) {
                    AdLog.logDebug(TAG, "createViewPager() ,playFirstVideo");
                }
            } else if (element_type == 2 && firstImage != null) {//图片
                firstFrameLayout.addView(firstImage);
                if (DEBUG) {
                    AdLog.logDebug(TAG, "createViewPager() ,playFirstImage");
                }
            }
        }

        frameLayout.addView(firstFrameLayout);


        // Final copies so the anonymous callback below can capture them.
        final List<ElementsBean> allElementsBeans = elementsBeanList;
        final ImageView finalFirstImage = firstImage;
        final PlayerView finalPlayerView = playerViewFirst;

        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            // Starts at 0, so the first settle on page 0 returns at the duplicate check in
            // onPageScrolled; page 0's first play comes from onPageSelected instead.
            private int currentPosition;

            // The flags below belong to this one callback: isLastPage is set on selection,
            // isDragPage from scroll state, and isStep2 latches true and is never reset.
            boolean isLastPage = false;
            boolean isDragPage = false;
            boolean isStep2 = false;
            boolean isPlayFirst = false;
            // Found lazily from the root view's children on the first settle that passes the
            // duplicate check; null until then.
            EntranceAdViewTouchListener touchListener;
            // Fallback text taken from the root child whose listener was adopted; used when a
            // page's own link text is empty.
            String oldLinkInstructions;

            private void changeLinkInstructions(List<ElementsBean> list, int position) {
                // Requires touchListener to be non-null; both callers check that before calling.
                ElementsBean elementsBean = list.get(position);
                touchListener.setSubPosition(position);
                String linkInstructions = elementsBean.link_instructions;
                if (!TextUtils.isEmpty(linkInstructions)) {
                    if (DEBUG) {
                        AdLog.logDebug(TAG, "createViewPager() changeLinkInstructions linkInstructions:" + linkInstructions);
                    }
                    touchListener.changeLinkInstructions(linkInstructions);
                    return;
                }
                if (DEBUG) {
                    AdLog.logDebug(TAG, "createViewPager() changeLinkInstructions oldLinkInstructions:" + oldLinkInstructions);
                }
                touchListener.changeLinkInstructions(oldLinkInstructions);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                if (DEBUG) {
                    AdLog.logDebug(TAG, "createViewPager() onPageScrollStateChanged state:" + state);
                }

                // State 1 is ViewPager2's dragging state, so idle and settling both clear the
                // flag.
                isDragPage = (state == 1);//只有手动时scrollState=1
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (DEBUG) {
                    AdLog.logInfo(TAG, "createViewPager() onPageSelected position:" + position);
                }

                // Derived from the total page count; with 5 pages only position 4 sets it.
                isLastPage = (position == allElementsBeans.size() - 1);

                //首次选中第一页时播放
                if (!isPlayFirst && position == 0) {
                    isPlayFirst = true;
                    if (finalFirstImage != null) {
                        if (DEBUG) {
                            AdLog.logDebug(TAG, "onPageSelected() ,playFirstImage");
                        }
                    } else if (DEBUG) {
                        AdLog.logDebug(TAG, "onPageSelected() ,playFirstVideo");
                    }
                    playVideo(true, 0, videoBaseLayout, recyclerView, finalPlayerView, finalFirstImage, allElementsBeans.get(0), lruId);
                }
            }

            //所有滑动方式，触发方法
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);

                // Runs on every scroll event before the other checks, so the stage switch happens
                // as soon as any reported position reaches the stage-two range.
                handleSecond(position);

                //最后一页继续拖动时，模拟点击
                if (isLastPage && isDragPage && positionOffsetPixels == 0) {
                    if (DEBUG) {
                        AdLog.logInfo(TAG, "createViewPager() onPageScrolled end position:" + position + "touchListener:" + touchListener);
                    }
                    if (touchListener != null) {
                        changeLinkInstructions(allElementsBeans, position);
                        touchListener.mockClick();
                    } else {
                        pagerAdapter.mockClickLast();
                    }
                }

                //当阶段切换成功时，阻止用户滑动当目标阶段
                if (isStep2) {
                    // After the switch, any scroll back into stage one jumps straight to the first
                    // stage-two page without animation; with 2 stage-one pages, position 1 is sent
                    // to 2.
                    if (position < step1Elements.size()) {
                        if (DEBUG) {
                            AdLog.logVerbose(TAG, "createViewPager() onPageScrolled setDirection NEXT");
                        }
                        viewPager2.setCurrentItem(step1Elements.size(), false);
                    }
                }

                // Both offsets at zero means the pager has settled exactly on a page.
                if (positionOffset == 0 && positionOffsetPixels == 0) {
                    if (DEBUG) {
                        AdLog.logInfo(TAG, "createViewPager() onPageScrolled position:" + position);
                    }
                    //防止重复回调事件
                    if (currentPosition == position) {
                        return;
                    }
                    currentPosition = position;

                    // The search stops at the first root child tagged with a touch listener and a
                    // stage-two element that is not type 5, and it is not repeated once a listener
                    // is found.
                    if (touchListener == null) {
                        //手动切换 点击事件略微复杂，需要处理的是超链文本
                        int childCount = mRootView.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View childView = mRootView.getChildAt(i);
                            Object tag = childView.getTag(R.id.mtb_view_builder_touch_listener_tag);
                            Object elementsBean = childView.getTag(R.id.mtb_view_builder_element_bean_tag);
                            if (tag instanceof EntranceAdViewTouchListener && elementsBean instanceof ElementsBean) {
                                if (ElementsBean.isCycleSecondElement(((ElementsBean) elementsBean)) && ((ElementsBean) elementsBean).element_type != 5) {
                                    touchListener = (EntranceAdViewTouchListener) tag;
                                    oldLinkInstructions = ((ElementsBean) elementsBean).link_instructions;
                                    if (DEBUG) {
                                        AdLog.logDebug(TAG, "createViewPager() create touchListener oldLinkInstructions:" + oldLinkInstructions);
                                    }
                                    break;
                                }
                            }
                        }
                    }

                    if (touchListener != null) {
                        changeLinkInstructions(allElementsBeans, position);
                    }


                    if (DEBUG) {
                        AdLog.logInfo(TAG, "createViewPager() onPageScrolled play position:" + position);
                    }
                    HashMap<String, String> centralInfoMap = new HashMap<>();
                    // One impression is reported for each settled page that passes the duplicate
                    // check, with the page index under "qpon_p".
                    centralInfoMap.put("qpon_p", String.valueOf(position));
                    AdErrorReporter.Impression.report(AdCycleSplashGenerator.this.mAdLoadParams, "", centralInfoMap);
                    // Later settles, including a return to page 0, use isOnFirst = false, so
                    // videos restart with resetAndStart and the first image is hidden.
                    playVideo(false, position, videoBaseLayout, recyclerView, finalPlayerView, finalFirstImage, allElementsBeans.get(position), lruId);
                }

            }

            /**
             * 切换到第二阶段时处理视图
             */
            private void handleSecond(int position) {
                //判断阶段切换
                if (!isStep2 && position >= step1Elements.size()) {
                    // Fires once, on the first scroll event whose position reaches the stage-two
                    // range; after that isStep2 blocks it.
                    if (DEBUG) {
                        AdLog.logDebug(TAG, "createViewPager() onPageScrollStateChanged step2");
                    }
                    isStep2 = true;

                    //清理状态
                    ObserverManager.Holder.INSTANCE.notifyObservers("mtb.observer.clear_cycle_splash_callback_action", new Object());

                    //close 结束倒计时
                    MeituCountDownView countDownView = videoBaseLayout.getCountDownView();

                    //vip
                    if (videoBaseLayout.getVipView() != null) {
                        // The VIP view is hidden for the rest of the ad once stage two starts.
                        videoBaseLayout.getVipView().setVisibility(View.GONE);
                    }

                    //logo
                    if (videoBaseLayout.getLogoView() != null) {
                        // The logo is shown only when its plain tag is a stage-two element and
                        // hidden (keeping its space) when it is a stage-one element; any other tag
                        // leaves it unchanged.
                        final View logoTextView = videoBaseLayout.getLogoView();
                        Object tag = logoTextView.getTag();
                        if (tag instanceof ElementsBean) {
                            if (ElementsBean.isCycleSecondElement(((ElementsBean) tag))) {
                                logoTextView.setVisibility(View.VISIBLE);
                            } else {
                                logoTextView.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    // Only stops the countdown state; the countdown view stays in place.
                    if (countDownView != null) {
                        countDownView.stopCountDownState();
                    }

                    // Tagged stage-one children and stage-two type-5 children are hidden, other
                    // stage-two children are shown, and untagged children are left as they are.
                    int childCount = mRootView.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View childAt = mRootView.getChildAt(i);
                        Object tag = childAt.getTag(R.id.mtb_view_builder_element_bean_tag);
                        if (tag instanceof ElementsBean) {
                            if (ElementsBean.isCycleSecondElement(((ElementsBean) tag))) {
                                if (((ElementsBean) tag).element_type == 5) {
                                    childAt.setVisibility(View.GONE);
                                } else {
                                    childAt.setVisibility(View.VISIBLE);
                                }
                            } else {
                                childAt.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        });

        if (DEBUG) {
            AdLog.logDebug(TAG, "createViewPager() ,view create end");
        }

        return frameLayout;
    }

    /**
     * 滑动切换时，播放，暂停视频逻辑
     */
    private void playVideo(boolean isOnFirst, int position, VideoBaseLayout videoBaseLayout,
            RecyclerView recyclerView, PlayerView playerView, ImageView firstImage, ElementsBean elementsBean, String lruId) {
        // Only RecyclerView children that are attached right now are scanned, so if the holder for
        // this position is not attached, nothing is played or paused.
        if (DEBUG) {
            AdLog.logDebug(TAG, "playVideo position: " + position + " resource: " + elementsBean.resource + " ");
        }
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View itemView = recyclerView.getChildAt(i);
            Object tag = itemView.getTag(R.id.mtb_view_pager_item_tag);
            if (tag instanceof AdCycleSplashPagerAdapter.AdCycleSplashPagerHolder) {
                AdCycleSplashPagerAdapter.AdCycleSplashPagerHolder holder = (AdCycleSplashPagerAdapter.AdCycleSplashPagerHolder) tag;

                if (holder.mPosition == position) {
                    if (DEBUG) {
                        AdLog.logDebug(TAG, "playVideo start position: " + position + " resource: " + elementsBean.resource + " ");
                    }

                    // A view can have only one parent, so the shared player is detached from the
                    // overlay or its previous page before it can be added to this page.
                    ResourceStringUtils.removeFromParent(playerView);

                    if (elementsBean.element_type == 1) {//viewPagerItem 播放视频
                        // The shared player is pointed at this page's resource, its cached path
                        // and its first frame, so a single player serves every video page.
                        holder.videoViewContainer.addView(playerView);
                        playerView.setDateSourceUrl(elementsBean.resource);
                        playerView.setDataSourcePath(AdResourceUtils.getCachedFilePath(elementsBean.resource, lruId));
                        playerView.setFirstFrame(elementsBean.video_first_img);


                        //静音处理
                        if (videoBaseLayout.getPlayerVoiceView() != null) {
                            // The mute view's listener is attached again each time a video page
                            // plays.
                            AdPlayerVoiceViewSingleGenerator.setMediaPlayerLiferLisener(videoBaseLayout, videoBaseLayout.getPlayerVoiceView());
                        }

                        //主动播放
                        if (isOnFirst) {
                            // The first play uses startNoAutoPlay; every later video page uses
                            // resetAndStart.
                            playerView.startNoAutoPlay();
                        } else {
                            playerView.resetAndStart();
                        }
                    } else {//viewPagerItem 显示图片

                        //隐藏静音按钮
                        if (videoBaseLayout.getPlayerVoiceView() != null) {
                            // Image pages have no sound, so the mute button is hidden.
                            videoBaseLayout.getPlayerVoiceView().setVisibility(View.GONE);
                        }

                        //防止图片重复
                        ResourceStringUtils.removeFromParent(firstImage);

                        if (firstImage != null) {
                            // The first image is put into a page only on the first play; on later
                            // image pages it stays detached and hidden, and the page's own cover
                            // is what shows.
                            if (isOnFirst) {//默认第一个
                                if (DEBUG) {
                                    AdLog.logDebug(TAG, "playVideo position: " + position + " firstCover VISIBLE");
                                }
                                firstImage.setVisibility(View.VISIBLE);
                                holder.videoViewContainer.addView(firstImage);
                            } else {
                                if (DEBUG) {
                                    AdLog.logDebug(TAG, "playVideo position: " + position + " firstCover GONE");
                                }
                                firstImage.setVisibility(View.GONE);
                            }
                        }

                        // The shared player is paused on every image page, including the default
                        // player that has no source.
                        playerView.pause();

                    }
                }
            }
        }
    }

    /**
     * Adapter with one page per element in stage order; it also keeps the last page's touch
     * listener for the end-of-list simulated click.
     */
    public static class AdCycleSplashPagerAdapter extends RecyclerView.Adapter<AdCycleSplashPagerAdapter.AdCycleSplashPagerHolder> {

        private final List<ElementsBean> elementBean;
        private final KitRequest mMtbAdRequest;
        private final SyncLoadParams mAdLoadParams;
        private final AdDataBean mAdDataBean;
        private final AdSingleMediaViewGroup mRootView;
        private final String lruId;
        /**
         * Link text from the last stage-two type-5 element; it may be null or empty, and then
         * stage-two video pages get no touch listener.
         */
        private final String secondHotspotLinkInstructions;
        /**
         * Null until the last position is bound with a touch listener, and replaced each time that
         * position is bound again.
         */
        private EntranceAdViewTouchListener mLastEntranceAdViewTouchListener;

        public AdCycleSplashPagerAdapter(List<ElementsBean> elementBean, KitRequest mtbAdRequest,
                SyncLoadParams adLoadParams, AdDataBean adDataBean, AdSingleMediaViewGroup rootView, String lruId, String secondHotspotLinkInstructions) {
            this.elementBean = elementBean;
            this.mMtbAdRequest = mtbAdRequest;
            this.mAdLoadParams = adLoadParams;
            this.mAdDataBean = adDataBean;
            this.mRootView = rootView;
            this.lruId = lruId;
            this.secondHotspotLinkInstructions = secondHotspotLinkInstructions;
        }

        @Override
        public int getItemCount() {
            return elementBean.size();
        }

        public void mockClickLast() {
            if (DEBUG) {
                AdLog.logDebug(TAG, "mockClickLast mLastEntranceAdViewTouchListener:" + mLastEntranceAdViewTouchListener);
            }
            // Does nothing until the last page has been bound with a touch listener.
            if (mLastEntranceAdViewTouchListener != null) {
                mLastEntranceAdViewTouchListener.mockClick();
            }
        }

        @Override
        public void onBindViewHolder(@NonNull AdCycleSplashPagerHolder holder, final int position) {
            // Recorded so that playVideo can match attached item views to page positions.
            holder.mPosition = position;

            ElementsBean bean = elementBean.get(position);

            boolean isVideo = false;
            if (bean.element_type == 1) {
                isVideo = true;
            }

            String resource;
            if (isVideo) {
                // Video pages show their first-frame image as the cover; image pages show the
                // resource itself.
                resource = bean.video_first_img;
            } else {
                resource = bean.resource;
            }

            Drawable drawable = BackgroundImageCache.Holder.INSTANCE.getDrawable(resource, false);
            if (DEBUG) {
                AdLog.logDebug(TAG, "onBindViewHolder position: " + position + ","
                        + "isVideo: " + isVideo + ","
                        + "resource: " + resource + ","
                        + "drawable: " + drawable);
            }
            if (drawable != null) {
                holder.ivCover.setImageDrawable(drawable);
            } else {
                AdResourceUtils.loadImage(holder.ivCover, resource, lruId, true, new ImageLoadCallback() {
                    @Override
                    public void onSuccess(String path) {

                    }

                    @Override
                    public void catchException(Throwable e, String message) {
                        HashMap<String, String> centralInfoMap = new HashMap<>();
                        // The bound page index is reported, unlike the first-image loader, which
                        // always reports 0.
                        centralInfoMap.put("qpon_p", String.valueOf(position));
                        SyncLoadParams params = mAdLoadParams;
                        if (e instanceof ImageUtil.GlideContextInvalidException) {
                            AdErrorReporter.ErrorReporter.report(params, 41006, centralInfoMap);
                        } else {
                            AdErrorReporter.ErrorReporter.report(params, 41003, centralInfoMap);
                        }
                    }
                });
            }

            //仅处理第二阶段
            boolean isCycleSecondElement = ElementsBean.isCycleSecondElement(bean);
            // Stage-one pages get no touch listener, so their hotspot keeps whatever listener an
            // earlier binding of this holder left on it.
            if (!isCycleSecondElement) {
                if (DEBUG) {
                    AdLog.logDebug(TAG, "onBindViewHolder " + "isCycleSecondElement false");
                }
                return;
            }

            //如果为视频，则使用第二阶段热区的link_instructions
            if (isVideo) {
                // Video pages borrow the stage-two hotspot text and write it into the shared
                // element, so later reads of link_instructions, such as by changeLinkInstructions,
                // see that text.
                if (TextUtils.isEmpty(secondHotspotLinkInstructions)) {
                    if (DEBUG) {
                        AdLog.logDebug(TAG, "onBindViewHolder initActions() isVideo called with: "
                                + "return");
                    }
                    return;
                }

                bean.link_instructions = secondHotspotLinkInstructions;
            } else {
                // An image page without its own link text gets no touch listener.
                if (TextUtils.isEmpty(bean.link_instructions)) {
                    if (DEBUG) {
                        AdLog.logDebug(TAG, "onBindViewHolder initActions() isImage called with: "
                                + "return");
                    }
                    return;
                }
            }

            // A new listener is created on every bind and replaces the previous one on the
            // hotspot.
            EntranceAdViewTouchListener entranceAdViewTouchListener = new EntranceAdViewTouchListener(holder.itemView,
                    mAdDataBean,
                    mMtbAdRequest,
                    bean,
                    mAdLoadParams);
            entranceAdViewTouchListener.setOnAdViewClickListener(mRootView);
            entranceAdViewTouchListener.setSubPosition(position);//设置下标
            holder.hotSpot.setOnTouchListener(entranceAdViewTouchListener);

            //记录最后一页的监听，供mockClickLast使用
            if (position == elementBean.size() - 1) {
                mLastEntranceAdViewTouchListener = entranceAdViewTouchListener;
            }

            if (DEBUG) {
                AdLog.logDebug(TAG, "onBindViewHolder setOnTouchListener link_instructions:" + bean.link_instructions);
            }
        }

        @NonNull
        @Override
        public AdCycleSplashPagerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The inflated layout must contain iv_cover, video_view_container and view_hotspot,
            // which the holder looks up.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mtb_view_pager_video, parent, false);
            return new AdCycleSplashPagerHolder(view);
        }

        public static class AdCycleSplashPagerHolder extends RecyclerView.ViewHolder {
            /**
             * Stays -1 until the first bind, so an unbound holder never matches a page in
             * playVideo.
             */
            public int mPosition = -1;//当前绑定的位置
            public final ImageView ivCover;
            public final FrameLayout videoViewContainer;//能安放视频 / 图片
            public final View hotSpot;//热区

            public AdCycleSplashPagerHolder(@NonNull View itemView) {
                super(itemView);

                // Tags the item view with its holder so playVideo can map RecyclerView children
                // back to holders.
                itemView.setTag(R.id.mtb_view_pager_item_tag, this);

                ivCover = itemView.findViewById(R.id.iv_cover);
                videoViewContainer = itemView.findViewById(R.id.video_view_container);
                hotSpot = itemView.findViewById(R.id.view_hotspot);
            }
        }
    }

    /**
     * 隐藏第二阶段的视图
     */
    public void hideCycleSplashStep2View(AdDataBean adDataBean, AdSingleMediaViewGroup rootView) {
        // Works on its arguments rather than on the constructor's fields, and does nothing for
        // templates other than cycle-splash.
        if (!RenderInfoBean.TemplateConstants.isCycleSplashTemplate(adDataBean)) {
            return;
        }

        if (DEBUG) {
            AdLog.logDebug(TAG, "hideCycleSplashStep2View");
        }

        int childCount = rootView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = rootView.getChildAt(i);
            Object tag = childAt.getTag(R.id.mtb_view_builder_element_bean_tag);
            if (tag instanceof ElementsBean) {
                // Only tagged stage-two children are hidden; stage-one and untagged children keep
                // their visibility.
                if (ElementsBean.isCycleSecondElement(((ElementsBean) tag))) {
                    childAt.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Thrown for every validation failure in createViewPager with the same fixed message and no
     * cause, so a caller cannot tell from the exception which check failed.
     */
    public static class RenderException extends Exception {
        public RenderException() {
            super("RenderException called");
        }
    }
}
