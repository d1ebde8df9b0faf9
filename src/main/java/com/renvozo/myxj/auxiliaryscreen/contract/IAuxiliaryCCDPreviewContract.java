/*
 * Declares the CCD preview presenter. It is bound to the preview fragment and is also a
 * SimpleCameraPresenter. It exposes the camera controller, the fast-shot flag, recording start and
 * stop, and aspect-ratio changes.
 */
package com.renvozo.myxj.auxiliaryscreen.contract;

import com.renvozo.mvp.base.view.MvpBasePresenter;
import com.renvozo.myxj.auxiliaryscreen.fragment.AuxiliaryCCDPreviewFragment;
import com.renvozo.myxj.common.component.camera.simplecamera.SimpleCameraPresenter;

import cameramanager.BaseCameraManager;

public interface IAuxiliaryCCDPreviewContract {
    abstract class AbsCCDCameraPreviewPresenter extends MvpBasePresenter<AuxiliaryCCDPreviewFragment> implements SimpleCameraPresenter {
        public abstract BaseCameraManager getCameraController();

        public abstract boolean isFastShotEnabled();

        public abstract boolean startRecord();

        /** Ends the recording; returns the clip's path, or null. */
        public abstract String stopRecord();

        public abstract void changeAspectRatio(Object ratio, boolean animate);
    }
}
