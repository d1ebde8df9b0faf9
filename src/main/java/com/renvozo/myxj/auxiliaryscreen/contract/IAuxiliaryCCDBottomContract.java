/*
 * Declares the CCD bottom bar presenter, which must accept the camera controller it works with.
 */
package com.renvozo.myxj.auxiliaryscreen.contract;

import com.renvozo.mvp.base.view.MvpBasePresenter;

import cameramanager.BaseCameraManager;

public interface IAuxiliaryCCDBottomContract {
    abstract class AbsICCDCameraBottomPresenter extends MvpBasePresenter<Object> {
        public abstract void setCameraController(BaseCameraManager controller);
    }
}
