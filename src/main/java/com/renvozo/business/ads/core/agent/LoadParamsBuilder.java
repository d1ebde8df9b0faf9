/*
 * A plain holder of request settings, read by AdAgent.refresh.
 */
package com.renvozo.business.ads.core.agent;

import java.util.Map;

import rewardad.AdLoadCallback;

/** What a slot refresh asks for. */
public class LoadParamsBuilder {
    /**
     * Becomes the agent's config id only when it has none of its own.
     */
    public String adPositionId;
    public Map<String, String> extras;
    public boolean linkageEnabled;
    public boolean forceRefresh;
    public long delay;
    public AdLoadCallback callback;
}
