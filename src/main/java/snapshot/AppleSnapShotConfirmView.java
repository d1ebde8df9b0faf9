/*
 * A view contract for the snapshot confirm screen: permissions, result and progress.
 */
package snapshot;

public interface AppleSnapShotConfirmView {
    void requestStoragePermission();

    void showPermissionDeniedDialog(String[] permissions);

    void showResultFragment();

    void setProgress(long progress);
}
