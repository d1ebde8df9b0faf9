/*
 * Gson model of the profile list answer. All fields are objects, so any field the server omits
 * stays null.
 */
package com.renvozo.aiphoto.aiphotography.bean;

import com.google.gson.annotations.SerializedName;
import com.renvozo.aiphoto.common.new_api.BaseAbsNewApiResponse;
import java.util.List;

/** profile_list.json */
public class AIUserInfoResponse extends BaseAbsNewApiResponse {
    public static class Data {
        public List<AIUserInfoResponseProfileData> profiles;
        public Boolean creatable;
        @SerializedName("need_pay")
        public Boolean needPay;
    }

    @SerializedName("data")
    public Data mData;
}
