package startup;

import android.net.Uri;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.ReportInfoBean;

/** A deferred splash jump: a VIP action url, or an app-feature link. */
public class StartupDeepLinkLauncher {
    public boolean enabled;
    public SyncLoadParams syncLoadParams;
    public String actionUrl;
    public Uri link;
    public ReportInfoBean reportInfoBean;
    public boolean isAppFeature;
}
