package com.renvozo.business.ads.core.bean;

import java.io.Serializable;

/** One ad as the server delivers it. */
public class AdDataBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String ad_id;
    public String idea_id;
    public RenderInfoBean render_info;
    public String ext_to_host_app;
    /** 1 native, 3 startup, 4 paging, 5 in-app message. */
    public int ad_imp_type;
    public ReportInfoBean report_info;
}
