package com.renvozo.business.ads.meitu.utils;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.dsp.adconfig.DspConfigNode;

import dspconfig.DspConfigManager;

public final class MtbBoardUtil {
    /** Whether the ad belongs to a background (big board) template position, drawn by the host. */
    public static boolean isTemplateBoard(SyncLoadParams params) {
        if (params == null) {
            return false;
        }
        DspConfigNode node = DspConfigManager.Holder.INSTANCE.getConfigNode(params.getAdPositionId());
        return node != null && DspConfigNode.TYPE_BACKGROUND.equals(node.position_type);
    }
}
