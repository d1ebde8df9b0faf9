package com.renvozo.business.ads.core.view;

import android.view.View;

/** The ad's "no ads (VIP)" button was clicked; the host opens its VIP offer. */
public interface VipClickListener {
    void onVipClick(View view);
}
