package com.renvozo.webview.utils;

/** Marks classes whose names must survive shrinking (they are read by name). */
public interface UnProguard {
}
