package com.renvozo.myxj.applecamera.bean;

/** An Apple-mode look: classic (plain filter) or with an AR effect, and its filter strength. */
public class AppleModeFilterBean {
    public final String id;
    public final String name;
    private final boolean classic;
    public final String arConfigPath;
    public final String filterConfigPath;
    public final int defaultValue;

    public AppleModeFilterBean(String id, String name, boolean classic, String arConfigPath, String filterConfigPath, int defaultValue) {
        this.id = id;
        this.name = name;
        this.classic = classic;
        this.arConfigPath = arConfigPath;
        this.filterConfigPath = filterConfigPath;
        this.defaultValue = defaultValue;
    }

    public boolean isClassic() {
        return classic;
    }
}
