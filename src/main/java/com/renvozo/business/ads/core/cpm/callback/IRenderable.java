package com.renvozo.business.ads.core.cpm.callback;

/** A DSP that renders its ads itself into the MtbBaseLayout. */
public interface IRenderable {
}
