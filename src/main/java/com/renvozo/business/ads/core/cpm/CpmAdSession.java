package com.renvozo.business.ads.core.cpm;

import com.renvozo.business.ads.core.cpm.callback.IExecutable;

/** A finished CPM (bidding) load for a position: the winning dsp's loaded ad. */
public class CpmAdSession {
    public final String adPositionId;
    public final IExecutable winner;

    public CpmAdSession(String adPositionId, IExecutable winner) {
        this.adPositionId = adPositionId;
        this.winner = winner;
    }
}
