package com.renvozo.business.ads.meitu.ui.generator.builder;

import com.renvozo.business.ads.utils.AdLog;

/** Debug log of a builder step and its arguments. */
public final class ArgsLog {
    private ArgsLog() {
    }

    public static void log(String prefix, Object args, String suffix, String tag) {
        AdLog.d(tag, prefix + args + suffix);
    }
}
