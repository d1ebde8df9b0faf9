package com.renvozo.business.ads.core.constants;

/** Whether the host runs the basic (no personalised ads) version: "1" basic, "0" full. */
public enum MtbAdVersionType {
    FULL("0"), BASIC("1");

    private final String versionType;

    MtbAdVersionType(String versionType) {
        this.versionType = versionType;
    }

    public String getVersionType() {
        return versionType;
    }
}
