package com.renvozo.library.analytics.base.content;

/** Analytics switches that can be turned off before the privacy agreement. */
public enum Switcher {
    NETWORK
}
