package report;

/** Fills a link's report macros; an empty replacement leaves the link as the server sent it. */
public final class UrlUtils {
    private UrlUtils() {
    }

    public static String formatUrl(String url, String adPositionId, String ideaId) {
        if (url == null) {
            return "";
        }
        return url.replace("__AD_POSITION_ID__", adPositionId == null ? "" : adPositionId)
                .replace("__IDEA_ID__", ideaId == null ? "" : ideaId);
    }
}
