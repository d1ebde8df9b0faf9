package com.renvozo.business.ads.core.bean;

import java.io.Serializable;

/** Report data that travels with an ad (sent with its clicks and deep links). */
public class ReportInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String ad_join_id;
    public String charge_type;
    public String convert_target;
    public String ad_owner_id;
    public int ad_cost;
    public String ad_algo_id;
    public String ad_network_id;
    public String ad_position_id;
}
