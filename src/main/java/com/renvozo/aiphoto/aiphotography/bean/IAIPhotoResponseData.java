package com.renvozo.aiphoto.aiphotography.bean;

import com.renvozo.aiphoto.bean.IAIPhotoCateBean;
import com.renvozo.aiphoto.bean.IAIPhotoMaterialBean;
import java.util.List;

/** A theme's answer from the backend: whether it changed, its categories and materials. */
public interface IAIPhotoResponseData {
    boolean isUpdate();

    int getUnlockCount();

    List<IAIPhotoCateBean> getICateList();

    List<IAIPhotoMaterialBean> getIMaterialList();

    /** Marks every category and material with the sub biz type, and each category with its position. */
    void bindSubBizType(int subBizType);
}
