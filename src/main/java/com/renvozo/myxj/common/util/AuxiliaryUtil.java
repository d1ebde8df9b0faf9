package com.renvozo.myxj.common.util;

/** Shared state of the auxiliary-screen camera. */
public class AuxiliaryUtil {
    public static int cameraType = 0;
    public static boolean isRotate = false;
}
