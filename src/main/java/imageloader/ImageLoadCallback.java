package imageloader;

/** Outcome of loading an ad image. */
public interface ImageLoadCallback {
    void catchException(Throwable throwable, String url);

    default void onSuccess(String url) {
    }
}
