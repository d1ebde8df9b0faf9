package com.renvozo.aiphoto.bean;

import com.google.gson.annotations.SerializedName;

/** A category as the backend sends it. */
public class PortrayCateBean implements IAIPhotoCateBean {
    private String id;
    private String name;
    @SerializedName("sub_biz_type")
    private int subBizType;
    private int index;

    @Override
    public String getId() { return id; }

    @Override
    public String getName() { return name; }
}
