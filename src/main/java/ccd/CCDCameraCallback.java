/*
 * The preview reads the screen's current settings through the getters: ratio, grid, delay shot,
 * fast shot, front camera and flash. It pushes changes and new thumbnails back through the show
 * and on methods, and the two permission methods answer with a boolean.
 */
package ccd;

import android.graphics.Bitmap;

import com.renvozo.myxj.common.component.camera.delegater.CameraDelegater;

/** What the CCD preview asks of its screen. */
public interface CCDCameraCallback {
    CameraDelegater.AspectRatioEnum getCurrentRatio();

    boolean onCameraRatioClick(CameraDelegater.AspectRatioEnum ratio);

    void showOnCameraRatioChange(CameraDelegater.AspectRatioEnum ratio);

    boolean getShowGrille();

    int getDelayShotStatus();

    boolean getFastShotStatue();

    boolean isFrontCameraOpened();

    CameraDelegater.FlashModeEnum getFlashMode();

    void showOnFlashModeChange(CameraDelegater.FlashModeEnum mode, boolean isFrontCamera);

    boolean handlePermissionDenied();

    boolean checkStoragePermission();

    void onThumbUpdate(Bitmap photo, boolean isPendingReady);
}
