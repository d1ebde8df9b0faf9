package com.renvozo.aiphoto.bean;

import java.io.Serializable;

/** A discount offered on an AI-photo material. */
public class RecommendDiscount implements Serializable {
    public String title;
    public String originalPrice;
    public String discountPrice;
    public String discountCode;
    /** End of the offer, epoch ms. */
    public long expireTime;
}
