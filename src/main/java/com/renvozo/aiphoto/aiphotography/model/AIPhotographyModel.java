package com.renvozo.aiphoto.aiphotography.model;

import com.renvozo.aiphoto.aiphotography.bean.AIMyPhotographyResponseListDto;

/** The task whose detail page is open (or was last opened). */
public final class AIPhotographyModel {
    public static AIMyPhotographyResponseListDto aiMyPhotographyResponseListDto;

    private AIPhotographyModel() {}
}
