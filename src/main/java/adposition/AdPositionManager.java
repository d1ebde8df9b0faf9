package adposition;

import dspconfig.DspConfigManager;

/** The kinds of positions, as their slot configurations give them. */
public final class AdPositionManager {
    public static final class Holder {
        public static final AdPositionManager INSTANCE = new AdPositionManager();
    }

    public boolean isRewardPosition(String adPositionId) {
        return DspConfigManager.Holder.INSTANCE.isRewardPosition(adPositionId);
    }
}
