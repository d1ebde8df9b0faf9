package dsp;

/** A request to one dsp for a position. */
public class DspRequest {
    public String adPositionId;
    public String dspName;
}
