package com.renvozo.business.ads.core.view;

/** The splash countdown: started when the ad has rendered, ended early by skip. */
public interface CountDownCallback {
    void onRenderSuccess(long startupCountMills);

    void finish();
}
