package dsp;

/** Who supplies a slot's ads; destroyed with the slot. */
public interface DspAgent {
    void destroy();
}
