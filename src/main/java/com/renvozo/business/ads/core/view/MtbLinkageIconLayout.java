/*
 * Ad slot layout for a linkage icon. Each refresh is rebuilt as a forced, immediate refresh whose
 * linkage flag follows the type of the cached linkage ad info. While the view is attached, a
 * weakly referencing observer listens on the shared AdObservable. When the icon animation-end
 * action arrives, the observer makes the layout visible and reports an impression for the current
 * sync-load parameters. Registration in onAttachedToWindow and removal in onDetachedFromWindow
 * must stay paired, so the shared observable stops delivering to a detached layout.
 */
package com.renvozo.business.ads.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.agent.RefreshParams;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.dsp.adconfig.DspConfigNode;
import com.renvozo.business.ads.utils.AdLog;
import com.renvozo.business.ads.utils.MtbAPI;

import java.lang.ref.WeakReference;
import java.util.Map;

import dspconfig.DspConfigManager;
import linkage.LinkageAdInfo;
import linkage.LinkageManager;
import observer.AdObservable;
import observer.AdObserver;
import report.AdErrorReporter;

public class MtbLinkageIconLayout extends MtbBaseLayout {

    public static final boolean DEBUG = AdLog.DEBUG;

    /**
     * One observer per layout, created with the layout, so the same instance is registered and
     * later unregistered.
     */
    public final LinkageIconObserver observer = new LinkageIconObserver(this);

    public MtbLinkageIconLayout(Context context, AttributeSet attrs) {
        // Passes -1 as the default style attribute.
        this(context, attrs, -1);
    }

    public MtbLinkageIconLayout(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Replaces the base layout's completion callback with the linkage icon one.
        completeCallback = new LinkageIconCompleteCallback(this);
    }

    @Override
    public final void refresh2(RefreshParams params) {
        if (DEBUG) {
            AdLog.e("MtbLinkageIconLayout", "MtbLinkageIconLayout refresh() called");
        }
        // A null params still triggers a refresh, with a null position id and null extras.
        String positionId = null;
        Map<String, String> extras = null;
        if (params != null) {
            positionId = params.adPositionId;
            extras = params.extras;
        }

        LinkageAdInfo adInfoBean = LinkageManager.getInstance().getCachedAdInfo();
        // 缓存素材类型为2时开启联动
        boolean linkageClick = false;
        if (adInfoBean != null) {
            // With no cached info, the flag stays false.
            linkageClick = (adInfoBean.type == 2);
        }
        RefreshParams refreshParams = new RefreshParams();
        refreshParams.adPositionId = positionId;
        refreshParams.linkageEnabled = linkageClick;
        // Every refresh is forced, immediate and without a caller callback, whatever the incoming
        // params held.
        refreshParams.forceRefresh = true;
        refreshParams.extras = extras;
        refreshParams.delay = 0L;
        refreshParams.callback = null;
        super.refresh2(refreshParams);
    }

    /** 获取关闭按钮*/
    @MtbAPI
    public ImageView getCloseImageView(){
        return (ImageView) findViewById(R.id.mtb_splash_icon_close);
    }

    /**
     * 获取icon
     */
    @MtbAPI
    public ImageView getIconImageView() {
        return (ImageView) findViewById(R.id.mtb_splash_icon);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        AdObservable.Holder.INSTANCE.register(observer);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AdObservable.Holder.INSTANCE.unregister(observer);
    }

    /**
     * 监听联动icon动画结束事件
     */
    public static final class LinkageIconObserver implements AdObserver {

        /**
         * Held weakly so a registered observer does not keep a removed layout alive. Events that
         * arrive after the layout is collected are dropped.
         */
        public final WeakReference<MtbLinkageIconLayout> layoutRef;

        public LinkageIconObserver(MtbLinkageIconLayout layout) {
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public final void notifyAll(String action, Object[] data) {
            if (DEBUG) {
                AdLog.e("MtbLinkageIconLayout", "MtbBgBoarderLayout notifyAll action = ".concat(action));
            }
            MtbLinkageIconLayout cardLayout = layoutRef.get();
            if (cardLayout == null) {
                return;
            }
            // 联动动画结束后展示
            if ("mtb.observer.topview_linkage_icon_animation_end".equals(action)) {
                SyncLoadParams syncLoadParams = cardLayout.getSyncLoadParams();
                if (DEBUG) {
                    AdLog.e("MtbLinkageIconLayout", "hideAdContent() called");
                }
                // Visibility is set before the report, and even when there are no sync-load
                // params.
                cardLayout.setVisibility(VISIBLE);
                // 展示数据上报
                if (syncLoadParams != null) {
                    boolean dspDebug = DspConfigManager.DEBUG;
                    DspConfigNode dspConfigNode = DspConfigManager.Holder.INSTANCE.getConfigNode(syncLoadParams.getAdPositionId());
                    // Falls back to "unknown" when the position has no DSP config node.
                    String pageId = dspConfigNode != null ? dspConfigNode.mPageId : "unknown";
                    AdErrorReporter.Impression.report(syncLoadParams, pageId, null);
                }
            }
        }
    }
}
