package com.renvozo.aiphoto.aiphotography.bean;

import java.io.Serializable;

/** The material a push or link opens a theme page on. */
public class AIPhotoPushDataInfo implements Serializable {
    public String cateId;
    public String materialId;
}
