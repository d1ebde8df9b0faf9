package dsp;

/** A request to one dsp for a position. */
public class DspRequest extends AbsAdRequest {
    public String adPositionId;
    public String dspName;

    @Override
    public String getFullClassPathName() {
        return "com.renvozo.business.ads.core.cpm.custom.Custom";
    }
}
