package dspconfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Makes a dsp's adapter by name; host-defined (custom) dsps register their maker here. */
public class DspFactory {
    public interface Maker {
        Object create(String adPositionId);
    }

    public static final Map<String, Maker> makers = new ConcurrentHashMap<>();

    public Object create(String adPositionId, String dspName) {
        Maker maker = dspName == null ? null : makers.get(dspName);
        return maker == null ? null : maker.create(adPositionId);
    }
}
