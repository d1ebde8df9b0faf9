/*
 * A single no-argument callback; implementers put their reaction to the dismissal in onDismiss.
 */
package callback;

public interface DialogWebviewDismissCallback {
    void onDismiss();
}
