/*
 * Pairs a theme's category and material lists with one changed-flag per list and the unlock count.
 * All fields are final and set only in the constructor. The lists are stored and returned by
 * reference, so changing a returned list changes the one held here.
 */
package com.renvozo.aiphoto.aiphotography.bean;

import com.renvozo.aiphoto.bean.IAIPhotoCateBean;
import com.renvozo.aiphoto.bean.IAIPhotoMaterialBean;
import java.util.List;

/** A theme's categories and materials, with what changed since the last load. */
public class PortrayMergeListBean {
    private final List<IAIPhotoCateBean> cateList;
    private final List<IAIPhotoMaterialBean> portrayList;
    private final boolean updateCateList;
    private final boolean updateMaterialList;
    private final int unlockCount;

    public PortrayMergeListBean(List<IAIPhotoCateBean> cateList, List<IAIPhotoMaterialBean> portrayList,
                                boolean updateCateList, boolean updateMaterialList, int unlockCount) {
        this.cateList = cateList;
        this.portrayList = portrayList;
        this.updateCateList = updateCateList;
        this.updateMaterialList = updateMaterialList;
        this.unlockCount = unlockCount;
    }

    /**
     * getPortrayCateList returns cateList and getPortrayList returns portrayList; the getter names
     * differ from the field names.
     */
    public List<IAIPhotoCateBean> getPortrayCateList() { return cateList; }

    public List<IAIPhotoMaterialBean> getPortrayList() { return portrayList; }

    public boolean isUpdateCateList() { return updateCateList; }

    public boolean isUpdateMaterialList() { return updateMaterialList; }

    public int getUnlockCount() { return unlockCount; }
}
