package com.renvozo.myxj.core.mtee;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the GPU effects renderer: records every effect value it was set. */
public class MTEEProcessor {
    public final Map<Integer, Float> beautyAlpha = new HashMap<>();
    public final Map<Long, Integer> paletteValues = new HashMap<>();
    public String filterConfig;
    public float filterAlpha;
    public String arConfig;
    public int arMode = -1;
    public int arResets;
    public boolean effectEnabled = true;
    public String texture;
    public int makeupAlpha;
    public boolean released;

    public void resetArEffect() {
        arConfig = null;
        arResets++;
    }

    public void loadFilterConfig(String path, float alpha, float blur, Object extra) {
        filterConfig = path;
        filterAlpha = alpha;
    }

    public void setArEffectMode(int mode) {
        arMode = mode;
    }

    public void loadArConfig(String path) {
        arConfig = path;
    }

    public void setBeautyAlpha(float alpha, int type) {
        beautyAlpha.put(type, alpha);
    }

    public void setPaletteValue(long type, int value) {
        paletteValues.put(type, value);
    }

    public void setEffectEnabled(boolean enabled) {
        effectEnabled = enabled;
    }

    public void loadTexture(String id) {
        texture = id;
    }

    public void setMakeupAlpha(int alpha) {
        makeupAlpha = alpha;
    }

    public void release() {
        released = true;
        beautyAlpha.clear();
        paletteValues.clear();
        filterConfig = null;
        arConfig = null;
    }
}
