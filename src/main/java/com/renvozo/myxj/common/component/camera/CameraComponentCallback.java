package com.renvozo.myxj.common.component.camera;

/** Camera lifecycle events a screen hears from its camera component. */
public interface CameraComponentCallback {
    void onCameraOpenSuccess();

    void beforeCameraStartPreview();

    void afterCameraStartPreview(boolean success);

    void beforeSwitchCamera();

    void afterSwitchCamera();

    void onCameraClosed();

    void afterAspectRatioChanged();

    boolean onPreviewTap(boolean focusSuccess);

    void onFirstFrameAvailable(boolean isHasFirstFrame);
}
