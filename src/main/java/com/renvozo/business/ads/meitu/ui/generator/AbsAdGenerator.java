package com.renvozo.business.ads.meitu.ui.generator;

import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.callback.GeneratorCallback;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

/**
 * Builds an ad into its layout in fixed steps: size, padding frame and its background, the
 * layout's background, the content, the decoration around it, the size adjustment, and the
 * display. A step returning false has already reported the failure and ends the build.
 */
public abstract class AbsAdGenerator {
    protected MtbBaseLayout mMtbBaseLayout;
    protected AdDataBean mAdDataBean;
    protected GeneratorCallback mCallback;

    public void generator(AdDataBean adDataBean, MtbBaseLayout mtbBaseLayout, GeneratorCallback callback) {
        mAdDataBean = adDataBean;
        mMtbBaseLayout = mtbBaseLayout;
        mCallback = callback;
        if (!initAdSize()) {
            return;
        }
        generatorPaddingFrame();
        initPaddingFrameBackground();
        if (!initAdBackground()) {
            return;
        }
        if (!generatorContentView()) {
            return;
        }
        generatorDecorLayout();
        adjustAdView();
        displayAdView();
    }

    public abstract boolean initAdSize();

    public abstract void generatorPaddingFrame();

    public abstract void initPaddingFrameBackground();

    public abstract boolean initAdBackground();

    public abstract boolean generatorContentView();

    public void generatorDecorLayout() {
    }

    public abstract void adjustAdView();

    public abstract void displayAdView();

    public abstract void onGeneratorSuccess();

    public abstract void onGeneratorFailure();
}
