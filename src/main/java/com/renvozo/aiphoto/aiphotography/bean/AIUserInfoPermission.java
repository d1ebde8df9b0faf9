package com.renvozo.aiphoto.aiphotography.bean;

/** A material the user may use. */
public class AIUserInfoPermission {
    public String materialId;
}
