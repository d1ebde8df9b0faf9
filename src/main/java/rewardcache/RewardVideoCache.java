package rewardcache;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;

/** A loaded reward video of the SDK's own (not a dsp's), waiting to be shown. */
public class RewardVideoCache {
    public SyncLoadParams loadParams;
    public AdDataBean adDataBean;
}
