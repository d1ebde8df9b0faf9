// Stand-in for the video player SDK (com.renvozo.mtplayer), which no registry serves.
package com.renvozo.mtplayer;

/** Seek complete. */
public interface c$c {
    void onSeekComplete(c_2 player, boolean exact);
}
