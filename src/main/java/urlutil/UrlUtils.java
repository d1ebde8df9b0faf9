package urlutil;

import android.net.Uri;
import android.text.TextUtils;

/** Landing-page urls of ads: adds the ad's params and partner id as query parameters when given. */
public final class UrlUtils {
    public static String formatUrl(String url, String params, String partnerId) {
        if (TextUtils.isEmpty(url) || (TextUtils.isEmpty(params) && TextUtils.isEmpty(partnerId))) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (!TextUtils.isEmpty(params)) {
            builder.appendQueryParameter("params", params);
        }
        if (!TextUtils.isEmpty(partnerId)) {
            builder.appendQueryParameter("partner_id", partnerId);
        }
        return builder.build().toString();
    }
}
