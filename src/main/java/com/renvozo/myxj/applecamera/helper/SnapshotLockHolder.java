/*
 * Provides one shared monitor object for code that synchronizes snapshot work on it.
 */
package com.renvozo.myxj.applecamera.helper;

public class SnapshotLockHolder {
    public static final Object lock = new Object();
}
