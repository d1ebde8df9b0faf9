package com.renvozo.business.ads.core.dsp.adconfig;

import org.w3c.dom.Node;

import java.util.Collection;

/** One DSP entry of a position's XML config: its ui_type and its bundle children. */
public class DspNode {
    public String ui_type;
    public Collection<Node> bundle;
}
