/*
 * Gson model of the material list answer. data carries the update flag and the unlock count. The
 * categories map to PortrayCateBean, while each material stays an untyped JsonObject tree.
 */
package com.renvozo.aiphoto.aiphotography.bean;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.renvozo.aiphoto.bean.PortrayCateBean;
import com.renvozo.aiphoto.common.new_api.BaseAbsNewApiResponse;
import java.util.List;

/** material_list.json: a theme's categories and materials. */
public class AIPhotoMaterialListResponse extends BaseAbsNewApiResponse {
    public static class Data {
        @SerializedName("is_update")
        public boolean isUpdate;
        @SerializedName("unlock_count")
        public int unlockCount;
        @SerializedName("cate_list")
        public List<PortrayCateBean> cateList;
        @SerializedName("material_list")
        public List<JsonObject> materialList;
    }

    @SerializedName("data")
    public Data mData;
}
