package com.renvozo.myxj.widget;

/** The screen's shared widgets (tips, loading), handed out through ImplProvider. */
public interface WidgetDelegate {
}
