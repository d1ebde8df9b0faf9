package com.renvozo.myxj.common.component.camera.simplecamera;

public interface SimpleCameraPresenter {
    /** Takes a picture; false when nothing was captured. */
    boolean takePicture(int orientation, boolean withSound);
}
