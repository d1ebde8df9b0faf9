/*
 * Receives a full-screen interstitial's show failure as a code and a message.
 */
package interstitialad;

public interface FullInterstitialShowCallback {
    void onShowFailure(int errorCode, String errorMsg);
}
