package com.renvozo.business.ads.core.cpm.custom;

import dsp.DspRender;
import dsp.DspRequest;

/** A host-defined ("custom") dsp: it gets the request and lays its ad out in the given render. */
public abstract class Custom {
    public DspRequest request;

    public abstract void layout(DspRender render);
}
