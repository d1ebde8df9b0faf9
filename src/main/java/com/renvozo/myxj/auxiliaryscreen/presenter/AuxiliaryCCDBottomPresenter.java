/*
 * Bottom-bar presenter whose only shown work is keeping the camera manager given to
 * setCameraController, replacing any earlier one.
 */
package com.renvozo.myxj.auxiliaryscreen.presenter;

import com.renvozo.myxj.auxiliaryscreen.contract.IAuxiliaryCCDBottomContract;

import cameramanager.BaseCameraManager;

public class AuxiliaryCCDBottomPresenter extends IAuxiliaryCCDBottomContract.AbsICCDCameraBottomPresenter {
    BaseCameraManager cameraController;

    @Override
    public void setCameraController(BaseCameraManager controller) {
        cameraController = controller;
    }
}
