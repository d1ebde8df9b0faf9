/*
 * Serves the preview fragment with the shared camera manager and turns its output into album
 * items. takePicture grabs a frame, saves it through Gallery and, only after a successful save,
 * sends the bitmap as a thumbnail to the activity if it implements CCDCameraCallback. Recording
 * start and stop pass straight through to the camera manager, and an aspect-ratio change only asks
 * the preview view to lay out again.
 */
package com.renvozo.myxj.auxiliaryscreen.presenter;

import android.graphics.Bitmap;

import com.renvozo.myxj.auxiliaryscreen.contract.IAuxiliaryCCDPreviewContract;
import com.renvozo.myxj.auxiliaryscreen.fragment.AuxiliaryCCDPreviewFragment;

import cameramanager.BaseCameraManager;
import ccd.CCDCameraCallback;
import gallery.Gallery;

/** The CCD preview's presenter: pictures and clips from the camera into the album. */
public class AuxiliaryCCDPreviewPresenter extends IAuxiliaryCCDPreviewContract.AbsCCDCameraPreviewPresenter {
    /**
     * Taken from BaseCameraManager.getInstance() when the presenter is built; the fragment reaches
     * the camera only through getCameraController.
     */
    private final BaseCameraManager camera = BaseCameraManager.getInstance();

    @Override
    public BaseCameraManager getCameraController() {
        return camera;
    }

    @Override
    public boolean isFastShotEnabled() {
        return false;
    }

    @Override
    public boolean takePicture(int orientation, boolean withSound) {
        Bitmap frame = camera.takePicture();
        // Fails with false when the camera yields no frame or the album save returns null; no
        // thumbnail update happens then.
        if (frame == null || Gallery.savePhoto(frame) == null) {
            return false;
        }
        AuxiliaryCCDPreviewFragment view = getView();
        if (view != null && view.getActivity() instanceof CCDCameraCallback) {
            ((CCDCameraCallback) view.getActivity()).onThumbUpdate(frame, true);
        }
        return true;
    }

    @Override
    public boolean startRecord() {
        return camera.startRecord();
    }

    @Override
    public String stopRecord() {
        return camera.stopRecord();
    }

    @Override
    public void changeAspectRatio(Object ratio, boolean animate) {
        if (getView() != null) {
            getView().refreshPreviewLayout();
        }
    }
}
