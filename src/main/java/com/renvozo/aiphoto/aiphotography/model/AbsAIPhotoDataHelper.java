package com.renvozo.aiphoto.aiphotography.model;

import com.renvozo.aiphoto.aiphotography.bean.IAIPhotoResponseData;
import com.renvozo.aiphoto.aiphotography.bean.PortrayMergeListBean;
import com.renvozo.aiphoto.bean.IAIPhotoCateBean;
import com.renvozo.aiphoto.bean.IAIPhotoJoinCate;
import com.renvozo.aiphoto.bean.IAIPhotoMaterialBean;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One theme's data on the device: the server's answer is written to the database (categories,
 * materials, and each material's place in its category), and read back category by category.
 */
public abstract class AbsAIPhotoDataHelper {
    /** The unlock count of the last server answer. */
    private int unlockCount;

    public abstract int getBizType();

    /** Asks the server; null when it fails or reports nothing new. */
    public abstract PortrayMergeListBean handlerNetDataRequest(Integer subBizType);

    public abstract void clearAndInsertAIPhotoMaterialBeanFromDB(Integer subBizType, List<IAIPhotoMaterialBean> materials);

    public abstract void clearAndInsertCateFromDB(Integer subBizType, List<IAIPhotoCateBean> cateList);

    public abstract void clearAndInsertPortrayJoinCateFromDB(Integer subBizType, List<IAIPhotoJoinCate> joinCates);

    public abstract List<IAIPhotoCateBean> getAllCateFromDB(Integer subBizType);

    public abstract IAIPhotoJoinCate createJoinCateData(String materialId, String cateId, int cateIndex, int subBizType);

    public abstract List<IAIPhotoMaterialBean> getAIPhotoMaterialBeanByCateIdFromDB(Integer subBizType, String id);

    /** The stored categories and, in category order, their materials; null when nothing is stored. */
    public PortrayMergeListBean loadLocalDataFromDBSync(Integer subBizType) {
        List<IAIPhotoCateBean> cates = getAllCateFromDB(subBizType);
        if (cates == null || cates.isEmpty()) return null;
        List<IAIPhotoMaterialBean> materials = new ArrayList<>();
        for (IAIPhotoCateBean cate : cates) materials.addAll(getAIPhotoMaterialBeanByCateIdFromDB(subBizType, cate.getId()));
        return new PortrayMergeListBean(cates, materials, true, true, unlockCount);
    }

    /** Stores the server's answer and returns it as the theme's data. */
    public PortrayMergeListBean loadLocalDataSyncFromServer(Integer subBizType, IAIPhotoResponseData response) {
        if (response == null) return null;
        int sub = AIPhotoDataModel.getSubBizTypeNotNull(subBizType);
        response.bindSubBizType(sub);
        List<IAIPhotoCateBean> cates = response.getICateList() == null ? Collections.<IAIPhotoCateBean>emptyList() : response.getICateList();
        List<IAIPhotoMaterialBean> materials = response.getIMaterialList() == null
                ? Collections.<IAIPhotoMaterialBean>emptyList() : response.getIMaterialList();
        Map<String, Integer> positions = new HashMap<>();
        List<IAIPhotoJoinCate> joins = new ArrayList<>();
        for (IAIPhotoMaterialBean material : materials) {
            Integer position = positions.get(material.getCateId());
            position = position == null ? 0 : position + 1;
            positions.put(material.getCateId(), position);
            joins.add(createJoinCateData(material.getId(), material.getCateId(), position, sub));
        }
        clearAndInsertCateFromDB(subBizType, cates);
        clearAndInsertAIPhotoMaterialBeanFromDB(subBizType, materials);
        clearAndInsertPortrayJoinCateFromDB(subBizType, joins);
        unlockCount = response.getUnlockCount();
        return new PortrayMergeListBean(cates, materials, true, true, unlockCount);
    }
}
