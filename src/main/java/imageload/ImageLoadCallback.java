package imageload;

/** Result of an ad image load. */
public interface ImageLoadCallback {
    default void onSuccess(String path) {
    }

    void catchException(Throwable e, String message);
}
