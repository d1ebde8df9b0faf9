/*
 * Reports an ad load's outcome: success, or failure with code and message.
 */
package rewardad;

public interface AdLoadCallback {
    void onLoadSuccess();

    void onLoadFailure(int errorCode, String errorMsg);
}
