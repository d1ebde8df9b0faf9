/*
 * Hosts the reward video screen as the view side of an MVP pair. onCreateView builds or reuses one
 * content view, finds the countdown close control, voice control, banner and player inside it, and
 * hands each a callback object that holds this fragment. The presenter then reads the fragment
 * arguments and drives the screen through the contract methods. bindAdData feeds the ad data to
 * the banner and the video URL to the player. When the view is destroyed, the shared reward ad
 * manager's listener is told the ad closed and is then cleared.
 */
package com.renvozo.business.ads.rewardvideoad.rewardvideo.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import rewardcallback.CloseRewardCallback;
import rewardcallback.DialogShowCallback;
import rewardcallback.VolumeClickCallback;

import com.renvozo.aiphoto.aiphotography.fragment.RewardPlayerCallback;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.ElementsBean;
import com.renvozo.business.ads.core.utils.NotchUtils;
import com.renvozo.business.ads.rewardvideoad.rewardvideo.presenter.MeituRewardVideoPresenter;
import com.renvozo.business.ads.utils.AdLog;

import downloadclick.DownloadClickedCallback;

import adlistener.RewardAdListener;
import bannerwidget.RewardVideoDialog;
import contract.RewardVideoPresenterContract;
import contract.RewardVideoViewContract;
import dialog.LoadingDialog;
import mvp.AbsMvpFragment;
import rewardmanager.MtbRewardVideoAdManager;

public class MeituRewardVideoFragment extends AbsMvpFragment<MeituRewardVideoPresenter, RewardVideoPresenterContract> implements RewardVideoViewContract {

    public static final boolean DEBUG = AdLog.DEBUG;

    public RewardVideoBannerView bannerView;
    public CountDownCloseView closeView;
    public VoiceControlView voiceView;
    public MTRewardPlayerView playerView;
    /**
     * Inflated once and kept, so a later onCreateView returns this same tree instead of building a
     * new one.
     */
    public View contentView;


    /**
     * 是否已经获取了奖励
     */
    public boolean rewarded = false;

    public RewardVideoDialog dialog;

    public LoadingDialog loadingDialog;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A View can have only one parent, so the cached tree is detached from the container it
        // was last added to before it is returned. The reward flag and the listeners set on first
        // inflation stay as they were.
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
            return contentView;
        }
        contentView = inflater.inflate(R.layout.mtb_fragment_reward_video, container, false);
        // Reset only on a fresh inflation, because the reuse branch above returns before this
        // line.
        rewarded = false;
        View topHotBlock = contentView.findViewById(R.id.relative_reward_video_hot_block);
        // Top padding equal to the notch height keeps the top block's contents below a display
        // cutout.
        topHotBlock.setPadding(0, NotchUtils.getNotchHeight(), 0, 0);
        closeView = contentView.findViewById(R.id.view_count_down_close);
        closeView.setVisibility(View.GONE);
        voiceView = contentView.findViewById(R.id.view_voice_control);
        bannerView = contentView.findViewById(R.id.layout_banner_advertise);
        playerView = contentView.findViewById(R.id.reward_video);

        closeView.setOnCloseRewardListener(new CloseRewardCallback(this));
        voiceView.setOnRewardVideoVolumeClickListener(new VolumeClickCallback(this));
        // 注册播放器回调
        RewardPlayerCallback playerCallback = new RewardPlayerCallback(this);
        // The callback is attached only when the player view already has a player; otherwise the
        // callback object is created and then dropped.
        if (playerView.player != null) {
            if (MTRewardPlayerView.DEBUG) {
                AdLog.e("MTRewardPlayerView", "[RewardPlayer] registPlayerCallback() call player.");
            }
            playerView.player.fragmentRef = playerCallback;
        }
        bannerView.setDownloadClickedListener(new DownloadClickedCallback(this));
        bannerView.setDialogShowOrNotListener(new DialogShowCallback(this));
        // Runs last, so whatever the presenter does with the arguments finds every view and
        // listener above already in place; bindAdData, for one, uses bannerView and playerView
        // without null checks.
        presenter.parseArguments(getArguments());
        return contentView;
    }


    @Override
    public final void openVolume() {
        if (voiceView != null) {
            voiceView.setVolumeOpenStatus(true);
        }
    }

    @Override
    public final void bindAdData(SyncLoadParams params, AdDataBean adDataBean) {
        // The banner is filled before the player gets its video URL, and both read the same ad
        // data bean.
        bannerView.updateView(params, adDataBean);
        playerView.setDataSourceUrl(ElementsBean.getVideoUrl(adDataBean));
    }

    @Override
    public final void resumePlayer() {
        if (playerView.player != null) {
            if (MTRewardPlayerView.DEBUG) {
                AdLog.e("MTRewardPlayerView", "[RewardPlayer] handleResume() call player.");
            }
            playerView.player.resume();
        }
        // Cleared even when no player exists, so the view no longer counts as paused either way.
        playerView.paused = false;
    }

    @Override
    public final boolean isRewarded() {
        return rewarded;
    }

    /**
     * 视图销毁时通知广告关闭，关闭弹窗并清除广告监听
     */
    @Override
    public final void onDestroyView() {
        // The manager is a shared singleton, so its listener belongs to whichever reward ad is
        // current. It is notified first and then set to null, so a later destroy finds no listener
        // to notify unless a new one has been set.
        MtbRewardVideoAdManager manager = MtbRewardVideoAdManager.Holder.INSTANCE;
        RewardAdListener rewardListener = manager.rewardListener;
        if (rewardListener != null) {
            rewardListener.onAdClosed();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        manager.rewardListener = null;
        super.onDestroyView();
    }
}
