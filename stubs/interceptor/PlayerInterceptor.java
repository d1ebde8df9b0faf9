// Stand-in for the media player library's prepare hook: called with the native player just
// before it prepares, to set its options.
package interceptor;

import com.renvozo.mtplayer.MTMediaPlayer;

public interface PlayerInterceptor {
    void onMTPlayerPrepareAsync(MTMediaPlayer player);
}
