/*
 * Receives the steps of a load as SyncLoadSession reports them: onStartToLoadNetAd and
 * onAdDataLoadStart before the server request, then either onLoadFailed or onSyncResponse,
 * onAdDataLoadSuccess and onAdLoadSuccess in that order; a destroyed session reports none of
 * these.
 */
package com.renvozo.business.ads.core.agent;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.AdIdxBean;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.cpm.CpmAdSession;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;

/** The steps of one ad load (SyncLoadSession), told on the main thread. */
public interface SyncLoadSessionCallback {
    /**
     * Params arrive already filled with the ad id, idea id, index bean, dsp name and reserve flag
     * from the server's answer.
     */
    void onSyncResponse(SyncLoadParams params);

    /**
     * SyncLoadSession passes isAdDataFailure true and errorCode 20004 (ERROR_NO_AD) when the
     * server has no ad, and reports no later steps for that load.
     */
    void onLoadFailed(SyncLoadParams params, boolean isAdDataFailure, int errorCode);

    String adRequestStatus(boolean isPrerenderStart);

    void onStartToLoadNetAd(SyncLoadParams params);

    void onAdDataLoadStart(SyncLoadParams params);

    void onAdDataLoadSuccess(SyncLoadParams params, AdDataBean adDataBean);

    void onAdLoadSuccess(SyncLoadParams params, AdDataBean adDataBean);

    void onCpmRenderFailed(SyncLoadParams params);

    void onCustomAd(SyncLoadParams params);

    void onCpmCacheHitSuccess(SyncLoadParams params, int scheduleCount, String adPositionId, String dspName,
                              AdIdxBean.PriorityBean priorityBean, MtbClickCallback clickCallback, ICpmListener cpmListener);

    void onRequestSdkAfterSyncload(SyncLoadParams params);

    void onBeforeDisplayPrefetch(SyncLoadParams params);

    void onLoadCpmSuccess(SyncLoadParams params, CpmAdSession cpmSession, String dspName, AdDataBean adDataBean);

    boolean onCheckTimeout();
}
