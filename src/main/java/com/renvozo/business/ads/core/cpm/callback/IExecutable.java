package com.renvozo.business.ads.core.cpm.callback;

import android.app.Activity;
import android.view.ViewGroup;

import rewardad.RewardAdShowCallback;

/** One dsp's loaded ad, ready to be shown by its SDK adapter. */
public interface IExecutable {
    String getDspName();

    /** Puts the dsp's ad into the container; false if it cannot. */
    boolean render(ViewGroup container);

    void showRewardAd(Activity activity, RewardAdShowCallback callback);
}
