package contract;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;

/** The reward video screen as its presenter sees it. */
public interface RewardVideoViewContract {
    void openVolume();

    void bindAdData(SyncLoadParams params, AdDataBean adDataBean);

    void resumePlayer();

    boolean isRewarded();
}
