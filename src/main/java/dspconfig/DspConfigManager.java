package dspconfig;

import com.renvozo.business.ads.core.dsp.adconfig.DspConfigNode;
import com.renvozo.business.ads.utils.AdLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Slot configurations by config id, fetched from the config source on first use and kept; the
 * position id and kind of a slot are read from here.
 */
public final class DspConfigManager {
    public static final boolean DEBUG = AdLog.DEBUG;
    public final Map<String, DspConfigNode> nodes = new ConcurrentHashMap<>();
    public ConfigSource configSource = adserver.AdServer.INSTANCE;
    private volatile boolean loaded;

    public static final class Holder {
        public static final DspConfigManager INSTANCE = new DspConfigManager();
    }

    /** Makes sure the slot's configuration is here, then reports whether it is. */
    public void load(String adConfigId, ConfigLoadCallback callback) {
        DspConfigNode node = getConfigNode(adConfigId);
        if (node == null && adConfigId != null && configSource != null && configSource.isAvailable()) {
            node = configSource.fetch(adConfigId);
            if (node != null) {
                node.mAdConfigId = adConfigId;
                nodes.put(adConfigId, node);
            }
            loaded = true;
        }
        callback.onCompleted(node != null);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** The node for a config id, or else the node whose position id it is. */
    public DspConfigNode getConfigNode(String id) {
        if (id == null) {
            return null;
        }
        DspConfigNode node = nodes.get(id);
        if (node != null) {
            return node;
        }
        for (DspConfigNode n : nodes.values()) {
            if (id.equals(n.mAdPositionId)) {
                return n;
            }
        }
        return null;
    }

    private boolean isType(String id, String type) {
        DspConfigNode node = getConfigNode(id);
        return node != null && type.equals(node.position_type);
    }

    public boolean isSplashPosition(String adPositionId) {
        return isType(adPositionId, DspConfigNode.TYPE_SPLASH);
    }

    public boolean isSplashConfig(String adConfigId) {
        DspConfigNode node = adConfigId == null ? null : nodes.get(adConfigId);
        return node != null && DspConfigNode.TYPE_SPLASH.equals(node.position_type);
    }

    public boolean isMainScreenPosition(String adPositionId) {
        return isType(adPositionId, DspConfigNode.TYPE_MAIN_SCREEN);
    }

    public boolean isInterstitialPosition(String adPositionId) {
        return isType(adPositionId, DspConfigNode.TYPE_INTERSTITIAL);
    }

    public boolean isRewardPosition(String adPositionId) {
        return isType(adPositionId, DspConfigNode.TYPE_REWARD);
    }

    public boolean isFixedPosition(String adPositionId) {
        return isType(adPositionId, DspConfigNode.TYPE_FIXED);
    }
}
