package callback;

/** The half-screen web page opened from an ad was closed. */
public interface DialogWebviewDismissCallback {
    void onDismiss();
}
