/*
 * One eagerly created shared holder whose public degree, changed flag and config are read and
 * written directly.
 */
package com.renvozo.myxj.applecamera.model;

public class AppleDegreeConfigStore {
    private static final AppleDegreeConfigStore INSTANCE = new AppleDegreeConfigStore();
    public int degree;
    public boolean isDegreeChanged;
    public Object config;

    public static AppleDegreeConfigStore getInstance() {
        return INSTANCE;
    }
}
