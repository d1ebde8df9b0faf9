package slide;

import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.business.ads.core.StartupAdManager;
import com.renvozo.business.ads.core.activity.AdActivity;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.ElementsBean;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.ui.widget.AdSingleMediaViewGroup;

import java.lang.ref.WeakReference;
import java.util.Map;

import analytics.ClickReporter;

/**
 * The jump a slide (or slide click) on the splash asks for: the splash goes on to the host's page,
 * then the ad's link opens over it; a click also counts as a splash click.
 */
public final class PendingJumpTask implements Runnable {
    public WeakReference<AdActivity> activityRef;
    public SyncLoadParams syncLoadParams;
    public AdDataBean adData;
    public String linkInstructions;
    public KitRequest request;
    public Map params;
    public ElementsBean elementsBean;
    public boolean isClickAction;

    @Override
    public void run() {
        AdActivity activity = activityRef == null ? null : activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.jumpDirectly();
        if (!TextUtils.isEmpty(linkInstructions)) {
            ClickReporter.Deeplink.report(syncLoadParams, adData, linkInstructions, params);
            AdSingleMediaViewGroup.launchByUri(activity, Uri.parse(linkInstructions), syncLoadParams,
                    syncLoadParams == null ? null : syncLoadParams.getReportInfoBean(), null);
        }
        if (isClickAction && syncLoadParams != null) {
            StartupAdManager.Holder.INSTANCE.callSplashFlowADClicked(syncLoadParams.getDspName(), syncLoadParams.getAdIdeaId(), false);
        }
    }
}
