package com.renvozo.aiphoto.aiphotography;

import aiphotostub.HostBridge;

/** The module's entry: the host app bridge it reports pages and limits to. */
public final class AiPhotography {
    public static AiPhotographyApp app = new HostBridge();

    private AiPhotography() {}

    public static AiPhotographyApp getApp() { return app; }
}
