/*
 * Pairs the adjust panel's view, which supplies its activity and aspect ratio and shows a palette
 * list, with an abstract presenter, typed to that view through MvpBasePresenter, that loads
 * palettes, takes an intensity, and applies the effect.
 */
package com.renvozo.myxj.applecamera.contract;

import android.app.Activity;

import com.renvozo.meiyancamera.bean.AppleBeautyPaletteBean;
import com.renvozo.mvp.base.view.MvpBasePresenter;
import com.renvozo.myxj.common.component.camera.delegater.CameraDelegater;

import java.util.List;

public interface IAppleAdjustItemContract {
    interface IAppleAdjustItemView {
        Activity getActivity();

        CameraDelegater.AspectRatioEnum getCurrentRatio();

        void showPaletteList(List<AppleBeautyPaletteBean> list);
    }

    abstract class AbsIAppleAdjustItemPresenter extends MvpBasePresenter<IAppleAdjustItemView> {
        public abstract void loadPaletteList();

        public abstract void updateIntensity(int progress);

        public abstract void applyEffect();
    }
}
