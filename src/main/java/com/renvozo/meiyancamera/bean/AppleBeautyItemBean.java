/*
 * Holds one Apple-mode beauty item: its type, display name, current and default value, and the
 * slider range. It also holds a flag for showing download progress. Only the current value and
 * that flag change after construction. getString answers with the name only for the name key
 * AppleBeautyResources gives for this item's type.
 */
package com.renvozo.meiyancamera.bean;

import com.renvozo.myxj.util.download.group.DownloadGroupItem;
import com.renvozo.myxj.vip.bean.IPayBean;

import beautyres.AppleBeautyResources;

/** One Apple-mode beauty item (a face part) and its value in the current mode. */
public class AppleBeautyItemBean implements DownloadGroupItem, IPayBean {
    private final int type;
    private final String name;
    private int currentValueByMode;
    /**
     * Fixed at construction, so the default stays available after the current value changes.
     */
    private final int defaultValueByMode;
    private boolean showDownloadProgress;
    private final boolean twoSeekbar;
    private final int minValue;
    private final int maxValue;

    public AppleBeautyItemBean(int type, String name, int defaultValue, boolean twoSeekbar, int minValue, int maxValue) {
        this.type = type;
        this.name = name;
        this.defaultValueByMode = defaultValue;
        // Both values start equal, so a new item reads as unchanged.
        this.currentValueByMode = defaultValue;
        this.twoSeekbar = twoSeekbar;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public int getType() {
        return type;
    }

    public int getCurrentValueByMode() {
        return currentValueByMode;
    }

    /**
     * Stored as given; the setter does not clamp it to minValue..maxValue.
     */
    public void setCurrentValueByMode(int value) {
        currentValueByMode = value;
    }

    public int getDefaultValueByMode() {
        return defaultValueByMode;
    }

    public boolean isShowDownloadProgress() {
        return showDownloadProgress;
    }

    public void setShowDownloadProgress(boolean show) {
        showDownloadProgress = show;
    }

    public boolean isTwoSeekbar() {
        return twoSeekbar;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    /** The value handed to the renderer: the item's value in the current mode. */
    public int getApplyMteeCurrentValue() {
        // Returns the same number as getCurrentValueByMode.
        return currentValueByMode;
    }

    public String getString(String key) {
        // Any other key, or a different type's key, gives null.
        return AppleBeautyResources.getNameKey(type).equals(key) ? name : null;
    }

    @Override
    public String toString() {
        return name;
    }
}
