/*
 * Base of a DSP. Callers build its request and read it back, then call render, which stores the
 * render target and callback for the subclass's layout and result reports. destroy marks the DSP
 * destroyed and drops the callback, after which the three report methods do nothing.
 */
package dsp;

import com.renvozo.business.ads.core.callback.DspRenderCallback;
import com.renvozo.business.ads.core.dsp.adconfig.DspConfigNode;
import com.renvozo.business.ads.core.dsp.adconfig.DspNode;

/** A DSP: builds its request, then renders what the server answered into the ad layout. */
public abstract class AbsDsp {
    protected DspRender mDspRender;
    protected DspRenderCallback mDspRenderCallback;
    /**
     * Set only by destroy and never cleared, so a destroyed DSP stays destroyed.
     */
    protected boolean mDestroyed;

    public abstract void buildRequest(String adPositionId, String pageId, DspNode dspNode, DspConfigNode dspConfigNode);

    public abstract AbsAdRequest getRequest();

    public abstract void layout(DspRender render);

    public void render(DspRender render, DspRenderCallback callback) {
        mDspRender = render;
        mDspRenderCallback = callback;
    }

    public void destroy(boolean uiDontExist) {
        mDestroyed = true;
        mDspRenderCallback = null;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    /**
     * Each report is null-checked, so a report made before render or after destroy is quietly
     * ignored.
     */
    protected void onDspRenderSuccess() {
        if (mDspRenderCallback != null) {
            mDspRenderCallback.onDspRenderSuccess();
        }
    }

    protected void onDspRenderFailed() {
        if (mDspRenderCallback != null) {
            mDspRenderCallback.onDspRenderFailed();
        }
    }

    protected void onDspRenderFinished() {
        if (mDspRenderCallback != null) {
            mDspRenderCallback.onDspRenderFinished();
        }
    }
}
