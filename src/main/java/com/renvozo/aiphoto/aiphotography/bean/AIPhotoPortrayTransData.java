package com.renvozo.aiphoto.aiphotography.bean;

import com.renvozo.aiphoto.bean.IAIPhotoCateBean;
import java.util.List;

/** One page of a theme: its category (tab) and its materials. */
public class AIPhotoPortrayTransData {
    public final int type;
    public final int subBizType;
    public final IAIPhotoCateBean tabInfo;
    public final List<Object> list;

    public AIPhotoPortrayTransData(int type, int subBizType, IAIPhotoCateBean tabInfo, List<Object> list) {
        this.type = type;
        this.subBizType = subBizType;
        this.tabInfo = tabInfo;
        this.list = list;
    }
}
