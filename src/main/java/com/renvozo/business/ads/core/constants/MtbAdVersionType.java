package com.renvozo.business.ads.core.constants;

/** The host's ad version: "1" for the basic (no personalised ads) version, else "0". */
public enum MtbAdVersionType {
    NORMAL("0"), BASIC("1");

    private final String versionType;

    MtbAdVersionType(String versionType) {
        this.versionType = versionType;
    }

    public String getVersionType() {
        return versionType;
    }
}
