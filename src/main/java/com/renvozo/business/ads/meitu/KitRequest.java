package com.renvozo.business.ads.meitu;

/** A render request of the ad kit: the position and dsp it draws for. */
public class KitRequest {
    public String adPositionId;
    public String dspName;
}
