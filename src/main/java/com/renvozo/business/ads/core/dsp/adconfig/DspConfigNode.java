package com.renvozo.business.ads.core.dsp.adconfig;

/** The configuration of one ad slot (config id): its position, page and kind. */
public class DspConfigNode {
    public static final String TYPE_SPLASH = "splash";
    public static final String TYPE_MAIN_SCREEN = "main_screen";
    public static final String TYPE_INTERSTITIAL = "interstitial";
    public static final String TYPE_FIXED = "fixed";
    public static final String TYPE_BACKGROUND = "background";
    public static final String TYPE_REWARD = "reward";

    public String mAdConfigId;
    public String mAdPositionId;
    public String mPageId;
    public String ad_config_origin;
    public String position_setting_version;
    public String position_type;
    /** The position's entry for the SDK's own dsp: its ui_type and bundle. */
    public DspNode dspNode;
    /** True when the node comes from the app's built-in config, not from the server. */
    public boolean fromLocal;

    public boolean isConfigNodeFromLocal() {
        return fromLocal;
    }
}
