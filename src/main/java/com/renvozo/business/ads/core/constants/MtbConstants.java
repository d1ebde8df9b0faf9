package com.renvozo.business.ads.core.constants;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class MtbConstants {
    /** Dsps whose loaded ads may be cached and shown from the cache. */
    public static final List<String> CACHE_DSP_NAMES = Collections.unmodifiableList(Arrays.asList("toutiao", "gdt", "baidu"));
    public static final List<String> CACHE_DSP_NAMES_EXTRA = Collections.unmodifiableList(Arrays.asList("pangle", "admob"));

    /** Feature flags from the server, by name. */
    public static final class FlagConfig {
        public static final java.util.Map<String, Boolean> flags = new java.util.concurrent.ConcurrentHashMap<>();

        public static boolean isOpen(String name) {
            return Boolean.TRUE.equals(flags.get(name));
        }
    }

    /** What the content-flow slot shows: 2 the short-play web page, 3 the Douyin shop. */
    public static final class FlowMode {
        private static int mode;

        public static int getMode() {
            return mode;
        }

        public static void setMode(int value) {
            mode = value;
        }
    }
}
