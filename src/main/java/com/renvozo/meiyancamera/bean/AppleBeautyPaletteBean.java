/*
 * Holds one Apple-mode adjust palette: its type id, current and default values, and a name
 * resource with an optional name string. It also carries UI flags for a change mark and download
 * progress. Because it extends BeautyPaletteBean, a palette can also hold member palettes.
 */
package com.renvozo.meiyancamera.bean;

import com.renvozo.myxj.util.download.group.DownloadGroupItem;
import com.renvozo.myxj.vip.bean.IPayBean;

/** One Apple-mode adjust palette and its value (-50..50). */
public class AppleBeautyPaletteBean extends BeautyPaletteBean implements DownloadGroupItem, IPayBean {
    public long type;
    /**
     * Starts from the constructor's current value and is read and written directly.
     */
    public int cur_value;
    public int def_value;
    public int nameRes;
    public String name;
    private boolean folderType;
    private boolean changeBean;
    private boolean showDownloadProgress;

    public AppleBeautyPaletteBean(long type, int curValue, int defValue, int nameRes) {
        this.type = type;
        this.cur_value = curValue;
        this.def_value = defValue;
        this.nameRes = nameRes;
    }

    public boolean isFolderType() {
        return folderType;
    }

    public boolean isChangeBean() {
        return changeBean;
    }

    public void setChangeBean(boolean change) {
        changeBean = change;
    }

    public boolean isShowDownloadProgress() {
        return showDownloadProgress;
    }

    public void setShowDownloadProgress(boolean show) {
        showDownloadProgress = show;
    }

    @Override
    public String toString() {
        // Falls back to the numeric type when no name string is set.
        return name != null ? name : String.valueOf(type);
    }
}
