package com.renvozo.meiyancamera.bean;

import java.util.List;

/** A palette; a group palette holds its member palettes. */
public class BeautyPaletteBean {
    public List<AppleBeautyPaletteBean> beautyPaletteBeans;
}
