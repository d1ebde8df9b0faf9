package com.renvozo.myxj.event;

/** Posted when the user's VIP rights were loaded or changed. */
public class VipEvent {
    public final boolean isVip;

    public VipEvent(boolean isVip) {
        this.isVip = isVip;
    }
}
