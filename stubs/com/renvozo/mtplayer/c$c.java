// Stand-in for the media player library's error listener (com.renvozo.mtplayer).
package com.renvozo.mtplayer;

public interface c$c {
    boolean onError(c_2 player, int what, int extra);
}
