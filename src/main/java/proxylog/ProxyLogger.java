package proxylog;

import com.renvozo.business.ads.utils.AdLog;

/** Log of the video cache proxy. */
public final class ProxyLogger {
    public static void error(String msg, Throwable t) {
        AdLog.e("VideoProxy", msg, t);
    }

    public static void warn(String msg) {
        AdLog.warn("VideoProxy", msg);
    }
}
