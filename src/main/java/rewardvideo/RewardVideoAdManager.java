/*
 * A process-wide singleton, reached through Holder.INSTANCE, that keeps per-position caches of
 * loaded own reward videos and dsp schedules in concurrent maps, plus the caller's show callback.
 */
package rewardvideo;

import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo;
import com.renvozo.business.ads.utils.AdLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rewardad.RewardAdShowCallback;
import rewardcache.RewardVideoCache;

/** Loaded reward videos by position (own ads and dsp schedules) and the show in progress. */
public final class RewardVideoAdManager {
    public static final boolean DEBUG = AdLog.DEBUG;
    public final Map<String, RewardVideoCache> videoCaches = new ConcurrentHashMap<>();
    public final Map<String, DspScheduleInfo.DspSchedule> dspSchedules = new ConcurrentHashMap<>();
    public RewardAdShowCallback showCallback;

    public static final class Holder {
        public static final RewardVideoAdManager INSTANCE = new RewardVideoAdManager();
    }

    public void clearAdCache(String adPositionId) {
        // Removes both the own video and the dsp schedule for a position, so a later show finds
        // neither; a null id is skipped because ConcurrentHashMap rejects null keys.
        if (adPositionId != null) {
            videoCaches.remove(adPositionId);
            dspSchedules.remove(adPositionId);
        }
    }
}
