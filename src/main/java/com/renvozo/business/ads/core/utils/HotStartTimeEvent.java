package com.renvozo.business.ads.core.utils;

/** A hot start, at the given time in seconds. */
public class HotStartTimeEvent {
    public final long seconds;

    public HotStartTimeEvent(long seconds) {
        this.seconds = seconds;
    }
}
