/*
 * Loads the splash position's ad, then either opens the splash page with it or reports failure to
 * StartupAdManager. load records the position on the shared StartupAdManager instance and starts a
 * sync-load session whose callback is given this manager. handleError and notifyFinished end the
 * flow, and the finished flag lets only the first of them act. The callback is expected to fill
 * dspName, adData or adLoadParams before notifyFinished reads them.
 */
package com.renvozo.business.ads.core.feature.startup.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renvozo.business.ads.core.StartupAdManager;
import com.renvozo.business.ads.core.activity.AdActivity;
import com.renvozo.business.ads.core.agent.SyncLoadSessionStarter;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadSession;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.utils.AdLog;

import loadoption.AdLoadOption;

/**
 * The data side of a splash: loads the splash position's ad (and its images), then opens the
 * splash page (AdActivity) with it; a failed load tells the splash flow and opens nothing.
 */
public class StartupDataLayerManager {
    public static final boolean DEBUG = AdLog.DEBUG;

    public final Context context;
    public final String adPositionId;
    public final boolean coldStartup;
    public String dspName;
    public AdDataBean adData;
    public SyncLoadParams adLoadParams;
    public SyncLoadSession session;
    /**
     * Set by whichever of handleError or notifyFinished runs first; later calls return at once, so
     * a late error cannot follow an opened splash and a second success cannot open it twice.
     */
    private boolean finished;

    public StartupDataLayerManager(Context context, String adPositionId, boolean coldStartup) {
        this.context = context;
        this.adPositionId = adPositionId;
        this.coldStartup = coldStartup;
    }

    public void load() {
        StartupAdManager.Holder.INSTANCE.adPositionId = adPositionId;
        AdLoadOption option = new AdLoadOption(0, false, 0, adPositionId, 0, "startup", false);
        session = new SyncLoadSession(option, new StartupSyncLoadCallback(this), null);
        SyncLoadSessionStarter.start(adPositionId, session);
    }

    /**
     * fromCache is not read here.
     */
    public void handleError(int errorCode, boolean fromCache) {
        if (finished) {
            return;
        }
        finished = true;
        StartupAdManager.Holder.INSTANCE.notifyFail(errorCode, "splash load failed");
    }

    /** The splash ad is here: the splash page opens with it. */
    public static void notifyFinished(StartupDataLayerManager manager) {
        if (manager.finished) {
            return;
        }
        manager.finished = true;
        // The extras carry the cold-start flag and the load params. adData goes in when present,
        // else a non-empty dspName, else neither.
        Intent intent = new Intent(manager.context, AdActivity.class);
        intent.putExtra("bundle_cold_start_up", manager.coldStartup);
        intent.putExtra("startup_ad_params", manager.adLoadParams);
        if (manager.adData != null) {
            intent.putExtra("startup_ad_data", manager.adData);
        } else if (!TextUtils.isEmpty(manager.dspName)) {
            intent.putExtra("startup_dsp_name", manager.dspName);
        }
        // Needed because context may not be an Activity, and starting an activity from a
        // non-activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        StartupAdManager.Holder.INSTANCE.setShowing(true);
        manager.context.startActivity(intent);
    }
}
