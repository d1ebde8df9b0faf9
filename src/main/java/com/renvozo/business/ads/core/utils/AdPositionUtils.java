package com.renvozo.business.ads.core.utils;

import com.renvozo.business.ads.core.StartupAdManager;
import com.renvozo.business.ads.core.dsp.adconfig.DspConfigNode;

import dspconfig.DspConfigManager;

/** The kind of a position, from its slot configuration. */
public final class AdPositionUtils {
    private static String type(String adPositionId) {
        DspConfigNode node = DspConfigManager.Holder.INSTANCE.getConfigNode(adPositionId);
        return node == null ? null : node.position_type;
    }

    /** A splash position by its configuration, or the one the splash flow loads. */
    public static boolean isSplashPosition(String adPositionId) {
        return DspConfigNode.TYPE_SPLASH.equals(type(adPositionId))
                || adPositionId != null && adPositionId.equals(StartupAdManager.Holder.INSTANCE.adPositionId);
    }

    public static boolean isSplash(String adPositionId) {
        return isSplashPosition(adPositionId);
    }

    public static boolean isBackgroundPosition(String adPositionId) {
        return DspConfigNode.TYPE_BACKGROUND.equals(type(adPositionId));
    }

    /** Splash and background positions are drawn by their own pages, not by a slot. */
    public static boolean isSpecialPosition(String adPositionId) {
        return isSplashPosition(adPositionId) || isBackgroundPosition(adPositionId);
    }
}
