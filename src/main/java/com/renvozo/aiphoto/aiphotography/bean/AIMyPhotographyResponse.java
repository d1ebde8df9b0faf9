package com.renvozo.aiphoto.aiphotography.bean;

import com.google.gson.annotations.SerializedName;
import com.renvozo.aiphoto.common.new_api.BaseAbsNewApiResponse;
import java.util.List;

/** task_list.json: one page of tasks, or the tasks asked for by id. */
public class AIMyPhotographyResponse extends BaseAbsNewApiResponse {
    public static class Data {
        public List<AIMyPhotographyResponseListDto> list;
        public String cursor;
        /** Seconds between polls while tasks run. */
        public Integer rotation;
        public Boolean has_more;
    }

    @SerializedName("data")
    public Data mData;
}
