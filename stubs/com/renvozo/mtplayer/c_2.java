// Stand-in for the video player SDK (com.renvozo.mtplayer), which no registry serves.
package com.renvozo.mtplayer;

import android.os.Bundle;

/** A player: its duration and position, and the listener interfaces it calls. */
public interface c_2 {
    long getDuration();

    long getCurrentPosition();

    /** Prepared. */
    interface b_2 {
        void onPrepared(c_2 player);
    }

    /** Completion. */
    interface h_2 {
        boolean onCompletion(c_2 player);
    }

    /** Error. */
    interface d {
        boolean onError(c_2 player, int what, int extra);
    }

    /** Info. */
    interface i_2 {
        boolean onInfo(c_2 player, int what, int extra);
    }

    /** Native invoke. */
    interface f_2 {
        boolean c(int what, Bundle ext);
    }
}
