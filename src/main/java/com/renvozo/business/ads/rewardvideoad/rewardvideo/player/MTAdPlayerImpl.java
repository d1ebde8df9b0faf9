/*
 * Drives the video view that plays a reward video ad and receives its completion, error, prepared,
 * info and seek callbacks. While not paused, a handler ticks about once a second and writes the
 * remaining time into the countdown on the fragment held by fragmentRef. Error 806 shows a loading
 * dialog and arms a reset that ends playback after 5 s, unless the tick sees playback move on
 * first. playComplete notifies the reward callback and then calls release(), which frees the view,
 * cancels all messages and deletes the cached file for cacheKey. pause() and resume() toggle the
 * paused flag, and resume() also restarts the tick.
 */
package com.renvozo.business.ads.rewardvideoad.rewardvideo.player;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.aiphoto.aiphotography.fragment.FragmentHolder;
import com.renvozo.business.ads.core.AdCoreManager;
import com.renvozo.business.ads.core.AdLogger;
import com.renvozo.business.ads.core.DebugLogger;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.rewardvideoad.rewardvideo.view.CountDownCloseView;
import com.renvozo.business.ads.rewardvideoad.rewardvideo.view.MeituRewardVideoFragment;
import com.renvozo.business.ads.utils.AdLog;
import com.renvozo.mtplayer.c$c;
import com.renvozo.mtplayer.c_2;
import com.renvozo.mtplayer.widget.MTVideoView;

import logutil.LogHelper;

import reward.RewardSdk;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import callback.RewardCallback;

import videoproxy.ProxyConfig;
import videoproxy.VideoProxy;

import rewardlog.RewardLogger;

import videofile.FileDeleter;
import videofile.FileHelper;

import videoutil.VideoCacheUtils;

import videocache.CacheEntry;
import videocache.VideoCacheManager;

import videosource.VideoSource;

import cachestore.CacheStore;

import proxylog.ProxyLogger;

import dialog.LoadingDialog;

public class MTAdPlayerImpl implements c$c, c_2.h_2, c_2.b_2, c_2.d, c_2.i_2, c_2.f_2 {

    public static final boolean debug = AdLog.DEBUG;

    /**
     * Set by the constructor and cleared at the very end of release(); used for audio focus in
     * resume() and for reapplying the view mode.
     */
    public Context context;
    public MTVideoView videoView;
    public FragmentHolder fragmentRef;
    /**
     * Key into VideoCacheManager's entries; release() deletes the cached video found under it, and
     * the key also tags failure logs.
     */
    public String cacheKey;
    /**
     * Set to 1 by setupPlayer() and invalidate(); onError reapplies the view setting only while it
     * is 1.
     */
    public int viewMode;
    /**
     * Set by onCompletion after playComplete(); once true, handler messages are dropped and
     * resume() returns early.
     */
    public boolean completed = false;

    public boolean pendingStart = false;

    /**
     * Set by pause() and cleared by resume(); while true the progress tick does not reschedule
     * itself, and onPrepared calls pause() again instead of starting.
     */
    public boolean paused = false;
    /**
     * Raised by errors 801 and 806 and cleared by resume(); a pending reset message ends playback
     * only if it is still set when the message runs.
     */
    public boolean errorPending = false;

    /**
     * Written by freePlayer() from the view's current position; in this class it is otherwise read
     * only in log messages.
     */
    public long seekPosition = 0;
    public long lastPosition = 0;
    /**
     * Remaining play time in ms seen at the previous tick, compared against the new value to
     * detect that playback is advancing.
     */
    public long remainingTime = 0L;

    /**
     * Created with no looper argument, so it runs on the looper of the thread that builds this
     * player; both message types go through it.
     */
    public final Handler playHandler = new Handler() {

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (completed) {
                return;
            }
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case MSG_CHANGE_PROGRESS:
                    long duration = videoView != null ? videoView.getDuration() : 0;
                    long currentPosition = videoView != null ? videoView.getCurrentPosition() : 0;
                    // Example: duration 30000 and position 12000 give 18000 ms left, and the
                    // countdown shows 18.
                    long videoRemindTime = duration - currentPosition;
                    // Example: 20000 ms left at the last tick and 19000 now is a drop of 1000,
                    // which is at least 500, so after an error the video is taken as playing
                    // again. The reset is then cancelled, and resume() clears errorPending; when
                    // not paused, clearing the flags is all resume() does.
                    if (remainingTime - videoRemindTime >= 500 && errorPending) {
                        playHandler.removeMessages(MSG_RESET_VIDEO);
                        resume();
                    }
                    if (fragmentRef != null) {
                        // True only when the remaining time shrank since the last tick; a stalled
                        // player keeps the loading dialog up.
                        boolean isNoError = remainingTime > videoRemindTime;
                        MeituRewardVideoFragment fragment = (MeituRewardVideoFragment) fragmentRef.fragment;
                        CountDownCloseView countDownView = fragment.closeView;
                        countDownView.setVisibility(View.VISIBLE);
                        // The cast applies before the division, and integer division floors, so
                        // 18999 ms shows as 18.
                        countDownView.countDownText.setText(countDownView.getResources()
                                .getString(R.string.mtb_reward_skip, (int) videoRemindTime / 1000));
                        // 进度继续前进时关闭加载框
                        if (isNoError) {
                            LoadingDialog loadingDialog = fragment.loadingDialog;
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                        }
                    }
                    // Must be stored after the comparisons above, which need the previous tick's
                    // value.
                    remainingTime = videoRemindTime;
                    if (!paused) {
                        // The tick keeps itself alive only while not paused; pause() removes the
                        // queued tick and resume() sends a new one.
                        sendMessageDelayed(obtainMessage(MSG_CHANGE_PROGRESS), 1000);
                    }
                    break;
                case MSG_RESET_VIDEO:
                    // Runs 5000 ms after error 806; if no progress cleared errorPending in the
                    // meantime, playback is ended.
                    if (errorPending) {
                        playComplete();
                    }
                    break;
            }
        }
    };

    private static final int MSG_RESET_VIDEO = 2;

    /**
     * If building or configuring the view throws, the error is only logged and videoView may stay
     * null; the other methods check for that.
     */
    public MTAdPlayerImpl(Context context, AttributeSet attrs) {
        if (debug)
            RewardLogger.log("[RewardPlayer] MTAdPlayerImpl: DEBUG:", "MTAdPlayerImpl", debug);
        this.context = context;
        try {
            videoView = new MTVideoView(context, attrs);
            setupPlayer();
        } catch (Exception e) {
            AdLog.printStackTrace(e);
            if (debug) {
                StringBuilder sb = new StringBuilder();
                sb.append("[RewardPlayer] Unable to open content: ");
                AdLogger.logAppend(cacheKey, "MTAdPlayerImpl", sb);
            }
        }
    }

    @Override
    public final boolean c(int what, Bundle ext) {
        if (debug) {
            DebugLogger.log(what, "[RewardPlayer] onNativeInvoke. what:", "MTAdPlayerImpl");
        }
        return false;
    }

    public final void invalidate() {
        if (debug) {
            AdLog.e("MTAdPlayerImpl", "[RewardPlayer] invalidate().");
        }
        // Does nothing once release() has nulled the view or the context.
        if (videoView != null && context != null) {
            viewMode = 1;
            videoView.j(context, 1);
            videoView.i(-1, -1);
            videoView.setLayoutMode(1);
        }

    }

    public final void release() {
        if (debug) {
            AdLog.e("MTAdPlayerImpl", "[RewardPlayer] release()");
        }
        // Runs while videoView is still set, so the last position is stored and audio focus is
        // dropped before the view is torn down.
        freePlayer();

        if (videoView != null) {
            videoView.l();
            videoView = null;
        }
        // Both messages are removed so a queued tick or reset cannot touch the released player.
        playHandler.removeMessages(MSG_CHANGE_PROGRESS);
        playHandler.removeMessages(MSG_RESET_VIDEO);

        // 删除已播放视频的缓存文件
        VideoCacheManager cacheManager = VideoCacheManager.getInstance();
        String key = cacheKey;
        boolean cacheDebug = VideoCacheManager.DEBUG;
        ConcurrentHashMap<String, CacheEntry> entries = cacheManager.entries;
        CacheStore store = cacheManager.store;
        // Deletion needs a non-empty key and a cache store. When an entry exists it is removed
        // from the map even if it has no source or URL, or if the deletion below fails.
        if (!TextUtils.isEmpty(key) && store != null) {
            CacheEntry entry = entries.get(key);
            if (entry != null) {
                VideoSource source = entry.source;
                if (source != null) {
                    String url = source.url;
                    if (!TextUtils.isEmpty(url) && store.getProxy() != null) {
                        VideoProxy proxy = store.getProxy();
                        ProxyConfig config = proxy.config;
                        Context proxyContext;
                        if (config != null && (proxyContext = config.context) != null) {
                            try {
                                // The proxy's cache file for the URL is prepared, a related cache
                                // record derived from the URL is removed, and the file is deleted
                                // if it exists. Any exception is logged and does not stop the
                                // entry removal.
                                File file = proxy.getCacheFile(url);
                                FileHelper.prepare(file);
                                VideoCacheUtils.removeEntry(proxyContext,
                                        com.danikula.videocache.lib3.b_2.a(com.danikula.videocache.lib3.b_2.b(url)));
                                if (file.exists()) {
                                    FileDeleter.delete(file);
                                }
                            } catch (Exception e) {
                                ProxyLogger.error("deleteCache Exception.", e);
                            }
                        } else {
                            // Without a proxy config context no file is touched; only a warning is
                            // logged.
                            ProxyLogger.warn("deleteCache fail. url is " + url);
                        }
                    }
                }
                if (cacheDebug) {
                    AdLog.e("VideoCacheManager", "[videocache] deleted PlayedVideoFile.");
                }
                entries.remove(key);
            }
            if (cacheDebug) {
                AdLog.e("VideoCacheManager", "[videocache] deletePlayedVideoFile.");
            }
        }
        // Cleared last. invalidate() checks for a null context.
        context = null;
    }

    /**
     * 释放播放器相关资源
     */
    public final void freePlayer() {
        // Audio focus is abandoned through AdCoreManager's context rather than the field, using
        // the same null listener that resume() requests focus with.
        if (debug) {
            AdLog.e("MTAdPlayerImpl", "[RewardPlayer] freePlayer.");
        }
        if (videoView != null) {
            // 下次继续
            seekPosition = videoView.getCurrentPosition();
            if (debug) {
                AdLog.e("MTAdPlayerImpl", "[RewardPlayer] release the audio focus.");
            }
            if (debug) {
                AdLog.e("MTAdPlayerImpl", "[RewardPlayer]   abandonAudioFocus.");
            }
            AudioManager am = (AudioManager) AdCoreManager.getContext().getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                am.abandonAudioFocus(null);
            }
        }
    }

    /**
     * Ends the ad: hides the close, banner and voice views, sends onPlayFinished and then
     * onShowSuccess to the reward callback if one is set, dismisses the loading dialog and informs
     * the presenter. It then cancels both messages and releases everything, so the player cannot
     * be played again afterwards.
     */
    public final void playComplete() {
        if (fragmentRef != null) {
            MeituRewardVideoFragment fragment = (MeituRewardVideoFragment) fragmentRef.fragment;
            fragment.closeView.setVisibility(View.GONE);
            ((View) fragment.bannerView).setVisibility(View.GONE);
            fragment.voiceView.setVisibility(View.GONE);
            if (MeituRewardVideoFragment.DEBUG) {
                StringBuilder sb = new StringBuilder("[RewardPlayer] playComplete. isRewardCallback == null :");
                LogHelper.log(sb, RewardSdk.Holder.INSTANCE.callback == null, "MeituRewardVideoFragment");
            }
            RewardSdk rewardSdk = RewardSdk.Holder.INSTANCE;
            RewardCallback callback = rewardSdk.callback;
            if (callback != null) {
                callback.onPlayFinished("", true, false);
                rewardSdk.callback.onShowSuccess();
            }
            LoadingDialog loadingDialog = fragment.loadingDialog;
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            fragment.presenter.onPlayComplete();
        }
        if (playHandler != null) {
            try {
                playHandler.removeMessages(MSG_CHANGE_PROGRESS);
                playHandler.removeMessages(MSG_RESET_VIDEO);
            } catch (Exception e) {
                AdLog.printStackTrace(e);
            }
        }
        release();
    }

    /**
     * Called from the constructor and again from resume() after an error. It registers this object
     * for completion, error, prepared and info events, and it leaves viewMode at 1.
     */
    public final void setupPlayer() {
        try {
            videoView.setStreamType(2);
            videoView.setLayoutMode(1);
            viewMode = 1;
            videoView.j(context, 1);
            videoView.setId(R.id.mtb_player_reward_view);
            videoView.setMaxLoadingTime(1000);
            if (debug) {
                videoView.setNativeLogLevel(3);
            }
            videoView.setOnCompletionListener(this);
            videoView.setOnErrorListener(this);
            videoView.setOnPreparedListener(this);
            videoView.setOnInfoListener(this);
        } catch (Exception e) {
            AdLog.printStackTrace(e);
            if (debug) {
                StringBuilder sb = new StringBuilder();
                sb.append("[RewardPlayer] Unable to open content: ");
                AdLogger.logAppend(cacheKey, "MTAdPlayerImpl", sb);
            }
        }
    }

    /**
     * Only the queued tick is removed; a reset armed by error 806 stays queued and can still end
     * playback while paused.
     */
    public final void pause() {
        if (videoView != null) {
            if (debug) {
                AdLog.e("MTAdPlayerImpl", "[RewardPlayer] pause");
            }
            if (debug) {
                AdLog.e("MTAdPlayerImpl", "[RewardPlayer] isPlaying().");
            }
            if (videoView != null && videoView.b()) {
                videoView.d();
            }
            playHandler.removeMessages(MSG_CHANGE_PROGRESS);
            freePlayer();
            paused = true;
        }

    }

    private static final int MSG_CHANGE_PROGRESS = 1;

    /**
     * Returns early with no view or after completion. When paused, it cancels both messages,
     * requests transient audio focus, rebuilds the view setup if an error is pending, restarts the
     * view and schedules the first tick 1000 ms later. In every case that gets past the early
     * return, it ends by clearing paused and errorPending.
     */
    public final void resume() {

        if ((videoView == null) || completed) {
            if (debug) {
                LogHelper.log(new StringBuilder().append("[RewardPlayer] resume,mSeekPos:").append(seekPosition).append(",mIsCompleted:"), completed, "MTAdPlayerImpl");
            }
            return;
        }

        if (debug) {
            StringBuilder sb = new StringBuilder();
            sb.append("[RewardPlayer] resume,mSeekPos:");
            AdLog.e("MTAdPlayerImpl", sb.append(seekPosition).toString());
        }
        if (paused) {
            completed = false;
            playHandler.removeMessages(MSG_CHANGE_PROGRESS);
            playHandler.removeMessages(MSG_RESET_VIDEO);

            // context is non-null here, because release() nulls videoView first and that case
            // returned above.
            AudioManager am = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            if (debug) {
                AdLog.e("MTAdPlayerImpl", "[RewardPlayer] not playing,start");
            }
            // After an error the view is reconfigured through setupPlayer() and invalidate()
            // before it restarts; otherwise only the controller, if any, is called.
            if (errorPending) {
                videoView.g();
                setupPlayer(); // 重新设置配置
                invalidate();
            } else {
                com.renvozo.mtplayer.widget.a controller = videoView.e0;
                if (controller != null) {
                    controller.a(true);
                }
            }
            videoView.k();
            playHandler.sendEmptyMessageDelayed(MSG_CHANGE_PROGRESS, 1000);
        }
        paused = false;
        errorPending = false;
    }

    @Override
    public final boolean onCompletion(c_2 player) {
        if (debug) {
            AdLog.e("MTAdPlayerImpl", "[RewardPlayer] onCompletion. ");
        }
        playComplete();
        completed = true;
        return false;
    }

    @Override
    public final boolean onError(c_2 player, int what, int extra) {
        if (debug) {
            AdLog.e("MTAdPlayerImpl", "[RewardPlayer] onError what = " + what + ",extra:" + extra);
        }
        // 801 ends playback at once; 806 waits up to 5000 ms for progress; 802 and 807 are
        // ignored; any other code ends playback.
        switch (what) {
            case 801:
                errorPending = true;
                playComplete();
                break;
            case 806:
                if (debug) {
                    AdLog.e("MTAdPlayerImpl", "[RewardPlayer]  should  loading here. ");
                }
                if (fragmentRef != null) {
                    MeituRewardVideoFragment fragment = (MeituRewardVideoFragment) fragmentRef.fragment;
                    Dialog currentDialog = fragment.loadingDialog;
                    // The dialog is built once, stored on the fragment and reused; it is shown
                    // only when not already showing.
                    if (currentDialog == null || !currentDialog.isShowing()) {
                        if (fragment.loadingDialog == null) {
                            FragmentActivity activity = fragment.getActivity();
                            LoadingDialog dialog = new LoadingDialog(activity, R.style.mtb_background_tran_dialog);
                            Window window = dialog.getWindow();
                            if (window != null) {
                                WindowManager.LayoutParams attributes = window.getAttributes();
                                attributes.gravity = 17;
                                window.setAttributes(attributes);
                                window.requestFeature(1);
                                window.setBackgroundDrawable(new ColorDrawable(0));
                            }
                            dialog.setContentView(R.layout.mtb_dialog_progress_common);
                            dialog.progressText = (TextView) dialog.findViewById(R.id.text_progress);
                            // The 5000 ms here matches the reset delay used below.
                            dialog.maxShowTime = 5000;
                            dialog.interval = 1000;
                            dialog.handler = new Handler(Looper.getMainLooper());
                            if (!TextUtils.isEmpty(null)) {
                                dialog.progressText.setText(null);
                                dialog.progressText.setVisibility(View.VISIBLE);
                            }
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                            fragment.loadingDialog = dialog;
                        }
                        fragment.loadingDialog.show();
                    }
                }
                // Ends playback through MSG_RESET_VIDEO unless a tick first sees the remaining
                // time drop by 500 ms or more.
                playHandler.sendEmptyMessageDelayed(MSG_RESET_VIDEO, 5000l);

                errorPending = true;
                break;
            case 802:
            case 807:
                break;
            default:
                playComplete();
        }
        // Skipped when playComplete() above already released the view.
        if (videoView != null && viewMode == 1) {
            videoView.j(context, 1);
        }
        return false;
    }

    @Override
    public final boolean onInfo(c_2 player, int what, int extra) {
        if (debug) {
            AdLog.e("MTAdPlayerImpl", "[RewardPlayer] onInfo. what:" + what + ",extra:" + extra);
        }
        return false;
    }

    @Override
    public final void onPrepared(c_2 player) {

        if (debug) {
            StringBuilder sb = new StringBuilder();
            sb.append("[RewardPlayer] onPrepared. getDuration():");
            sb.append(videoView != null ? videoView.getDuration() : 0L);
            sb.append(",getVideoRemindTime:");
            AdLog.e("MTAdPlayerImpl", sb.append(videoView != null ? videoView.getCurrentPosition() : 0L).toString());
        }

        // 后台的情况
        if (paused) {
            pause();
            return;
        }

        // Sent with no delay, so the countdown appears as soon as the video is ready; the tick
        // then repeats about every 1000 ms.
        playHandler.sendEmptyMessage(MSG_CHANGE_PROGRESS);

        StringBuilder sb = new StringBuilder();
        sb.append("[RewardPlayer] start(). getDuration():");
        sb.append(videoView != null ? videoView.getDuration() : 0L);
        sb.append(",getVideoRemindTime:");
        sb.append(videoView != null ? videoView.getCurrentPosition() : 0L);
        sb.append(",mSeekPos:");
        AdLog.e("MTAdPlayerImpl", sb.append(seekPosition).toString());

    }

    @Override
    public final void onSeekComplete(c_2 mp, boolean complete) {
        if (debug) {
            RewardLogger.log("[RewardPlayer] onSeekComplete. isExactSeek:", "MTAdPlayerImpl", complete);
        }
    }
}
