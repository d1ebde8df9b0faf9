// Stand-in for the media player library's video view (com.renvozo.mtplayer.widget.MTVideoView).
// A plain player with no decoder: a path names a video that plays when it is an existing file or
// an http(s) address, and fails with error 1 / -1004 otherwise. Its length is the file's
// "duration" metadata when the platform reads one, else DEFAULT_DURATION_MS. Playing time runs
// on the main looper's clock; start (k) prepares on first use, reports the first frame (info 2)
// and the play state, and completes at the end of the video.
package com.renvozo.mtplayer.widget;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.renvozo.mtplayer.MTMediaPlayer;
import com.renvozo.mtplayer.c$c;
import com.renvozo.mtplayer.c_2;

import java.io.File;

import interceptor.PlayerInterceptor;

public class MTVideoView extends FrameLayout implements c_2 {
    public static final long DEFAULT_DURATION_MS = 15000L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MTMediaPlayer mediaPlayer = new MTMediaPlayer();
    private TextureView renderView;
    private c_2.d onPrepared;
    private c_2.b_2 onCompletion;
    private c$c onError;
    private c_2.h_2 onInfo;
    private c_2.i_2 onSeekComplete;
    private c_2.g onPlayStateChange;
    private PlayerInterceptor interceptor;
    private String path;
    private boolean autoPlay = true;
    private boolean prepared;
    private boolean playing;
    private boolean released;
    private long duration;
    private long position;
    private long playStartedAt;
    private float volume = 1f;
    private int layoutMode;
    private int maxLoadingTime;
    private int videoWidth;
    private int videoHeight;
    private final Runnable completion = this::complete;
    /** The controller; a(false) holds starts back. */
    public a e0 = new a();

    public MTVideoView(Context context) {
        super(context);
    }

    public MTVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets up the render surface. */
    public void j(Context context, int renderType) {
        if (renderView == null) {
            renderView = new TextureView(context);
            addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setLayoutMode(int mode) { layoutMode = mode; }
    public void setTouchShowControllerArea(float area) { }
    public void setNativeLogLevel(int level) { }
    public void setPlayerInterceptor(PlayerInterceptor interceptor) { this.interceptor = interceptor; }
    public void setMaxLoadingTime(int ms) { maxLoadingTime = ms; }
    public void setStreamType(int type) { }
    public void setAutoPlay(boolean autoPlay) { this.autoPlay = autoPlay; }
    public void setAudioVolume(float volume) { this.volume = volume; }
    public float getAudioVolume() { return volume; }
    public void setOnPreparedListener(c_2.d l) { onPrepared = l; }
    public void setOnCompletionListener(c_2.b_2 l) { onCompletion = l; }
    public void setOnErrorListener(c$c l) { onError = l; }
    public void setOnInfoListener(c_2.h_2 l) { onInfo = l; }
    public void setOnSeekCompleteListener(c_2.i_2 l) { onSeekComplete = l; }
    public void setOnPlayStateChangeListener(c_2.g l) { onPlayStateChange = l; }

    public void setVideoPath(String path) {
        this.path = path;
        prepared = false;
        position = 0;
    }

    public String getVideoPath() {
        return path;
    }

    private boolean playable() {
        if (path == null) {
            return false;
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return true;
        }
        return new File(path.startsWith("file://") ? path.substring(7) : path).isFile();
    }

    private long readDuration() {
        if (path.startsWith("http")) {
            return DEFAULT_DURATION_MS;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path.startsWith("file://") ? path.substring(7) : path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value != null ? Long.parseLong(value) : DEFAULT_DURATION_MS;
        } catch (RuntimeException e) {
            return DEFAULT_DURATION_MS;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Start: prepares on first use, then plays from the current position. */
    public void k() {
        if (released || !e0.enabled) {
            return;
        }
        if (!prepared) {
            if (!playable()) {
                handler.post(() -> {
                    if (onError != null) {
                        onError.onError(this, 1, -1004);
                    }
                });
                return;
            }
            if (interceptor != null) {
                interceptor.onMTPlayerPrepareAsync(mediaPlayer);
            }
            duration = readDuration();
            prepared = true;
            handler.post(() -> {
                if (onPrepared != null) {
                    onPrepared.onPrepared(this);
                }
                if (!autoPlay) {
                    return;
                }
                play();
            });
            return;
        }
        play();
    }

    private void play() {
        if (playing || released) {
            return;
        }
        boolean first = position == 0;
        playing = true;
        playStartedAt = SystemClock.uptimeMillis();
        handler.postDelayed(completion, Math.max(0, duration - position));
        if (onPlayStateChange != null) {
            onPlayStateChange.onPlayStateChange(5);
        }
        if (first && onInfo != null) {
            onInfo.onInfo(this, 2, 0);
        }
    }

    public void start() {
        k();
    }

    /** Pause. */
    public void d() {
        if (!playing) {
            return;
        }
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(completion);
        if (onPlayStateChange != null) {
            onPlayStateChange.onPlayStateChange(3);
        }
    }

    /** Is playing. */
    public boolean b() {
        return playing;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Reset: back to an unprepared player with no path. */
    public void g() {
        handler.removeCallbacks(completion);
        playing = false;
        prepared = false;
        position = 0;
        path = null;
    }

    /** Release. */
    public void l() {
        g();
        released = true;
        handler.removeCallbacksAndMessages(null);
        if (onPlayStateChange != null) {
            onPlayStateChange.onPlayStateChange(0);
        }
    }

    /** Seek. */
    public void h(long ms, boolean accurate) {
        boolean wasPlaying = playing;
        if (wasPlaying) {
            handler.removeCallbacks(completion);
            playing = false;
        }
        position = Math.max(0, Math.min(ms, duration > 0 ? duration : ms));
        if (wasPlaying) {
            play();
        }
        handler.post(() -> {
            if (onSeekComplete != null) {
                onSeekComplete.onSeekComplete(this, true);
            }
        });
    }

    /** Sets the video size. */
    public void i(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    /** Lays the render view out in the given box. */
    public void v(Object surface, int width, int height, int left, int top) {
        i(width, height);
    }

    private void complete() {
        position = duration;
        playing = false;
        if (onPlayStateChange != null) {
            onPlayStateChange.onPlayStateChange(0);
        }
        if (onCompletion != null) {
            onCompletion.onCompletion(this);
        }
    }

    @Override
    public long getCurrentPosition() {
        return playing ? Math.min(duration, position + SystemClock.uptimeMillis() - playStartedAt) : position;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    public int getVideoRotation() {
        return 0;
    }

    public Object getRenderView() {
        return renderView;
    }

    public int getVideoWith() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }
}
