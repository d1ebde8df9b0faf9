// Stand-in for the video player SDK (com.renvozo.mtplayer), which no registry serves.
//
// There is no decoder: the stand-in plays the videos it knows (MEDIA: path -> duration in ms) on
// the main looper's clock. A path it does not know fails to open with error 801. Position,
// pause, completion and release follow the clock and the calls it gets.
package com.renvozo.mtplayer.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.renvozo.mtplayer.c_2;

import java.util.HashMap;
import java.util.Map;

public class MTVideoView extends FrameLayout implements c_2 {
    public static final int ERROR_OPEN = 801;
    /** The videos the stand-in can play: path -> duration in ms. */
    public static final Map<String, Long> MEDIA = new HashMap<>();

    public a e0 = new a();
    public String path;
    public float volume = 1f;
    public int layoutMode;
    public int streamType;
    public int maxLoadingTime;
    public int displayMode;
    public int videoWidth = -1;
    public int videoHeight = -1;
    public boolean prepared;
    public boolean playing;
    public boolean released;

    private long duration;
    private long position;
    private long playStartedAt;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private c_2.b_2 onPrepared;
    private c_2.h_2 onCompletion;
    private c_2.d onError;
    private c_2.i_2 onInfo;
    private final Runnable complete = () -> {
        position = duration;
        playing = false;
        if (onCompletion != null) {
            onCompletion.onCompletion(this);
        }
    };

    public MTVideoView(Context context) {
        super(context);
    }

    public MTVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoPath(String path) {
        this.path = path;
    }

    public void setAudioVolume(float volume) {
        this.volume = volume;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    public void setMaxLoadingTime(int maxLoadingTime) {
        this.maxLoadingTime = maxLoadingTime;
    }

    public void setNativeLogLevel(int level) {
    }

    /** Display mode for the context's window. */
    public void j(Context context, int mode) {
        displayMode = mode;
    }

    /** Video size; -1 follows the video. */
    public void i(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public void setOnPreparedListener(c_2.b_2 listener) {
        onPrepared = listener;
    }

    public void setOnCompletionListener(c_2.h_2 listener) {
        onCompletion = listener;
    }

    public void setOnErrorListener(c_2.d listener) {
        onError = listener;
    }

    public void setOnInfoListener(c_2.i_2 listener) {
        onInfo = listener;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public long getCurrentPosition() {
        return playing ? Math.min(duration, position + SystemClock.uptimeMillis() - playStartedAt) : position;
    }

    /** isPlaying. */
    public boolean b() {
        return playing;
    }

    /** start: opens the path on first start (prepared or error comes next on the looper), else plays on. */
    public void k() {
        if (released || playing || !e0.enabled) {
            return;
        }
        if (!prepared) {
            handler.post(this::open);
            return;
        }
        playing = true;
        playStartedAt = SystemClock.uptimeMillis();
        handler.postDelayed(complete, duration - position);
    }

    private void open() {
        Long length = path == null ? null : MEDIA.get(path);
        if (released) {
            return;
        }
        if (length == null) {
            if (onError != null) {
                onError.onError(this, ERROR_OPEN, 0);
            }
            return;
        }
        prepared = true;
        duration = length;
        position = 0;
        if (onPrepared != null) {
            onPrepared.onPrepared(this);
        }
        k();
    }

    /** pause. */
    public void d() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(complete);
        }
    }

    /** reset: back to an unopened player. */
    public void g() {
        d();
        prepared = false;
        position = 0;
    }

    /** release. */
    public void l() {
        d();
        handler.removeCallbacksAndMessages(null);
        released = true;
    }
}
