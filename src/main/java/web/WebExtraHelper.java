package web;

import com.renvozo.library.account.activity.AccountSdkExtra;

public final class WebExtraHelper {
    /** The account web pages' base address. */
    public static String baseUrl = "file:///android_asset/account/";

    private WebExtraHelper() {}

    /** Sets the page to open: a relative url goes under the account pages' base, with optional extra query. */
    public static void applyUrl(AccountSdkExtra extra, String url, String query) {
        String full = url.contains("://") ? url : baseUrl + url;
        extra.url = query == null || query.isEmpty() ? full : full + (full.contains("?") ? "&" : "?") + query;
    }
}
