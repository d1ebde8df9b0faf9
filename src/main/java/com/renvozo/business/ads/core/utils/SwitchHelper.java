/*
 * Answers switch lookups from a shared name-to-status map that other code fills with the server's
 * values.
 */
package com.renvozo.business.ads.core.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Server switches by name: "1" open, "0" closed, "-1" not sent. */
public final class SwitchHelper {
    public static final Map<String, String> switches = new ConcurrentHashMap<>();

    public static boolean isOpen(String name) {
        return "1".equals(getStatus(name));
    }

    public static String getStatus(String name) {
        // ConcurrentHashMap rejects a null key, so a null name is treated as not sent.
        String status = name == null ? null : switches.get(name);
        // A missing switch reads as "-1", so isOpen is false for it.
        return status == null ? "-1" : status;
    }
}
