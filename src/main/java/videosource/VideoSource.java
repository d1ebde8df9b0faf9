package videosource;

/** Where a cached video comes from. */
public class VideoSource {
    public String url;
}
