package dspconfig;

import com.renvozo.business.ads.core.dsp.adconfig.DspConfigNode;

/** Where slot configurations come from (the ad server). */
public interface ConfigSource {
    boolean isAvailable();

    /** The configuration of the slot, or null when the source has none. */
    DspConfigNode fetch(String adConfigId);
}
