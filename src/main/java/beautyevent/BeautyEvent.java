package beautyevent;

/** A download or part event of a beauty item: its progress in percent and state. */
public class BeautyEvent {
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAILED = 3;

    public int state;
    public int progress;

    public BeautyEvent(int state, int progress) {
        this.state = state;
        this.progress = progress;
    }
}
