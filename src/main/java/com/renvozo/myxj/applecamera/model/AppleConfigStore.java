package com.renvozo.myxj.applecamera.model;

/** The Apple camera's capture config: mode and snapshot duration (ms). */
public class AppleConfigStore {
    private static final AppleConfigStore INSTANCE = new AppleConfigStore();
    public int mode = 1;
    public int duration = 5200;
    public boolean isChanged;

    public static AppleConfigStore getInstance() {
        return INSTANCE;
    }
}
