/*
 * Serializable so it can travel as an intent extra, as AIPhotographyCreateActivity.start does with
 * it.
 */
package com.renvozo.aiphoto.aiphotography.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** A face-id profile: status -1 failed, 0 waiting, 1 creating, 2 built. */
public class AIUserInfoResponseProfileData implements Serializable {
    public String id;
    public String thumbnail;
    public Integer status;
    public boolean used;
    @SerializedName("need_pay")
    public boolean needPay;

    /**
     * Leaves out thumbnail and needPay.
     */
    @Override
    public String toString() {
        return "Profile{id=" + id + ", status=" + status + ", used=" + used + "}";
    }
}
