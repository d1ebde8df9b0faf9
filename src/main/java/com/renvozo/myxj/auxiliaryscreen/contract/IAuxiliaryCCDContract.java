/*
 * Pairs the CCD camera screen's view with its abstract presenter. The view shows topic icons,
 * tips, loading state and orientation changes. The presenter takes the camera controller and
 * handles lifecycle steps, topic reloads and the photo/video mode switch.
 */
package com.renvozo.myxj.auxiliaryscreen.contract;

import android.app.Activity;

import com.renvozo.meiyancamera.bean.CCDTopicBean;
import com.renvozo.mvp.base.view.MvpBasePresenter;

import cameramanager.BaseCameraManager;

public interface IAuxiliaryCCDContract {
    interface CCDCameraView {
        Activity getActivity();

        void showTopicIcon(CCDTopicBean bean);

        void dismissLoading();

        void applyPendingMaterial(boolean fromLoad);

        void onDeviceOrientationChanged(int orientation);

        void showTopTip(CharSequence text, boolean autoCancel);

        void dismissSnackTip(int contentType, int animType);
    }

    abstract class AbsCCDCameraPresenter extends MvpBasePresenter<CCDCameraView> {
        public abstract void setCameraController(BaseCameraManager controller);

        public abstract void onFinish();

        public abstract void retryLoadTopics();

        public abstract void onViewStart();

        public abstract void setVideoMode(boolean video);
    }
}
