package com.renvozo.business.ads.core.utils;

import com.renvozo.business.ads.core.bean.ElementsBean;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

/** A shake element's shake: the acceleration must pass the element's threshold (m/s^2). */
public final class ShakeListener extends AdUtils {
    public ShakeListener(MtbBaseLayout layout, ElementsBean element, int threshold, DetectCallback callback) {
        super(null, callback);
        this.threshold = threshold;
    }
}
