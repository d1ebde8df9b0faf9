/*
 * Shows a download progress bar overlay for an ad element and keeps it in step with one app
 * download. createView inflates the layout and makes the elements parent report download clicks to
 * clickCallback; initData and initActions use the views it stores, so it must run first. initData
 * reads the download URL, package, name and version from the element's link_instructions URI, asks
 * DownloadManager for an existing record and sets the starting text, colors and visibility.
 * setLayoutParams adds the view to the parent and posts a LayoutRunnable that resizes it once the
 * parent has been measured. A DownloadReceiver registered through LocalBroadcastManager, and keyed
 * in AdCoreManager.downloadReceiverMap, updates the views from download broadcasts, while
 * handleClick opens the landing page, logs analytics and starts, pauses, installs or launches the
 * app by the current status.
 */
package com.renvozo.business.ads.meitu.ui.generator.builder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvozo.business.ads.core.AdCoreManager;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.ElementsBean;
import com.renvozo.business.ads.core.bean.ReportInfoBean;
import com.renvozo.business.ads.core.utils.ContextUtils;
import com.renvozo.business.ads.core.utils.UriParamUtils;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.callback.DownloadClickCallback;
import com.renvozo.business.ads.meitu.data.KitDataManager;
import com.renvozo.business.ads.meitu.ui.parser.LocationParser;
import com.renvozo.business.ads.meitu.ui.widget.EntranceAdViewTouchListener;
import com.renvozo.business.ads.meitu.ui.widget.MtbProgress;
import com.renvozo.business.ads.meitu.ui.widget.ToastCustom;
import com.renvozo.business.ads.meitu.utils.MtbWidgetHelper;
import com.renvozo.business.ads.utils.AdLog;
import com.renvozo.mtcpdownload.DownloadManager;
import com.renvozo.mtcpdownload.entity.AppInfo;

import callback.DialogWebviewDismissCallback;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import report.AdErrorReporter;
import urlutil.UrlUtils;

import display.DensityUtil;

public class ProgressBarShadeBuilder extends BaseBuilder<RelativeLayout>
        implements DownloadClickCallback {
    public static final String TAG = "ProgressBarShadeBuilder";
    protected static final boolean DEBUG = AdLog.DEBUG;

    /**
     * Message of the toast built by initToast and shown once by toastShow.
     */
    private static final String TOAST_DOWNLOAD_START = "已开始下载，可在“我的”中查看";
    private SyncLoadParams mSyncLoadParams;
    private AdDataBean mAdDataBean;
    private KitRequest mKitRequest;
    private RelativeLayout mRelativeLayout;
    private ElementsBean mElementsBean;
    private MtbProgress mMtbProgress;
    private TextView mTextView;
    private ImageView mImageViewInstalled;
    private AppInfo mAppInfo;
    private DownloadManager mDownloadManager;
    private LayerDrawable mProgressDrawable;
    private DownloadReceiver mDownloadReceiver;
    /**
     * True while this builder holds a receiver it registered itself; register reads it together
     * with the shared receiver map, and unRegister clears it.
     */
    private boolean mIsRegister;
    /**
     * Filled from the package_name URI parameter in initData, which turns a null back into an
     * empty string; it is part of the receiver key and the value a broadcast is matched against.
     */
    private String mPackageName = "";
    private String mAppName = "";
    /**
     * Stays -1 unless initData parses version_code; dots are removed first, so "2.10.1" becomes
     * 2101.
     */
    private int mVersionCode = -1;
    /**
     * Set by handleClick when a click starts or resumes a download (statuses 2, 4, 5, 8) or
     * installs (status 6); the receiver reads it when status 6 arrives.
     */
    private boolean isNeedReport = false;
    private View mViewShadowBg;
    /**
     * initData always sets this to true, so the shadow layout is the one used after initData;
     * before initData it is false.
     */
    private boolean mShowShadow;
    /**
     * Result of UriParamUtils.getJumpType on the parsed link; passed to every logAdClick call.
     */
    private int mJumpType = 0;
    /**
     * Makes logAdClick receive "1" for the first click handled by a status branch and "10"
     * afterwards; the status-0 path logs without clearing it.
     */
    private boolean mFirstClick = true;
    /**
     * Parsed link_instructions, kept so handleClick can hand the same URI to the landing-page
     * launcher.
     */
    private Uri mParse;
    private static final int HEIGHT_FROM_PROGRESS_TO_TEXT = 18;
    /**
     * Static and shared by all instances: once any builder shows the toast, toastShow skips it in
     * every builder while this stays true.
     */
    public static boolean mToastShowed = false;
    private ToastCustom mToastCustom;

    /**
     * Deferred resize posted to the parent by setLayoutParams; the builder is held weakly so a
     * pending post does not keep it alive, and run does nothing once it is gone or the parent's
     * context is no longer valid.
     */
    public static class LayoutRunnable implements Runnable {
        private WeakReference<ProgressBarShadeBuilder> progressBuilder;
        private BuilderArgs buildArgs;
        private int[] location;

        public LayoutRunnable(final ProgressBarShadeBuilder progressBuilder, final BuilderArgs args, final int[] loc) {
            this.progressBuilder = new WeakReference<>(progressBuilder);
            buildArgs = args;
            location = loc;
        }

        @Override
        public void run() {
            ProgressBarShadeBuilder progressShadeBuilder = progressBuilder.get();
            if (progressShadeBuilder != null && ContextUtils.isContextValid(buildArgs.getParent().getContext())) {
                progressShadeBuilder.resetLayoutParams(buildArgs, location);
            }
        }
    }


    /**
     * Called by the elements parent, which createView registers this builder with; all click
     * handling is in handleClick.
     */
    @Override
    public void clickCallback(View v, Map<String, String> data, boolean isSilent) {
        if (DEBUG) {
            AdLog.d(TAG, "clickCallback() called mAppInfo = [" + mAppInfo + "], v = " + v);
        }
        handleClick(v, data, isSilent);
    }

    /**
     * Stretches the root to the parent's measured size and lays the progress bar across the bottom
     * at 6dp tall. Example: a parent measured at 1080 x 600 px makes the root 1080 x 600 and the
     * bar 1080 px wide with height dp2px(6).
     */
    public void resetLayoutParams(BuilderArgs builderArgs, int[] loc) {
        if (DEBUG) {
            AdLog.d(TAG, "resetLayoutParams() called with: args = [" + builderArgs + "], loc = [" + loc + "]");
        }
        //父布局容器改变，则居中进度条改变
        int width, height;
        final ViewGroup parent = builderArgs.getParent();
        width = parent.getMeasuredWidth();
        height = parent.getMeasuredHeight();
        if (DEBUG) {
            AdLog.d(TAG, "resetLayoutParams: 布局容器宽高: " + width + ", " + height);
        }
        // An unmeasured parent reports 0; returning keeps the size set earlier from the element's
        // position data.
        if (width == 0 || height == 0) {
            return;
        }
        //重设父布局的尺寸
        ViewGroup.LayoutParams layoutParams = mRelativeLayout.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        mRelativeLayout.setLayoutParams(layoutParams);
        initProgressLayout(width, DensityUtil.dp2px(6.0F));

    }


    /**
     * 设置进度条的宽高与位置（底部水平居中）
     *
     * @param width  宽度
     * @param height 高度
     */
    private void initProgressLayout(int width, int height) {

        // 6dp margins on every side, aligned to the parent's bottom and centered horizontally.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        int margin = DensityUtil.dp2px(6.0F);
        layoutParams.setMargins(margin, margin, margin, margin);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mMtbProgress.setLayoutParams(layoutParams);

    }

    /**
     * Builds a new centered toast on the application context from AdCoreManager; since initData
     * calls this each time, every initData replaces mToastCustom.
     */
    private void initToast() {
        if (DEBUG) {
            AdLog.d(TAG, "initToast() called");
        }
        mToastCustom = ToastCustom.makeText(AdCoreManager.getContext(), TOAST_DOWNLOAD_START, Toast.LENGTH_SHORT);
        mToastCustom.setGravity(Gravity.CENTER, 0, 0);
    }

    /**
     * Download clicks from the elements parent come back through clickCallback.
     */
    @Override
    public RelativeLayout createView(BuilderArgs args) {
        args.getElementsParent().setDownloadClickCallback(this);
        // When the elements parent leaves the window, this builder's receiver is unregistered and
        // removed from the shared map, so later broadcasts no longer update detached views.
        args.getElementsParent().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                unRegisterBuilder(ProgressBarShadeBuilder.this);
            }
        });
        // Inflated without attaching; setLayoutParams adds it to the parent later.
        mRelativeLayout = (RelativeLayout) LayoutInflater.from(args.getParent().getContext()).inflate(R.layout.mtb_kit_progress_bar_shade, args.getParent(), false);
        mMtbProgress = mRelativeLayout.findViewById(R.id.horizontal_progress);
        mViewShadowBg = mRelativeLayout.findViewById(R.id.view_shadow);
        mTextView = mRelativeLayout.findViewById(R.id.tv_text);
        // Cast to LayerDrawable so later code can recolor its progress and background layers
        // separately by layer id.
        mProgressDrawable = (LayerDrawable) mMtbProgress.getProgressDrawable();
        mDownloadManager = DownloadManager.getInstance(AdCoreManager.getContext());
        mImageViewInstalled = mRelativeLayout.findViewById(R.id.imgView_installed);
        return mRelativeLayout;
    }

    /**
     * Touches on the progress bar go to an EntranceAdViewTouchListener that reports clicks to the
     * elements parent; the cast requires the elements parent to implement OnAdClickListener, or a
     * ClassCastException is thrown.
     */
    @Override
    public void initActions(RelativeLayout relativeLayout, BuilderArgs args) {
        if (DEBUG) {
            AdLog.d(TAG, "initActions() called with: relativeLayout = [" + relativeLayout + "], args = [" + args + "]");
        }
        super.initActions(relativeLayout, args);
        EntranceAdViewTouchListener ts = new EntranceAdViewTouchListener(mMtbProgress, args.getAdDataBean(), args.getKitRequest(), args.getData(), args.getAdLoadParams());
        ts.setOnAdViewClickListener((EntranceAdViewTouchListener.OnAdClickListener) args.getElementsParent());
        mMtbProgress.setOnTouchListener(ts);
    }

    @Override
    public void initData(RelativeLayout relativeLayout, BuilderArgs args) {
        if (DEBUG) {
            AdLog.d(TAG, "initData() called with: relativeLayout = [" + relativeLayout + "], args = [" + args + "]");
        }
        // Created before the null check, so mAppInfo is non-null, with status 0, even when
        // initData returns early.
        mAppInfo = new AppInfo();
        initToast();
        if (args == null || args.getData() == null) {
            if (DEBUG) {
                AdLog.d(TAG, "initData() called with: args==null||args.getData()==null");
            }
            return;
        }
        mSyncLoadParams = args.getAdLoadParams();
        mAdDataBean = args.getAdDataBean();
        mKitRequest = args.getKitRequest();
        mElementsBean = args.getData();
        String downloadUrl = null;
        AppInfo downloadInfo = null;
        // Any failure here, such as a missing version_code making replace throw on null or a
        // non-numeric value making parseInt fail, is only logged; the fields set so far are kept
        // and downloadInfo stays null.
        try {
            String linkInstructions = mElementsBean.link_instructions;
            mParse = Uri.parse(linkInstructions);
            downloadUrl = UriParamUtils.getParam(mParse, "download_url");
            String processUrl = UrlUtils.formatUrl(downloadUrl, "", "");
            downloadUrl = processUrl;
            mPackageName = UriParamUtils.getParam(mParse, "package_name");
            mAppName = UriParamUtils.getParam(mParse, "app_name");
            String versionCode = UriParamUtils.getParam(mParse, "version_code");
            mVersionCode = Integer.parseInt(versionCode.replace(".", ""));
            String appName = UriParamUtils.getParam(mParse, "app_name");
            if (DEBUG) {
                AdLog.d(TAG, "initData linkInstructions = " + linkInstructions + " downloadUrl = " + downloadUrl + " packageName = " + mPackageName + " versionCode = " + mVersionCode);
            }
            mAppInfo.setUrl(downloadUrl);
            mAppInfo.setTitle(appName);
            if (mDownloadManager != null) {
                // Looks up an existing download record for this URL, package and version; a null
                // result means no record, which leads to status 0 below.
                downloadInfo = mDownloadManager.query(mMtbProgress.getContext(), downloadUrl, mPackageName, mVersionCode, "");
            }
            mJumpType = UriParamUtils.getJumpType(mParse);
        } catch (Throwable t) {
            AdLog.e(t);
            if (DEBUG) {
                AdLog.d(TAG, "initData Exception args.getData().link_instructions = " + mElementsBean.link_instructions + " t = " + t.toString());
            }
        }
        mShowShadow = true;
        if (DEBUG) {
            AdLog.d(TAG, "initData() called with: showShadow = [" + mShowShadow + "]");
        }
        // With the shadow shown, the text appears in the separate TextView rather than on the
        // progress bar itself.
        if (mShowShadow) {
            mViewShadowBg.setVisibility(View.VISIBLE);
            mTextView.setVisibility(View.VISIBLE);
            mMtbProgress.setShowText(false);
        } else {
            mViewShadowBg.setVisibility(View.GONE);
            mTextView.setVisibility(View.GONE);
            mMtbProgress.setShowText(true);
        }
        mImageViewInstalled.setVisibility(View.GONE);

        if (DEBUG) {
            AdLog.d(TAG, "initData downloadInfo = [" + downloadInfo + "] downloadUrl = " + downloadUrl);
        }
        // With no record, status 0 keeps the root invisible; only handleClick, and only for a
        // nonzero status, makes it visible again.
        if (downloadInfo == null) {
            mAppInfo.setStatus(0);
            mRelativeLayout.setVisibility(View.INVISIBLE);
        } else {
            mRelativeLayout.setVisibility(View.VISIBLE);
            mAppInfo.setStatus(downloadInfo.getStatus());
            mAppInfo.setProgress(downloadInfo.getProgress());
            mAppInfo.setName(downloadInfo.getName());
            mAppInfo.setTitle(downloadInfo.getTitle());
        }
        // Empty strings rather than nulls go into AppInfo, so the receiver key and the receiver's
        // package comparison always have a string from these fields.
        if (mPackageName == null) {
            mPackageName = "";
        }
        if (mAppName == null) {
            mAppName = "";
        }
        mAppInfo.setPackageName(mPackageName);
        mAppInfo.setVersionCode(mVersionCode);
        mAppInfo.setTitle(mAppName);

        // Extra fields sent with AppInfo to DownloadManager and to the landing-page launcher: the
        // join id and material id from the load params, tagged with trigger_channel "ad".
        Map<String, String> map = new HashMap<>(8);
        map.put("ad_join_id", mSyncLoadParams.getUUId());
        map.put("material_id", mSyncLoadParams.getAdIdeaId());
        map.put("trigger_channel", "ad");
        mAppInfo.setExtraMap(map);
        // Registered before the status switch, so broadcasts caused by the download calls in cases
        // 1 and 3 reach this builder's receiver.
        register();
        // Restores the view from the stored record; status 1 sets its own text, then falls through
        // to share status 3's recoloring and its download call.
        switch (mAppInfo.getStatus()) {
            case 1:
                mMtbProgress.setText(5, mTextView);
                // fall through
            case 3:
                mProgressDrawable.findDrawableByLayerId(android.R.id.progress).setColorFilter(mMtbProgress.getContext().getResources().getColor(R.color.mtb_btn_style_download_continue_color), PorterDuff.Mode.SRC);
                mProgressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(mMtbProgress.getContext().getResources().getColor(R.color.mtb_btn_download_background_color), PorterDuff.Mode.SRC);
                mDownloadManager.download(mMtbProgress.getContext(), mAppInfo);
                break;
            // Statuses 2, 4 and 5 show the stored progress with text 1, clear the paused flag and
            // use the continue colors, without starting a download.
            case 2:
            case 4:
            case 5:
                mMtbProgress.setProgress(mAppInfo.getProgress(), mTextView);
                mMtbProgress.setText(1, mTextView);
                mMtbProgress.setPaused(false);
                //自定义按钮样式：1）当处于可以继续或者重新下载，进度条颜色更改；最后更改背景颜色；
                mProgressDrawable.findDrawableByLayerId(android.R.id.progress).setColorFilter(mMtbProgress.getContext().getResources().getColor(R.color.mtb_btn_download_continue_color), PorterDuff.Mode.SRC);
                mProgressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(mMtbProgress.getContext().getResources().getColor(R.color.mtb_btn_download_background_color), PorterDuff.Mode.SRC);
                break;
            case 6:
                mMtbProgress.setText(3, mTextView);
                mProgressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(mMtbProgress.getContext().getResources().getColor(R.color.mtb_btn_style_download_continue_color), PorterDuff.Mode.SRC);
                break;
            // Installed state: with the shadow on, the bar and shadow are hidden and the installed
            // image and text are shown instead.
            case 7:
                if (DEBUG) {
                    AdLog.d(TAG, "initData() called with: onstants.DOWNLOAD.STATUS_INSTALLED mShowShadow = [" + mShowShadow + "]");
                }
                if (mShowShadow) {
                    mMtbProgress.setVisibility(View.GONE);
                    mTextView.setVisibility(View.VISIBLE);
                    mMtbProgress.setText(4, mTextView);
                    mViewShadowBg.setVisibility(View.GONE);
                    mImageViewInstalled.setVisibility(View.VISIBLE);
                } else {
                    mMtbProgress.setText(4);
                    mProgressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(mMtbProgress.getContext().getResources().getColor(R.color.mtb_btn_download_install_color), PorterDuff.Mode.SRC);
                }
                mProgressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(mMtbProgress.getContext().getResources().getColor(R.color.mtb_btn_style_download_continue_color), PorterDuff.Mode.SRC);
                break;
            case 8:
                mMtbProgress.setText(7, mTextView);
                break;
            default://未下载
                mMtbProgress.setText(0, mTextView);
                break;
        }
    }

    /**
     * LocationParser reads the element's position; its width and height size the bar until the
     * parent is measured.
     */
    @Override
    public void setLayoutParams(RelativeLayout mMtbProgressView, BuilderArgs builderArgs) {
        LocationParser locationParser = LocationParser.obtain(builderArgs.getData().position);
        int h = locationParser.getHeight();
        int w = locationParser.getWidth();
        int x = locationParser.getLeft();
        int y = locationParser.getTop();
        if (DEBUG) {
            AdLog.d(TAG, "setLayoutParams() called with: x = [" + x + "], y = [" + y + "], w = ["
                    + w + "], h = [" + h + "]");
        }
        //先添加一次布局，便于后续根据父布局宽高重设尺寸
        initProgressLayout(w, h);

        ViewGroup parent = builderArgs.getParent();

        // Adds the root once; calling this again for the same builder would make addView throw,
        // since the view already has a parent.
        parent.addView(mRelativeLayout);
        //父布局容器改变，则居中进度条改变
        builderArgs.getParent().post(new LayoutRunnable(this, builderArgs, new int[]{x, y, w, h}));

    }

    /**
     * Inner class, so besides its own soft references it reads the builder's state through
     * ProgressBarShadeBuilder.this. It handles only "action_download_broad_cast" intents whose
     * AppInfo has the same package as this builder, copies the broadcast status into the builder's
     * AppInfo and then updates the views for that status, checking each reference before use.
     */
    public class DownloadReceiver extends BroadcastReceiver {
        private SoftReference<MtbProgress> mWeakReferProgress;
        private SoftReference<LayerDrawable> mLayerDrawable;
        private SoftReference<ImageView> imageViewInstalled;
        private SoftReference<View> mViewBg;

        /**
         * A null argument leaves the matching reference null, and isValideReferenceView then
         * reports it as unusable.
         */
        public DownloadReceiver(MtbProgress matroshkaProgress, LayerDrawable layerDrawable, ImageView imageView, View bgView) {
            if (null != matroshkaProgress) {
                mWeakReferProgress = new SoftReference<>(matroshkaProgress);
            }
            if (null != layerDrawable) {
                mLayerDrawable = new SoftReference<>(layerDrawable);
            }
            if (null != imageView) {
                imageViewInstalled = new SoftReference<>(imageView);
            }
            if (null != bgView) {
                mViewBg = new SoftReference<>(bgView);
            }
            if (DEBUG) {
                AdLog.d(TAG, "onReceive()" +
                        "DownloadReceiver mMtbProgress:" + isValideReferenceView(mWeakReferProgress) + ",null == mtbProgress:" + (matroshkaProgress == null) + ",mLayerDrawable:" + isValideReferenceView(mLayerDrawable) + ",imageView:" + isValideReferenceView(imageViewInstalled) + ",mView:" + isValideReferenceView(mViewBg));
            }
        }

        /**
         * True only when the reference exists and has not been cleared.
         */
        public boolean isValideReferenceView(SoftReference reference) {
            if (null != reference && null != reference.get()) {
                return true;
            }
            return false;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DEBUG) {
                AdLog.d(TAG, "onReceive() called with context = [" + context + "], intent = [" + intent + "], action = " + action);
            }
            if (action != null) {
                if (action.equals("action_download_broad_cast")) {
                    AppInfo tmpInfo = intent.getParcelableExtra("extra_app_info");
                    final int adPositionId = -1;
                    if (DEBUG) {
                        AdLog.d(TAG, "onReceive() called with adPositionId = [" + adPositionId + "], tmpInfo = [" + tmpInfo + "]");
                    }
                    // Matching is by package name only: a builder package "a.b" accepts any
                    // broadcast for "a.b" regardless of URL or version, and a null broadcast
                    // AppInfo never matches.
                    boolean isSame = tmpInfo != null && (getAppInfo(ProgressBarShadeBuilder.this).getPackageName() != null ? getAppInfo(ProgressBarShadeBuilder.this).getPackageName().equals(tmpInfo.getPackageName()) : false);
                    if (isSame) {
                        // The status is copied before the views are touched, so the next click in
                        // handleClick acts on the latest broadcast state.
                        getAppInfo(ProgressBarShadeBuilder.this).setStatus(tmpInfo.getStatus());
                        final int downloadStatus = tmpInfo.getStatus();
                        if (DEBUG) {
                            AdLog.d(TAG, "onReceive() called with downloadStatus = [" + downloadStatus + "]");
                        }
                        switch (downloadStatus) {
                            case 1:
                                if (isValideReferenceView(mWeakReferProgress)) {
                                    mWeakReferProgress.get().setText(5, mTextView);
                                }
                                break;
                            case 3://下载中
                                if (DEBUG) {
                                    AdLog.d(TAG, "onReceiive() called with mpInfo.getProgress() = [" + tmpInfo.getProgress() + "],sValideReferenceView(mMtbProgress):" + isValideReferenceView(mWeakReferProgress));
                                }
                                if (isValideReferenceView(mWeakReferProgress)) {
                                    mWeakReferProgress.get().setProgress(tmpInfo.getProgress(), mTextView);
                                }
                                break;
                            // Handled only when the bar is not already marked paused, then
                            // switches it to text 1 with the continue color.
                            case 4://暂停
                                if (isValideReferenceView(mWeakReferProgress) && !mWeakReferProgress.get().isPaused()) {
                                    if (DEBUG) {
                                        AdLog.d(TAG, "onReceive() called with AppInfo.STATUS_PAUSED error for something");
                                    }
                                    mWeakReferProgress.get().setText(1, mTextView);
                                    if (isValideReferenceView(mLayerDrawable)) {
                                        mLayerDrawable.get().findDrawableByLayerId(android.R.id.progress).setColorFilter(AdCoreManager.getContext().getResources().getColor(R.color.mtb_btn_style_download_continue_color), PorterDuff.Mode.SRC);
                                    }
                                }
                                break;
                            // The error state paints both layers in the download-now color with
                            // text 6.
                            case 5://出错
                                if (isValideReferenceView(mWeakReferProgress)) {
                                    mWeakReferProgress.get().setText(6, mTextView);
                                    if (isValideReferenceView(mLayerDrawable)) {
                                        mLayerDrawable.get().findDrawableByLayerId(android.R.id.background).setColorFilter(AdCoreManager.getContext().getResources().getColor(R.color.mtb_btn_download_now_color), PorterDuff.Mode.SRC);
                                        mLayerDrawable.get().findDrawableByLayerId(android.R.id.progress).setColorFilter(AdCoreManager.getContext().getResources().getColor(R.color.mtb_btn_download_now_color), PorterDuff.Mode.SRC);
                                    }
                                }

                                if (DEBUG) {
                                    AdLog.d(TAG, "onReceive AppInfo.STATUS_DOWNLOAD_ERROR");
                                }
                                break;
                            case 6:
                                if (getNeedReport(ProgressBarShadeBuilder.this)) {
                                    String clickPositionId = getSyncLoadParams(ProgressBarShadeBuilder.this).getAdPositionId();
                                    if (AdCoreManager.DEBUG) {
                                        AdLog.d("MtbGlobalAdConfig", "getClickAdPositionId() called");
                                    }
                                    clickPositionId.equals(AdCoreManager.clickAdPositionId);
                                }
                                // Status 6 shows the final progress along with text 3.
                                if (isValideReferenceView(mWeakReferProgress)) {
                                    mWeakReferProgress.get().setProgress(tmpInfo.getProgress(), mTextView);
                                    mWeakReferProgress.get().setText(3, mTextView);
                                }
                                break;
                            case 7://安装成功
                                if (DEBUG) {
                                    AdLog.d(TAG, "onReceive AppInfo.STATUS_INSTALLED mShowShadow:" + getShowShadow(ProgressBarShadeBuilder.this));
                                }
                                // Shadow layout: shadow and bar fade out over 200 ms while the
                                // installed image scales from 0 to 1.2 about its center over 200
                                // ms, and the text changes to MtbProgress.TEXT_DOWN_OPEN.
                                if (isValideReferenceView(mWeakReferProgress)) {
                                    if (getShowShadow(ProgressBarShadeBuilder.this)) {
                                        AlphaAnimation mAnimation = new AlphaAnimation(1.0f, 0.0f);
                                        mAnimation.setDuration(200);

                                        if (isValideReferenceView(mViewBg)) {
                                            mViewBg.get().setAnimation(mAnimation);
                                        }
                                        mWeakReferProgress.get().setAnimation(mAnimation);
                                        if (isValideReferenceView(mViewBg)) {
                                            mViewBg.get().setVisibility(View.GONE);
                                        }

                                        mWeakReferProgress.get().setVisibility(View.GONE);
                                        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.2f, 0.0f, 1.2f,
                                                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                                        scaleAnimation.setDuration(200);
                                        if (isValideReferenceView(imageViewInstalled)) {
                                            imageViewInstalled.get().startAnimation(scaleAnimation);
                                            imageViewInstalled.get().setVisibility(View.VISIBLE);
                                        }
                                        getTextView(ProgressBarShadeBuilder.this).setText(MtbProgress.TEXT_DOWN_OPEN);
                                        getTextView(ProgressBarShadeBuilder.this).setVisibility(View.VISIBLE);

                                    } else {
                                        mWeakReferProgress.get().setText(4);
                                        if (isValideReferenceView(mLayerDrawable)) {
                                            mLayerDrawable.get().findDrawableByLayerId(android.R.id.background).setColorFilter(AdCoreManager.getContext().getResources().getColor(R.color.mtb_btn_style_download_continue_color), PorterDuff.Mode.SRC);
                                        }
                                    }
                                }

                                // After the installed state no further updates are handled, so the
                                // receiver is removed from LocalBroadcastManager and the shared
                                // map.
                                unRegisterBuilder(ProgressBarShadeBuilder.this);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Ensures one live receiver per download key shared across builders. The key concatenates URL,
     * package, version code and ad position, so "u", "p", 123 and "9" give "up1239". A live
     * receiver already stored under that key, even another builder's, is unregistered and removed
     * first, so calling register again from handleClick replaces this builder's own receiver with
     * a new one.
     */
    private void register() {
        if (DEBUG) {
            AdLog.d(TAG, "register() called with mIsRegister = " + mIsRegister);
        }
        String key = mAppInfo.getUrl() + mAppInfo.getPackageName() + mAppInfo.getVersionCode() + mSyncLoadParams.getAdPositionId();
        if (AdCoreManager.downloadReceiverMap.containsKey(key)) {
            Reference<?> weakReference = (Reference<?>) AdCoreManager.downloadReceiverMap.get(key);
            DownloadReceiver receiver = null;
            if (null != weakReference && null != weakReference.get()) {
                receiver = (DownloadReceiver) weakReference.get();
            }
            if (DEBUG) {
                AdLog.d(TAG, "register() get registed receiver == null " + (receiver == null) + ",mIsRegister:" + mIsRegister);
            }
            if (receiver != null) {

                LocalBroadcastManager.getInstance(AdCoreManager.getContext()).unregisterReceiver(receiver);
                //终结以前的广播对象
                AdCoreManager.downloadReceiverMap.remove(key);
                mIsRegister = false;
            }
        }
        // The map stores only a weak reference, so the receiver is kept alive by mDownloadReceiver
        // and by LocalBroadcastManager's registration.
        if (!AdCoreManager.downloadReceiverMap.containsKey(key) && !mIsRegister) {
            mIsRegister = true;
            mDownloadReceiver = new DownloadReceiver(mMtbProgress, mProgressDrawable, mImageViewInstalled, mViewShadowBg);
            AdCoreManager.downloadReceiverMap.put(key, new WeakReference<>(mDownloadReceiver));
            LocalBroadcastManager.getInstance(AdCoreManager.getContext()).registerReceiver(mDownloadReceiver, new IntentFilter("action_download_broad_cast"));

            if (DEBUG) {
                AdLog.d(TAG, "register() added new receiver to LocalBroadcastManager receiver == null " + (mDownloadReceiver == null) + ",mIsRegister:" + mIsRegister);
            }
        }
    }

    private void toastShow() {
        if (DEBUG) {
            AdLog.d(TAG, "download begin, toastShow() called mToastShowed :" + mToastShowed + ",mToastCustom:" + mToastCustom);
        }
        // Shows at most once while the shared static flag is false, and only after initToast has
        // built the toast.
        if (!mToastShowed && null != mToastCustom) {
            mToastShowed = true;
            mToastCustom.show();
        }
    }

    /**
     * True only when the shadow is off and the click came from the progress bar; since initData
     * sets the shadow on, every click after initData opens the landing page.
     */
    private boolean notOpenInternalBrowser(View v) {
        if (DEBUG) {
            AdLog.d(TAG, "notOpenInternalBrowser() called with: v = [" + v + "], mShowShadow = " + mShowShadow);
        }
        if (!mShowShadow && v == mMtbProgress) {
            return true;
        }
        return false;
    }

    /**
     * Always clears the flag; unregisters and removes the map entry only when a receiver was
     * created, recomputing the key from the same fields register used.
     */
    private void unRegister() {
        if (DEBUG) {
            AdLog.d(TAG, "unRegister() called with ");
        }
        mIsRegister = false;
        if (mDownloadReceiver != null && mAppInfo != null) {
            LocalBroadcastManager.getInstance(AdCoreManager.getContext()).unregisterReceiver(mDownloadReceiver);
            String key = mAppInfo.getUrl() + mAppInfo.getPackageName() + mAppInfo.getVersionCode() + mSyncLoadParams.getAdPositionId();
            AdCoreManager.downloadReceiverMap.remove(key);
        }
    }

    /**
     * Records the click, opens the landing page unless notOpenInternalBrowser says otherwise, then
     * acts on the download status. Closing the landing-page dialog asks the load params' reload
     * callback, when there is one, to reload the ad. Status 0 only logs and returns; other
     * statuses make the root visible, re-register the receiver and start, resume, pause, install
     * or launch, each logging its own event id.
     */
    private void handleClick(View v, final Map<String, String> eventParams, final boolean isSilent) {
        if (DEBUG) {
            AdLog.d(TAG, "handleClick() called with: v = [" + v + "], eventParams = [" + eventParams + "], isSilent = [" + isSilent + "]");
        }
        AdCoreManager.recordClick(mSyncLoadParams.getAdPositionId());
        ReportInfoBean reportInfoBean = mAdDataBean != null ? mAdDataBean.report_info : null;
        boolean mToDeeplinkSuccess = false;
        if (!notOpenInternalBrowser(v)) {
            mToDeeplinkSuccess = MtbWidgetHelper.launchInternalBrowserByWebSdk(mMtbProgress.getContext(),
                    mParse,
                    mSyncLoadParams.getAdPositionId(),
                    mSyncLoadParams.getAdIdeaId(),
                    "",
                    mSyncLoadParams.getAdId(),
                    mSyncLoadParams.getUUId(),
                    reportInfoBean,
                    isSilent,
                    mAppInfo != null ? mAppInfo.getExtraMap() : null,
                    new DialogWebviewDismissCallback() {
                        @Override
                        public void onDismiss() {
                            if (DEBUG) {
                                AdLog.d(TAG, "handleClick().DialogWebviewDismissCallback.onDismiss(),");
                            }
                            if (getSyncLoadParams(ProgressBarShadeBuilder.this) != null
                                    && getSyncLoadParams(ProgressBarShadeBuilder.this).getMtbReloadCallback() != null) {
                                if (DEBUG) {
                                    AdLog.d(TAG, "handleClick(). reload callback exit.instance:"
                                            + getSyncLoadParams(ProgressBarShadeBuilder.this).getMtbReloadCallback());
                                }
                                getSyncLoadParams(ProgressBarShadeBuilder.this).getMtbReloadCallback().reloadAdWhenFragmentLandingPageClose();
                            }
                        }
                    });
        }
        // Here the click is logged under the ad position id rather than a status event id, and
        // mFirstClick is left unchanged.
        if (mAppInfo == null || mAppInfo.getStatus() == 0) {
            if (DEBUG) {
                AdLog.w(TAG, "clickCallback: 未开始下载，不主动开始下载。");
            }

            KitDataManager.Analytics.logAdClick(mSyncLoadParams.getAdPositionId(), mFirstClick ? "1" : "10", mJumpType, mAdDataBean,
                    mKitRequest, eventParams, mKitRequest.getDspExactName(), mSyncLoadParams);
            return;
        }
        if (mDownloadManager == null) {
            mDownloadManager = DownloadManager.getInstance(AdCoreManager.getContext());
        }
        mRelativeLayout.setVisibility(View.VISIBLE);
        register();
        // Stored as 1 or 0 on AppInfo before any DownloadManager call receives it.
        mAppInfo.setIsSilent(isSilent ? 1 : 0);
        try {
            // For statuses 3 and 6 the click is logged first, and the pause or install is skipped
            // when the landing-page launch returned true.
            switch (mAppInfo.getStatus()) {
                case 2:
                case 4:
                case 5:
                case 8:
                    toastShow();
                    isNeedReport = true;
                    mMtbProgress.setText(2, mTextView);
                    //设置进度条颜色
                    mProgressDrawable.findDrawableByLayerId(android.R.id.progress).setColorFilter(mMtbProgress.getContext().getResources().getColor(R.color.mtb_btn_style_download_continue_color), PorterDuff.Mode.SRC);
                    mProgressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(mMtbProgress.getContext().getResources().getColor(R.color.mtb_btn_download_background_color), PorterDuff.Mode.SRC);
                    mDownloadManager.download(mMtbProgress.getContext(), mAppInfo);
                    // Resuming from status 4 logs "14003" and skips AdErrorReporter; statuses 2, 5
                    // and 8 report and log "14001".
                    if (4 != mAppInfo.getStatus()) { //暂停下载不上报
                        AdErrorReporter.INSTANCE.report(mSyncLoadParams, false);
                        KitDataManager.Analytics.logAdClick("14001", mFirstClick ? "1" : "10", mJumpType, mAdDataBean,
                                mKitRequest, eventParams, mKitRequest.getDspExactName(), mSyncLoadParams);
                    } else {
                        KitDataManager.Analytics.logAdClick("14003", mFirstClick ? "1" : "10", mJumpType, mAdDataBean,
                                mKitRequest, eventParams, mKitRequest.getDspExactName(), mSyncLoadParams);
                    }
                    mFirstClick = false;
                    break;
                // Status 3 (downloading, per the receiver) pauses the download by URL and recolors
                // the bar to the continue color.
                case 3:
                    KitDataManager.Analytics.logAdClick("14002", mFirstClick ? "1" : "10", mJumpType, mAdDataBean,
                            mKitRequest, eventParams, mKitRequest.getDspExactName(), mSyncLoadParams);
                    mFirstClick = false;
                    if (mToDeeplinkSuccess) {
                        return;
                    }
                    mMtbProgress.setText(1, mTextView);
                    //设置进度条颜色
                    mProgressDrawable.findDrawableByLayerId(android.R.id.progress).setColorFilter(mMtbProgress.getContext().getResources().getColor(R.color.mtb_btn_download_continue_color), PorterDuff.Mode.SRC);
                    mDownloadManager.pause(mMtbProgress.getContext(), mAppInfo.getUrl());
                    break;
                // Status 6 recolors the background and asks DownloadManager to install the app.
                case 6:
                    isNeedReport = true;
                    KitDataManager.Analytics.logAdClick("14004", mFirstClick ? "1" : "10", mJumpType, mAdDataBean,
                            mKitRequest, eventParams, mKitRequest.getDspExactName(), mSyncLoadParams);
                    mFirstClick = false;
                    if (mToDeeplinkSuccess) {
                        return;
                    }
                    mProgressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(mMtbProgress.getContext().getResources().getColor(R.color.mtb_btn_download_install_color), PorterDuff.Mode.SRC);
                    mDownloadManager.install(mMtbProgress.getContext(), mAppInfo);
                    break;
                // Status 7 (installed, per the receiver) launches the app, then logs "14005".
                case 7:
                    mDownloadManager.launchApp(mMtbProgress.getContext(), mAppInfo);
                    KitDataManager.Analytics.logAdClick("14005", mFirstClick ? "1" : "10", mJumpType, mAdDataBean,
                            mKitRequest, eventParams, mKitRequest.getDspExactName(), mSyncLoadParams);
                    mFirstClick = false;
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            AdLog.e(e);
            if (DEBUG) {
                AdLog.d(TAG, "ProgressBarBuilder handleClick Throwable = " + e);
            }
        }

    }

    /**
     * Static accessors that let DownloadReceiver and the dismiss callback reach this builder's
     * fields through an explicit reference.
     */
    public static boolean getNeedReport(ProgressBarShadeBuilder progressBuilder) {
        return progressBuilder.isNeedReport;
    }

    public static AppInfo getAppInfo(ProgressBarShadeBuilder progressBuilder) {
        return progressBuilder.mAppInfo;
    }

    public static TextView getTextView(ProgressBarShadeBuilder progressBuilder) {
        return progressBuilder.mTextView;
    }

    public static boolean getShowShadow(ProgressBarShadeBuilder progressBuilder) {
        return progressBuilder.mShowShadow;
    }

    /**
     * Used by the detach listener in createView and by the receiver after the installed state.
     */
    public static void unRegisterBuilder(ProgressBarShadeBuilder progressBuilder) {
        progressBuilder.unRegister();
    }

    public static SyncLoadParams getSyncLoadParams(ProgressBarShadeBuilder progressBuilder) {
        return progressBuilder.mSyncLoadParams;
    }
}
