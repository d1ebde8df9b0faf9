package callback;

public interface PhotoDetailEventCallback {
    /** Back on the detail page: close the sub-photo view, or the page. */
    void handleBackExit();
}
