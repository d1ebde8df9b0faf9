/*
 * Connects the adjust palette list to the renderer. It shows the palettes from AppleBeautyModel
 * and pushes their values into the effect processor of the hosting Apple camera activity. The
 * processor is looked up again on each call. When the presenter is detached, or the host's effect
 * helper is not an AppleEffectProcessor, the call does nothing.
 */
package com.renvozo.myxj.applecamera.presenter;

import com.renvozo.meiyancamera.bean.AppleBeautyPaletteBean;
import com.renvozo.myxj.applecamera.contract.IAppleAdjustItemContract;
import com.renvozo.myxj.applecamera.model.AppleBeautyModel;
import com.renvozo.myxj.effect.processor.AppleEffectProcessor;

import camerahelper.ActivityHelper;

/** Loads the palettes and hands their values to the renderer. */
public class AppleAdjustItemPresenter extends IAppleAdjustItemContract.AbsIAppleAdjustItemPresenter {
    /**
     * Returns null when no view is attached, no host is found, or the host's helper is some other
     * type.
     */
    private AppleEffectProcessor processor() {
        if (getView() == null) {
            return null;
        }
        ActivityHelper.AppleCameraHost host = ActivityHelper.getAppleCameraHost(getView().getActivity());
        return host != null && host.getEffectHelper() instanceof AppleEffectProcessor
                ? (AppleEffectProcessor) host.getEffectHelper() : null;
    }

    @Override
    public void loadPaletteList() {
        if (getView() != null) {
            getView().showPaletteList(AppleBeautyModel.instance().paletteList());
        }
    }

    @Override
    public void updateIntensity(int progress) {
        AppleEffectProcessor processor = processor();
        AppleBeautyPaletteBean bean = AppleBeautyModel.instance().getCurrentBean();
        if (processor != null && bean != null) {
            // Only the selected palette receives the new progress, and its bean's cur_value is not
            // written here.
            processor.mteeProcessor.setPaletteValue(bean.type, progress);
        }
    }

    @Override
    public void applyEffect() {
        AppleEffectProcessor processor = processor();
        if (processor == null) {
            return;
        }
        // Sends every palette's stored cur_value again, loading the defaults first if the cache is
        // empty.
        for (AppleBeautyPaletteBean bean : AppleBeautyModel.instance().paletteList()) {
            processor.mteeProcessor.setPaletteValue(bean.type, bean.cur_value);
        }
    }
}
