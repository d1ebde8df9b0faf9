/*
 * Adapts the renderer to AppleEffectHelper. Beauty items become alpha values on the renderer,
 * queued events run one at a time on a private single-thread executor, and clearing releases the
 * renderer.
 */
package com.renvozo.myxj.effect.processor;

import com.renvozo.meiyancamera.bean.AppleBeautyItemBean;
import com.renvozo.myxj.applecamera.effect.AppleEffectHelper;
import com.renvozo.myxj.core.mtee.MTEEProcessor;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The Apple-mode effect helper over the renderer. */
public class AppleEffectProcessor implements AppleEffectHelper {
    public final MTEEProcessor mteeProcessor;
    private final ExecutorService renderThread = Executors.newSingleThreadExecutor();

    public AppleEffectProcessor(MTEEProcessor mteeProcessor) {
        this.mteeProcessor = mteeProcessor;
    }

    @Override
    public void applyBeautyItems(List<AppleBeautyItemBean> items, boolean isModeSwitch) {
        for (AppleBeautyItemBean item : items) {
            // Item values are percentages, so 70 becomes an alpha of 0.7 for that item's type.
            mteeProcessor.setBeautyAlpha(item.getApplyMteeCurrentValue() / 100f, item.getType());
        }
    }

    @Override
    public String getDefaultFilterConfigPath() {
        return "apple/filter/default/configuration.plist";
    }

    @Override
    public void queueEvent(Runnable runnable) {
        // Runnables run in the order they were submitted, all on the same background thread.
        renderThread.execute(runnable);
    }

    @Override
    public void clearHelper() {
        mteeProcessor.release();
    }

    @Override
    public void setEffectEnabled(boolean enabled) {
        mteeProcessor.setEffectEnabled(enabled);
    }
}
