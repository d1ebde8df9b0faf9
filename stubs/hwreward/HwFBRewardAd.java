// Stand-in for the Huawei full-screen reward ad SDK, which is not in this build. It records each
// reward ad it is asked to show (by position) and fails the show for a finished page.
package hwreward;

import android.app.Activity;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rewardad.RewardAdShowCallback;

public class HwFBRewardAd {
    public static final List<String> shown = new CopyOnWriteArrayList<>();
    public final AdDataBean adData;
    public final SyncLoadParams params;

    public HwFBRewardAd(AdDataBean adData, SyncLoadParams params, Object listener) {
        this.adData = adData;
        this.params = params;
    }

    public void showReward(Activity activity, RewardAdShowCallback callback) {
        if (activity == null || activity.isFinishing()) {
            callback.onShowFailure(-1008, "activity not valid");
            return;
        }
        shown.add(params == null ? "" : params.getAdPositionId());
    }
}
