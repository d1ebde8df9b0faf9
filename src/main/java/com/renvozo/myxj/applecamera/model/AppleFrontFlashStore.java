/*
 * One eagerly created shared store holding the chosen front-flash bean, a String-keyed map of
 * beans and a listener, each set directly by callers.
 */
package com.renvozo.myxj.applecamera.model;

import java.util.HashMap;
import java.util.Map;

/** The front-flash looks and the chosen one. */
public class AppleFrontFlashStore {
    private static final AppleFrontFlashStore INSTANCE = new AppleFrontFlashStore();
    public Object currentBean;
    public final Map<String, Object> beanMap = new HashMap<>();
    private Object listener;

    public static AppleFrontFlashStore getInstance() {
        return INSTANCE;
    }

    public void setListener(Object listener) {
        this.listener = listener;
    }
}
