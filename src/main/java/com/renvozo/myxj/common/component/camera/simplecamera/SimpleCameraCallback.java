package com.renvozo.myxj.common.component.camera.simplecamera;

/** The camera component as other parts of a screen reach it through ImplProvider. */
public interface SimpleCameraCallback {
}
