/*
 * Receives whether a slot configuration load ended with the configuration present.
 */
package dspconfig;

public interface ConfigLoadCallback {
    void onCompleted(boolean isSuccess);
}
