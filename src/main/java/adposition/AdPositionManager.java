package adposition;

import com.renvozo.business.ads.core.utils.AdPositionUtils;

/** The kinds of positions, as their slot configurations give them. */
public final class AdPositionManager {
    public static final class Holder {
        public static final AdPositionManager INSTANCE = new AdPositionManager();
    }

    public boolean isRewardPosition(String adPositionId) {
        return AdPositionUtils.isRewardPosition(adPositionId);
    }
}
