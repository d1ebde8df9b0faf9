/*
 * Shows the camera preview and drives the shared camera manager that its presenter hands out.
 * onResume opens the camera when the camera permission is held and otherwise asks for it once; a
 * granted answer then opens it from onRequestPermissionsResult. Opening, switching and ending a
 * recording each report to the hosting activity only through the callback interfaces that activity
 * implements, so an activity lacking one hears nothing. The preview and front-flash views are
 * looked up in onCreateView, and the helpers that use the preview view return null or do nothing
 * until then.
 */
package com.renvozo.myxj.auxiliaryscreen.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.renvozo.mvp.base.view.MvpBasePresenter;
import com.renvozo.myxj.auxiliaryscreen.contract.IAuxiliaryCCDPreviewContract;
import com.renvozo.myxj.auxiliaryscreen.presenter.AuxiliaryCCDPreviewPresenter;
import com.renvozo.myxj.ccdcamera.data.CCDVideoInput;
import com.renvozo.myxj.common.component.camera.CameraComponentCallback;
import com.renvozo.myxj.common.component.camera.delegater.CameraDelegater;
import com.renvozo.myxj.common.component.camera.simplecamera.SimpleCameraCallback;
import com.renvozo.myxj.common.fragment.AbsMyxjMvpBaseFragment;
import com.renvozo.myxj.common.util.PermissionUtils;
import com.renvozo.myxj.util.PermissionUtil;
import com.renvozo.sencecamera.R;

import java.util.ArrayList;
import java.util.List;

import ccd.CCDBottomCallback;
import ccd.CCDPreviewCallback;

/** The CCD camera's preview: opens the camera once allowed, takes pictures and clips. */
public class AuxiliaryCCDPreviewFragment extends AbsMyxjMvpBaseFragment<Object, IAuxiliaryCCDPreviewContract.AbsCCDCameraPreviewPresenter>
        implements CCDPreviewCallback, SimpleCameraCallback {
    /**
     * Request codes passed to requestPermissions; onRequestPermissionsResult acts only on
     * REQUEST_CAMERA, so a storage answer opens nothing here.
     */
    static final int REQUEST_STORAGE = 18;
    static final int REQUEST_CAMERA = 19;

    /** Where the camera picture sits on the screen. */
    public static class PreviewPosition {
        public final Rect mPreviewCameraRect = new Rect();
    }

    /**
     * Registered components, kept unique by equals: registering the same object twice leaves one
     * entry.
     */
    private final List<Object> components = new ArrayList<>();
    private View previewView;
    private View frontFlashView;
    private CameraDelegater.FlashModeEnum flashMode = CameraDelegater.FlashModeEnum.OFF;
    /**
     * Makes onResume ask at most once per fragment instance: the permission dialog pauses and
     * resumes the screen, so without this flag a denial would ask again on every return.
     */
    private boolean cameraPermissionRequested;

    @Override
    protected MvpBasePresenter createPresenter() {
        return new AuxiliaryCCDPreviewPresenter();
    }

    public void registerComponent(Object component) {
        if (!components.contains(component)) {
            components.add(component);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.myxj_ccd_preview, container, false);
        previewView = root.findViewById(R.id.v_ccd_preview_surface);
        frontFlashView = root.findViewById(R.id.v_ccd_front_flash);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (PermissionUtils.hasCameraPermission(requireContext())) {
            openCamera();
        } else if (!cameraPermissionRequested) {
            cameraPermissionRequested = true;
            requestCameraPermission();
        }
    }

    private void openCamera() {
        // The early return keeps a second resume, or a grant arriving while the camera is already
        // open, from opening again and repeating the three callbacks below.
        if (getPresenter().getCameraController().isOpened()) {
            return;
        }
        getPresenter().getCameraController().open(false);
        // The three events go out in this order as soon as open returns, with the preview-started
        // and first-frame flags fixed at true.
        if (getActivity() instanceof CameraComponentCallback) {
            CameraComponentCallback callback = (CameraComponentCallback) getActivity();
            callback.onCameraOpenSuccess();
            callback.afterCameraStartPreview(true);
            callback.onFirstFrameAvailable(true);
        }
    }

    @Override
    public boolean isBusyStatus() {
        // Busy exactly while the camera manager reports a recording in progress.
        return getPresenter().getCameraController().isRecording();
    }

    /** Seconds of the timed shot (argument "delay_shot"); 0 shoots at once. */
    public int getDelayShotStatus() {
        // Without arguments, or without the key, the result is 0; arguments holding delay_shot = 3
        // give 3.
        return getArguments() != null ? getArguments().getInt("delay_shot", 0) : 0;
    }

    public boolean isFrontCameraOpened() {
        return getPresenter().getCameraController().isFront();
    }

    public CameraDelegater.FlashModeEnum getFlashMode() {
        return flashMode;
    }

    public View getFrontFlashView() {
        return frontFlashView;
    }

    public PreviewPosition getPreviewPosition() {
        // Null until onCreateView has found the preview view.
        if (previewView == null) {
            return null;
        }
        // Each call builds a new object, so callers may keep or change it; the rectangle is the
        // preview's visible part in global coordinates.
        PreviewPosition position = new PreviewPosition();
        previewView.getGlobalVisibleRect(position.mPreviewCameraRect);
        return position;
    }

    public void setPreviewRotation(float rotation) {
        if (previewView != null) {
            previewView.setRotation(rotation);
        }
    }

    public void refreshPreviewLayout() {
        if (previewView != null) {
            previewView.requestLayout();
        }
    }

    public void requestStoragePermission() {
        // Asks only for the storage permissions still denied, under REQUEST_STORAGE.
        requestPermissions(PermissionUtil.getDeniedStoragePermissions(requireContext()).toArray(new String[0]), REQUEST_STORAGE);
    }

    public void requestCameraPermission() {
        requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read, which matches the single CAMERA permission that
        // requestCameraPermission asks for; a denial or an empty result from a cancelled request
        // leaves the camera closed.
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    public boolean onSwitchCameraClick() {
        // The activity is looked up once so the before and after calls go to the same callback.
        CameraComponentCallback callback = getActivity() instanceof CameraComponentCallback ? (CameraComponentCallback) getActivity() : null;
        if (callback != null) {
            // beforeSwitchCamera is sent even when the switch then fails; afterSwitchCamera
            // follows only a successful one.
            callback.beforeSwitchCamera();
        }
        boolean switched = getPresenter().getCameraController().switchCamera();
        if (switched && callback != null) {
            callback.afterSwitchCamera();
        }
        return switched;
    }

    /** Ends the recording: the bottom bar goes back to idle and the clip is saved. */
    public void onVideoRecordEnd() {
        // stopRecord returns the clip's path, or null when nothing was produced.
        String clip = getPresenter().stopRecord();
        if (getActivity() instanceof CCDBottomCallback) {
            CCDBottomCallback callback = (CCDBottomCallback) getActivity();
            // The bottom bar is reset even when there is no clip; saving needs both a path and an
            // activity implementing CCDBottomCallback.
            callback.resetVideoRecordView();
            if (clip != null) {
                callback.saveVideo(new CCDVideoInput(clip));
            }
        }
    }
}
