package com.renvozo.business.ads.core.constants;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class MtbConstants {
    /** Dsps whose loaded ads may be cached and shown from the cache. */
    public static final List<String> CACHE_DSP_NAMES = Collections.unmodifiableList(Arrays.asList("toutiao", "gdt", "baidu"));
    public static final List<String> CACHE_DSP_NAMES_EXTRA = Collections.unmodifiableList(Arrays.asList("pangle", "admob"));

    /** What the content-flow slot shows: 2 the short-play web page, 3 the Douyin shop. */
    /** On/off switches the host sets by name (e.g. "dp_flag_new_task"); all off until set. */
    public static final class FlagConfig {
        private static final java.util.Set<String> OPEN = new java.util.concurrent.CopyOnWriteArraySet<>();

        public static boolean isOpen(String flag) {
            return flag != null && OPEN.contains(flag);
        }

        public static void setOpen(String flag, boolean open) {
            if (open) {
                OPEN.add(flag);
            } else {
                OPEN.remove(flag);
            }
        }
    }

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
