package com.renvozo.business.ads.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.renvozo.business.ads.core.agent.LoadParamsBuilder;
import com.renvozo.business.ads.core.agent.RefreshParams;
import com.renvozo.business.ads.core.agent.SplashDisplayCallback;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;

/**
 * Base of the ad slot views. The pages and renderers call the slot through the ...2 forms,
 * which lead to the slot's own destroy, pause, display and refresh.
 */
public abstract class BaseLayout extends FrameLayout {
    public LayoutLifecycleListener lifecycleListener;
    /** True while the load in progress was started by the slot's auto refresh. */
    public boolean refreshing;

    public BaseLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void destroy();

    public abstract void pause();

    public abstract void display(SyncLoadParams loadParams, AdDataBean adDataBean, SplashDisplayCallback callback);

    public abstract void refresh(LoadParamsBuilder builder);

    public abstract void notifyLoadFailure(int errorCode, String errorMsg, boolean callRefreshFail);

    public void destroy2() {
        destroy();
    }

    public void pause2() {
        pause();
    }

    public void display2(SyncLoadParams loadParams, AdDataBean adDataBean, SplashDisplayCallback callback) {
        display(loadParams, adDataBean, callback);
    }

    public void refresh2(RefreshParams params) {
        refresh(params);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void notifyLoadFailed(int errorCode, String errorMsg, boolean callRefreshFail) {
        notifyLoadFailure(errorCode, errorMsg, callRefreshFail);
    }
}
