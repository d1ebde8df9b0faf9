/*
 * Receives the outcome of loading a full-screen interstitial: success, or failure with a code and
 * message.
 */
package interstitialad;

public interface FullInterstitialLoadCallback {
    void onLoadSuccess();

    void onLoadFailure(int errorCode, String errorMsg);
}
