// Stand-in for the media player library's native player (com.renvozo.mtplayer): keeps the
// options set on it before preparing.
package com.renvozo.mtplayer;

import java.util.HashMap;
import java.util.Map;

public class MTMediaPlayer {
    public final Map<String, Long> options = new HashMap<>();
    public boolean videoSyncMode;

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setVideoSyncMode(boolean sync) {
        videoSyncMode = sync;
    }
}
