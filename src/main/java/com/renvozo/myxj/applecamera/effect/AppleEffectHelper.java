package com.renvozo.myxj.applecamera.effect;

import com.renvozo.meiyancamera.bean.AppleBeautyItemBean;

import java.util.List;

/** Applies the Apple-mode effects on the renderer. */
public interface AppleEffectHelper {
    void applyBeautyItems(List<AppleBeautyItemBean> items, boolean isModeSwitch);

    String getDefaultFilterConfigPath();

    /** Runs the task on the render thread. */
    void queueEvent(Runnable runnable);

    void clearHelper();

    void setEffectEnabled(boolean enabled);
}
