/*
 * Gson model of the unread count answer. Both fields are boxed, so either one is null when the
 * server omits it.
 */
package com.renvozo.aiphoto.aiphotography.bean;

import com.google.gson.annotations.SerializedName;
import com.renvozo.aiphoto.common.new_api.BaseAbsNewApiResponse;

/** task_unread_count.json */
public class AIUnReadCountResponse extends BaseAbsNewApiResponse {
    public static class Data {
        @SerializedName("unread_count")
        public Integer unreadCount;
        public Boolean rotation;
    }

    @SerializedName("data")
    public Data mData;
}
