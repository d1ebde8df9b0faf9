// Stand-in for the media player library's player handle (com.renvozo.mtplayer): the listener
// interfaces a video view calls back, and the playing time of the video.
package com.renvozo.mtplayer;

public interface c_2 {
    long getDuration();

    long getCurrentPosition();

    /** Completion listener. */
    interface b_2 {
        boolean onCompletion(c_2 player);
    }

    /** Info listener (what: 2 first frame rendered, 701/702 buffering start/end). */
    interface h_2 {
        boolean onInfo(c_2 player, int what, int extra);
    }

    /** Prepared listener. */
    interface d {
        void onPrepared(c_2 player);
    }

    /** Seek-complete listener. */
    interface i_2 {
        void onSeekComplete(c_2 player, boolean successful);
    }

    /** Native invoke. */
    interface f_2 {
        boolean c(int what, android.os.Bundle ext);
    }

    /** Play-state listener (5 playing, 3 paused, 0 idle). */
    interface g {
        void onPlayStateChange(int state);
    }
}
