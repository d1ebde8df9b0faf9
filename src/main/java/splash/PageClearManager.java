package splash;

import com.renvozo.business.ads.utils.AdLog;

import java.lang.ref.Reference;

/** The splash page that is open, so it can be closed from elsewhere. */
public final class PageClearManager {
    public static final boolean DEBUG = AdLog.DEBUG;
    public Reference adActivityRef;

    public static final class Holder {
        public static final PageClearManager INSTANCE = new PageClearManager();
    }
}
