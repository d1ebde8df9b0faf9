/*
 * Declares the camera screen's presenter as an abstract MvpBasePresenter with an untyped view. It
 * takes the current look, holds the effect helper it is given, and covers joining snapshot video,
 * auto-saving snapshots, clearing the cache, storing suit parameters, start, and releasing
 * effects.
 */
package com.renvozo.myxj.applecamera.contract;

import com.renvozo.mvp.base.view.MvpBasePresenter;
import com.renvozo.myxj.applecamera.bean.AppleModeFilterBean;
import com.renvozo.myxj.applecamera.effect.AppleEffectHelper;

public interface IAppleCameraContract {
    abstract class AbsAppleCameraPresenter extends MvpBasePresenter<Object> {
        public abstract void setCurrentMode(AppleModeFilterBean filterBean);

        public abstract AppleEffectHelper getEffectHelper();

        public abstract void setEffectHelper(AppleEffectHelper effectHelper);

        public abstract void joinVideoToSnapshot(String tempPath, String videoSavePath);

        public abstract void clearCache();

        public abstract void storeSuitParams();

        public abstract void onStart();

        public abstract void releaseEffects();

        public abstract void autoSaveSnapshot(String imagePath);
    }
}
