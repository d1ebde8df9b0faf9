package adinfo;

/** The ad now shown on a background-board position: its ad, idea and position ids. */
public final class AdInfo {
    public String mAdId;
    public String mIdeaId;
    public String mPostionId;
}
