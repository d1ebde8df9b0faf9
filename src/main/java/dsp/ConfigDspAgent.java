package dsp;

import com.renvozo.business.ads.utils.AdLog;

/** The default dsp agent: the slot's ads come from the position configured for adConfigId. */
public class ConfigDspAgent implements DspAgent {
    public static final boolean DEBUG = AdLog.DEBUG;
    public String adConfigId;

    @Override
    public void destroy() {
        adConfigId = null;
    }
}
