package startup;

import android.net.Uri;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.ReportInfoBean;
import com.renvozo.business.ads.utils.AdLog;

/**
 * A deep link the splash left to open on the next page that shows: the ad's link behind an
 * intercept dialog, or a VIP deep link. pendingOpen is cleared when it opens, so it opens once.
 */
public class MtbStartupDeepLinkLauncher {
    public static final boolean DEBUG = AdLog.DEBUG;
    public volatile boolean pendingOpen;
    public boolean showInterceptDialog;
    public Uri adData;
    public SyncLoadParams adParams;
    public ReportInfoBean dialogExtra;
    public String vipDeeplink;
}
