/*
 * Gson model of the portray theme's material list. Its Data implements IAIPhotoResponseData, so
 * callers see the categories and materials through interface types. The getters copy the lists,
 * and bindSubBizType writes into the beans Data holds.
 */
package com.renvozo.aiphoto.aiphotography.bean;

import com.google.gson.annotations.SerializedName;
import com.renvozo.aiphoto.bean.AiPhotoSelectPortrayBean;
import com.renvozo.aiphoto.bean.IAIPhotoCateBean;
import com.renvozo.aiphoto.bean.IAIPhotoMaterialBean;
import com.renvozo.aiphoto.bean.PortrayCateBean;
import com.renvozo.aiphoto.common.new_api.BaseAbsNewApiResponse;
import java.util.ArrayList;
import java.util.List;

/** material_list.json for the portray theme (bizType 1). */
public class AIPhotoSelectPortrayResponse extends BaseAbsNewApiResponse {
    public static class Data implements IAIPhotoResponseData {
        @SerializedName("is_update")
        private boolean isUpdate;
        @SerializedName("unlock_count")
        private int unlockCount;
        @SerializedName("cate_list")
        private List<PortrayCateBean> cateList;
        @SerializedName("material_list")
        private List<AiPhotoSelectPortrayBean> materialList;

        @Override
        public boolean isUpdate() { return isUpdate; }

        @Override
        public int getUnlockCount() { return unlockCount; }

        @Override
        public List<IAIPhotoCateBean> getICateList() {
            // The copy is needed because a List<PortrayCateBean> is not a List<IAIPhotoCateBean>.
            // It holds the same bean objects, so changes made on them reach Data, but adding to or
            // removing from the copy does not. A null list stays null.
            return cateList == null ? null : new ArrayList<IAIPhotoCateBean>(cateList);
        }

        @Override
        public List<IAIPhotoMaterialBean> getIMaterialList() {
            return materialList == null ? null : new ArrayList<IAIPhotoMaterialBean>(materialList);
        }

        @Override
        public void bindSubBizType(int subBizType) {
            if (cateList != null) {
                // The index is the position in the list as received, so the third category gets 2.
                // Null lists are skipped.
                for (int i = 0; i < cateList.size(); i++) {
                    cateList.get(i).setSubBizType(subBizType);
                    cateList.get(i).setIndex(i);
                }
            }
            if (materialList != null) {
                for (AiPhotoSelectPortrayBean material : materialList) material.setSubBizType(subBizType);
            }
        }
    }

    @SerializedName("data")
    private Data response;

    public Data getResponse() { return response; }
}
