/*
 * Shows the bar beneath the reward video, or a close-page card when the isClosePage XML attribute
 * is true, and fills it from an ad's render elements. The constructor picks one of two layouts,
 * looks up the logo, title, description, jump button, SDK download button and system download
 * widget, and wires click listeners that hold this view. updateView walks the ad's elements once,
 * setting images, texts and one of three action controls, then passes the first non-empty click
 * link to the presenter. Whether the banner was clicked is kept in bannerClicked. That flag is
 * seeded from the DownloadClickedListener and carried across state save and restore through a
 * shared singleton bundle.
 */
package com.renvozo.business.ads.rewardvideoad.rewardvideo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.basemvp.view.AbsMvpFrameLayout;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.ElementsBean;
import com.renvozo.business.ads.core.bean.RenderInfoBean;
import com.renvozo.business.ads.core.AdCoreManager;
import com.renvozo.business.ads.core.utils.AdResourceUtils;
import com.renvozo.business.ads.core.utils.BackgroundImageCache;
import com.renvozo.business.ads.rewardvideoad.rewardvideo.mtdownload.bean.ParamBean;
import com.renvozo.business.ads.rewardvideoad.rewardvideo.mtdownload.widget.SystemDownloadWidget;
import com.renvozo.business.ads.rewardvideoad.rewardvideo.presenter.RewardVideoBannerViewPresenter;
import com.renvozo.business.ads.utils.SavedStateHolder;
import com.renvozo.business.ads.utils.AdLog;
import com.renvozo.mtcpdownload.ui.widget.MTCPDownloadButton;
import com.renvozo.myxj.beauty_new.fragment.JumpClickListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import contract.BannerPresenterContract;
import contract.BannerViewContract;
import contract.DownloadClickedListener;

import apptoast.AppToast;

import bannerwidget.BannerRootClickListener;
import bannerwidget.CloseImageClickListener;
import bannerwidget.SdkDownloadClickListener;
import bannerwidget.SystemDownloadClickListener;

import debuglog.BuilderLogger;
import dialoglistener.DialogShowListener;
import downloadlistener.DownloadListenerManager;
import downloadstatus.DownloadStatusListener;
import flaglog.FlagLogger;
import rewardmanager.MtbRewardVideoAdManager;

/**
 * 激励视频的Banner栏View
 */
public class RewardVideoBannerView extends AbsMvpFrameLayout<RewardVideoBannerViewPresenter, BannerPresenterContract> implements BannerViewContract {

    public static final boolean DEBUG = AdLog.DEBUG;

    /**
     * 非关闭页面时的根视图
     */
    public InterceptClickRelativeLayout rootViewLayout;
    /**
     * 当前类别为关闭页面时特有的关闭按钮
     */
    public ImageView closeImage;

    /**
     * 广告Logo
     */
    public final ImageView logoView;

    /**
     * 广告标题
     */
    public final TextView titleView;

    /**
     * 广告描述
     */
    public final TextView descriptionView;

    /**
     * 广告跳转,可以理解为查看详情
     */
    public final Button jumpButton;

    /**
     * SDK下载按钮
     */
    public final MTCPDownloadButton downloadButton;


    /**
     * 系统下载控件 {@link SystemDownloadWidget}
     */
    public final SystemDownloadWidget downloadWidget;


    /**
     * 用于获取横幅是否被点击过
     */
    public DownloadClickedListener downloadClickedListener;

    /**
     * 是否为关闭页面
     */
    public boolean isClosePage;
    public long lastShowTime = 0L;


    /**
     * 广告横幅整体是否被点击
     */
    public boolean bannerClicked = false;

    /**
     * 弹窗回调接口
     */
    public DialogShowListener dialogShowListener;

    /**
     * 激励视频流程结束回调
     */
    public RewardVideoFinishListener finishListener;


    /**
     * Without attributes, as when the view is built in code, it defaults to the banner layout.
     */
    public RewardVideoBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lastShowTime = 0;
        boolean isColsePageVieo = false;
        if (attrs != null) {
            // The styled attributes array is recycled right after the one boolean is read, which
            // returns it to the framework's pool.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.mtb_RewardVideoBannerAdvertiseView);
            isColsePageVieo = ta.getBoolean(R.styleable.mtb_RewardVideoBannerAdvertiseView_isClosePage, false);
            ta.recycle();
        }
        // 广告类别标识，表明当前是否是关闭页
        isClosePage = isColsePageVieo;
        // Only one of rootViewLayout and closeImage is set, matching the inflated layout, and the
        // other stays null, so code using them has to check isClosePage first.
        if (isClosePage) {
            // 在关闭页是展示布局
            inflate(context, R.layout.mtb_layout_reward_video_close_advertise, this);
            closeImage = findViewById(R.id.image_close);
        } else {
            inflate(context, R.layout.mtb_layout_reward_video_banner_advertise, this);
            rootViewLayout = findViewById(R.id.root_view);
        }
        // These IDs are looked up in both layouts, so both must define them for the final fields
        // and the listener calls below to work.
        logoView = findViewById(R.id.image_advertise_logo);
        titleView = findViewById(R.id.text_title);
        titleView.setIncludeFontPadding(false);
        descriptionView = findViewById(R.id.text_description);
        jumpButton = findViewById(R.id.button_jump);

        downloadButton = findViewById(R.id.btnSdkDownload);
        downloadWidget = findViewById(R.id.systemDownloadText);

        // 设置每个组件的点击事件的响应
        // 设置底下横幅点击事件
        if (!isClosePage) {
            // On the banner layout the whole root is clickable, and the system download widget
            // gets no listener of its own here.
            rootViewLayout.setOnClickListener(new BannerRootClickListener(this));
        } else {
            // 关闭页面关闭按钮的响应
            closeImage.setOnClickListener(new CloseImageClickListener(this));
            // On the close page both the close image and the system download widget get their own
            // click listeners.
            downloadWidget.setOnClickListener(new SystemDownloadClickListener(this));
        }
        // 广告跳转按钮的响应
        jumpButton.setOnClickListener(new JumpClickListener(this, 2));

        downloadButton.setOnDownloadClickListener(new SdkDownloadClickListener(this));
    }

    /**
     * {@link BannerViewContract}
     */
    @Override
    public final boolean isClosePage() {
        return isClosePage;
    }


    /**
     * Elements are read in list order, and null elements and types other than 2, 3 and 4 are
     * skipped. adClickUrl takes the link_instructions of the first handled element whose link is
     * not null or empty. For example, elements [text with no link, text with link L1, button with
     * link L2] give L1. A type 2 element counts only when its asset_type is 1.
     */
    public final void updateView(SyncLoadParams params, AdDataBean adDataBean) {
        if (DEBUG) {
            AdLog.printLong("RewardVideoBannerView", "updateView:adDataBean[" + adDataBean + "]");
        }

        RenderInfoBean renderInfoBean = adDataBean.render_info;
        // Without render info or elements nothing is drawn, and the presenter's handleAdData is
        // not called.
        if (renderInfoBean == null || renderInfoBean.elements == null) {
            return;
        }

        List<ElementsBean> elementsBeans = renderInfoBean.elements;
        String adClickUrl = null;
        for (ElementsBean bean : elementsBeans) {
            if (bean == null) {
                continue;
            }
            switch (bean.element_type) {
                case 2:
                    if (bean.asset_type == 1) {
                        if (TextUtils.isEmpty(adClickUrl)) {
                            adClickUrl = bean.link_instructions;
                        }
                        String imgSrc = bean.resource;
                        BackgroundImageCache imageCache = BackgroundImageCache.Holder.INSTANCE;
                        // A cached drawable is shown at once and marked as used in the cache. On a
                        // miss, the image is loaded into logoView through AdResourceUtils with the
                        // params' LRU type and a callback that gets the same source.
                        Drawable drawable = imageCache.getDrawable(imgSrc, false);
                        // 读取缓存获取资源
                        if (drawable != null) {
                            logoView.setImageDrawable(drawable);
                            imageCache.markUsed(imgSrc);
                        } else {
                            AdResourceUtils.loadImage(logoView,
                                    imgSrc, params.getLruType(),
                                    true,
                                    new BannerLogoLoadCallback(params, imgSrc));
                        }
                    }
                    break;
                case 3:
                    if (TextUtils.isEmpty(adClickUrl)) {
                        adClickUrl = bean.link_instructions;
                    }
                    // asset_type 3 marks the title. Every other text asset goes to the
                    // description, so a later description element overwrites an earlier one.
                    if (bean.asset_type == 3) {
                        // 广告title
                        titleView.setText(bean.text);
                    } else {
                        // 广告描述
                        descriptionView.setText(bean.text);
                    }
                    break;
                case 4:
                    if (TextUtils.isEmpty(adClickUrl)) {
                        adClickUrl = bean.link_instructions;
                    }
                    // A download button hides the jump button, while a non-download button shows
                    // it with the element's text.
                    if (bean.is_download) {
                        // 底部下载
                        ParamBean paramBean = ((BannerPresenterContract) presenter).getParamBean(bean.link_instructions);
                        if (paramBean != null) {
                            paramBean.setAdParams(params);
                            if (ParamBean.isSdkDownload(paramBean)) {
                                // CPD统一装载参数，采用新SDK进行下载
                                Map<String, String> adExtras = new HashMap<>(16);
                                adExtras.put("ad_join_id", params.getUUId());
                                adExtras.put("material_id", params.getAdIdeaId());
                                adExtras.put("trigger_channel", "ad");
                                String downloadUrl = paramBean.getDownloadUrl();
                                String pkgName = paramBean.getPkgName();
                                int versionCode = paramBean.getVersionCode();
                                String appName = paramBean.getAppName();
                                boolean silent = params.isSilent();
                                // Only one of the three action controls stays visible: the SDK
                                // button in this branch, the system widget in the else branch.
                                downloadButton.setup(
                                        downloadUrl
                                        , pkgName
                                        , versionCode
                                        , appName
                                        , adExtras
                                        , silent);
                                downloadButton.setVisibility(VISIBLE);
                                downloadWidget.setVisibility(GONE);
                                jumpButton.setVisibility(GONE);
                            } else {
                                downloadWidget.setText(bean.text);
                                downloadWidget.setup(paramBean);
                                downloadWidget.setVisibility(VISIBLE);
                                downloadButton.setVisibility(GONE);
                                jumpButton.setVisibility(GONE);
                                {
                                    String downloadUrl = paramBean.getDownloadUrl();
                                    // On failure a toast is shown from the app context and the
                                    // widget's text goes back to the element's text. On success
                                    // the widget shows the success string.
                                    DownloadStatusListener listener = new DownloadStatusListener() {
                                        @Override
                                        public final void onFailure() {
                                            Context app = AdCoreManager.getContext();
                                            AppToast.makeText(app, app.getResources().getText(R.string.mtb_reward_download_failure)).show();
                                            downloadWidget.setText(bean.text);
                                        }

                                        @Override
                                        public final void onSuccess() {
                                            downloadWidget.setText(R.string.mtb_reward_download_succ);
                                        }
                                    };
                                    // 注册下载状态监听
                                    if (!TextUtils.isEmpty(downloadUrl)) {
                                        downloadWidget.downloadListener = listener;
                                        DownloadListenerManager.getInstance();
                                        DownloadListenerManager.listenerMap.put(downloadUrl, listener);
                                    }
                                }
                            }
                        }
                    } else {
                        // 底部跳转
                        jumpButton.setText(bean.text);
                        jumpButton.setVisibility(VISIBLE);
                    }
                    // 设置点击回传链接
                    ((BannerPresenterContract) presenter).setClickTrackingUrl(bean.click_tracking_url);
                    break;
                default:
                    break;
            }
        }
        ((BannerPresenterContract) presenter).handleAdData(params, adDataBean, adClickUrl);
    }


    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The SDK download button is released each time the view leaves the window, after the
        // superclass has handled the detach.
        if (downloadButton != null) {
            downloadButton.release();
        }
    }

    /**
     * 注册监听，用于获取本次广告是否点击过
     */
    public void setDownloadClickedListener(DownloadClickedListener downloadClickedListener) {
        this.downloadClickedListener = downloadClickedListener;

        // The clicked flag is copied from the listener only here, at registration, and this method
        // reads it just once.
        if (this.downloadClickedListener != null) {
            bannerClicked = this.downloadClickedListener.isBannerClicked();
        }
    }

    /**
     * 设置弹窗回调接口
     */
    public void setDialogShowOrNotListener(DialogShowListener dialogShowListener) {
        this.dialogShowListener = dialogShowListener;
    }

    public void setRewardVideoFinish(RewardVideoFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // The clicked flag is read from the singleton bundle, not from the Parcelable passed in.
        // When that bundle is null, the current value is kept.
        Bundle bundle = SavedStateHolder.Holder.INSTANCE.bundle;

        if (DEBUG) {
            BuilderLogger.log(new StringBuilder("[RewardPlayer] onRestoreInstanceState. bundle == null :"), bundle == null,
                    "RewardVideoBannerView");
        }
        if (bundle != null) {
            bannerClicked = bundle.getBoolean("reward_banner_clicked");
        }
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        // One bundle in the SavedStateHolder singleton is reused, or created when absent, and the
        // flag is stored under the key that onRestoreInstanceState reads. The Parcelable returned
        // is the superclass state alone. Because the holder is shared, every banner that saves
        // writes the same key and the last save wins.
        boolean clicked = bannerClicked;
        SavedStateHolder stateHolder = SavedStateHolder.Holder.INSTANCE;
        Bundle bundle = stateHolder.bundle;
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBoolean("reward_banner_clicked", clicked);
        if (MtbRewardVideoAdManager.DEBUG) {
            FlagLogger.log("[RewardPlayer] toSaveBannerClickedForRepoart. isClicked:", "MtbRewardVideoAdManager", clicked);
        }
        stateHolder.bundle = bundle;
        return super.onSaveInstanceState();
    }

    /**
     * 激励视频流程结束回调
     */
    public interface RewardVideoFinishListener {
    }
}
