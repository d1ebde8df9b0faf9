/*
 * Bridges the topic data singleton and the CCD screen. attachView installs a listener that, when
 * topics arrive, hides the loading state, shows the current topic's icon and applies pending
 * material. onViewStart makes the same two view calls at once when a current topic already exists.
 * retryLoadTopics asks the topic API again, onFinish releases the camera manager set through
 * setCameraController, and onDestroy removes the listener before detaching the view.
 */
package com.renvozo.myxj.auxiliaryscreen.presenter;

import com.renvozo.meiyancamera.bean.CCDTopicBean;
import com.renvozo.myxj.auxiliaryscreen.contract.IAuxiliaryCCDContract;
import com.renvozo.myxj.ccdcamera.api.CCDTopicApi;

import java.util.List;

import cameramanager.BaseCameraManager;
import topic.CCDTopicDataManager;

/** The CCD screen's presenter: topics from the API and the shared camera. */
public class AuxiliaryCCDPresenter extends IAuxiliaryCCDContract.AbsCCDCameraPresenter {
    private BaseCameraManager cameraController;
    private boolean videoMode;

    @Override
    public void attachView(IAuxiliaryCCDContract.CCDCameraView view) {
        super.attachView(view);
        // The manager holds a single listener field, so attaching replaces whatever listener was
        // there.
        CCDTopicDataManager.getInstance().listener = new CCDTopicDataManager.Listener() {
            @Override
            public void onTopicsLoaded(List<CCDTopicBean> topics) {
                // The view may be gone by the time topics arrive, hence the null check.
                IAuxiliaryCCDContract.CCDCameraView v = getView();
                if (v != null) {
                    v.dismissLoading();
                    v.showTopicIcon(CCDTopicDataManager.getInstance().currentTopic);
                    v.applyPendingMaterial(true);
                }
            }

            @Override
            public void onTopicsFailed() {
            }
        };
    }

    @Override
    public void setCameraController(BaseCameraManager controller) {
        cameraController = controller;
    }

    @Override
    public void onFinish() {
        // Null when no camera manager was ever set.
        if (cameraController != null) {
            cameraController.release();
        }
    }

    @Override
    public void retryLoadTopics() {
        CCDTopicApi.getInstance().requestTopics(true, true);
    }

    @Override
    public void onViewStart() {
        CCDTopicDataManager topics = CCDTopicDataManager.getInstance();
        // With no current topic yet, nothing is shown here; the listener shows it once topics
        // load.
        if (topics.currentTopic != null && getView() != null) {
            getView().showTopicIcon(topics.currentTopic);
            getView().applyPendingMaterial(true);
        }
    }

    @Override
    public void setVideoMode(boolean video) {
        videoMode = video;
    }

    @Override
    public void onDestroy() {
        // Cleared first so the singleton stops pointing at this presenter before the view is
        // dropped.
        CCDTopicDataManager.getInstance().listener = null;
        detachView();
    }
}
