package com.renvozo.aiphoto.common.util;

/** The backend host: the test host when asked and configured, else the release host. */
public final class HostConfig {
    private static final String RELEASE_URL = "https://aiphoto.backend";
    private static final String TEST_URL = "https://aiphoto-test.backend";

    private HostConfig() {}

    public static String getCurrentUrl(boolean https) {
        return ApplicationConfigure.isTestEnvironment() ? TEST_URL : RELEASE_URL;
    }
}
