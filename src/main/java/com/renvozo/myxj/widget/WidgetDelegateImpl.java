/*
 * Implements WidgetDelegate by holding the Activity it was built with, adding no methods.
 */
package com.renvozo.myxj.widget;

import android.app.Activity;

public class WidgetDelegateImpl implements WidgetDelegate {
    final Activity activity;

    public WidgetDelegateImpl(Activity activity) {
        this.activity = activity;
    }
}
