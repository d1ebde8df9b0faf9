package splash;

/** The host's splash callback for the splash in progress. */
public final class SplashCallbackHolder {
    /** What the host says about its splash. */
    public interface Callback {
        /** False while the host wants the splash to stay (it then ends by skip only). */
        boolean canSplashOverNormally();

        default void onSplashClicked(String dspName, String ideaId) {
        }

        default void onSplashFailed(int errorCode, String errorMsg) {
        }
    }

    private Callback callback;

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void clear() {
        callback = null;
    }
}
