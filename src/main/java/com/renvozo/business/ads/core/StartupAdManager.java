package com.renvozo.business.ads.core;

import com.renvozo.business.ads.core.activity.AdActivity;
import com.renvozo.business.ads.core.view.CountDownCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import adserver.ReportServer;
import splash.SplashCallbackHolder;
import startup.MtbStartupEngine;

/** The splash flow: its settings, the splash page in progress and the host's splash callback. */
public final class StartupAdManager {
    public final MtbStartupEngine startupEngine = new MtbStartupEngine();
    /** The position id the deep-link intercept dialog reports under. */
    public String interceptConfig;
    public volatile boolean isEnableHotStartup;
    public volatile boolean isFirstInstallOrUpdateStartup;
    public volatile boolean isColdStartUp = true;
    public String adPositionId;
    public final SplashCallbackHolder callbackHolder = new SplashCallbackHolder();
    public CountDownCallback countDownCallback;
    /** The splash page showing now; set by the page while it lives. */
    public AdActivity adActivity;
    public volatile boolean isShowing;
    /** The state codes of the flow, in order (16: the app went to the background). */
    public final List<Integer> states = new CopyOnWriteArrayList<>();

    public static final class Holder {
        public static final StartupAdManager INSTANCE = new StartupAdManager();
    }

    public boolean isColdStartUp() {
        return isColdStartUp;
    }

    public void reportState(int state, String description) {
        states.add(state);
        ReportServer.send("startup_state " + state + " " + description);
    }

    public void setShowing(boolean showing) {
        isShowing = showing;
    }

    public void callSplashFlowADClicked(String dspName, String ideaId, boolean isHotshot) {
        ReportServer.send("splash_click dsp=" + dspName + " idea=" + ideaId);
        SplashCallbackHolder.Callback callback = callbackHolder.getCallback();
        if (callback != null) {
            callback.onSplashClicked(dspName, ideaId);
        }
    }

    public void notifyFail(int errorCode, String errorMsg) {
        isShowing = false;
        ReportServer.send("splash_fail code=" + errorCode + " " + errorMsg);
        SplashCallbackHolder.Callback callback = callbackHolder.getCallback();
        if (callback != null) {
            callback.onSplashFailed(errorCode, errorMsg);
        }
    }
}
