/*
 * Holds the Apple-mode adjust palettes in one eagerly created instance. It keeps a cached list of
 * palette beans, the bean being edited, and a MutableStateFlow carrying the chosen palette's type
 * as the mode. paletteList fills the cache lazily, and loading the defaults also selects the first
 * palette, which pushes a new ModeState into the flow. resetPalettes puts every cached value back
 * to its default.
 */
package com.renvozo.myxj.applecamera.model;

import com.renvozo.meiyancamera.bean.AppleBeautyPaletteBean;
import com.renvozo.meiyancamera.bean.BeautyPaletteBean;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/** The Apple-mode adjust palettes, the chosen one and its mode. */
public class AppleBeautyModel {
    public static class ModeState {
        public final int modeType;

        public ModeState(int modeType) {
            this.modeType = modeType;
        }
    }

    private static final AppleBeautyModel INSTANCE = new AppleBeautyModel();

    public final List<AppleBeautyPaletteBean> paletteCache = new ArrayList<>();
    /**
     * The mode type stays -1 until a palette is selected.
     */
    public final MutableStateFlow<ModeState> modeState = StateFlowKt.MutableStateFlow(new ModeState(-1));
    private final BeautyPaletteBean group = new BeautyPaletteBean();
    private AppleBeautyPaletteBean currentBean;

    public static AppleBeautyModel instance() {
        return INSTANCE;
    }

    /** The built-in palettes: two looks, then the intensity sliders (types 100 and up); each changes the picture. */
    public void loadDefaults() {
        paletteCache.clear();
        paletteCache.add(palette(1, "Natural"));
        paletteCache.add(palette(2, "Film"));
        paletteCache.add(palette(101, "Brightness"));
        paletteCache.add(palette(102, "Contrast"));
        paletteCache.add(palette(103, "Warmth"));
        // The group shares the same list object, so later changes to paletteCache show through
        // currentPaletteBean.
        group.beautyPaletteBeans = paletteCache;
        // Selecting the first entry sets the mode type to 1 right after loading.
        select(paletteCache.get(0));
    }

    private static AppleBeautyPaletteBean palette(long type, String name) {
        AppleBeautyPaletteBean bean = new AppleBeautyPaletteBean(type, 0, 0, 0);
        bean.name = name;
        bean.setChangeBean(true);
        return bean;
    }

    public List<AppleBeautyPaletteBean> paletteList() {
        if (paletteCache.isEmpty()) {
            loadDefaults();
        }
        return paletteCache;
    }

    public BeautyPaletteBean currentPaletteBean() {
        // Returns null until loadDefaults has given the group its list.
        return group.beautyPaletteBeans != null ? group : null;
    }

    public AppleBeautyPaletteBean getCurrentBean() {
        return currentBean;
    }

    /**
     * Unlike select, this changes the current bean without emitting a new mode.
     */
    public void setCurrentBean(AppleBeautyPaletteBean bean) {
        currentBean = bean;
    }

    /** Chooses a palette: it becomes the current bean and its type the mode. */
    public void select(AppleBeautyPaletteBean bean) {
        currentBean = bean;
        // The long type is cast to int. The built-in types, 1 to 103, fit without loss.
        modeState.setValue(new ModeState((int) bean.type));
    }

    public void resetPalettes() {
        for (AppleBeautyPaletteBean bean : paletteCache) {
            bean.cur_value = bean.def_value;
        }
    }
}
