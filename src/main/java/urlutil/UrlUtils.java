package urlutil;

import android.net.Uri;
import android.text.TextUtils;

/** Ad page urls: formatUrl sets the query parameter key to value (nothing when key is empty). */
public final class UrlUtils {
    public static String formatUrl(String url, String key, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter(key, value).build().toString();
    }
}
