package videoutil;

import android.content.Context;

/** The video cache's record of its files (a preferences file, key per cached url). */
public final class VideoCacheUtils {
    public static void removeEntry(Context context, String key) {
        context.getSharedPreferences("video_cache", Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
