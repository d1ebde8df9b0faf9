/*
 * One eagerly created shared holder of an out-light value that starts at 75.
 */
package com.renvozo.myxj.applecamera.model;

public class AppleOutLightConfigStore {
    private static final AppleOutLightConfigStore INSTANCE = new AppleOutLightConfigStore();
    public int outLightValue = 75;

    public static AppleOutLightConfigStore getInstance() {
        return INSTANCE;
    }
}
