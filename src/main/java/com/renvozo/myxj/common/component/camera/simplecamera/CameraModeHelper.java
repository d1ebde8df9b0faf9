/*
 * Declares three capture modes as one nested enum; it holds no logic.
 */
package com.renvozo.myxj.common.component.camera.simplecamera;

public class CameraModeHelper {
    public enum ModeEnum {
        MODE_TAKE_PHOTO, MODE_SNAPSHOT_VIDEO, MODE_LONG_VIDEO
    }
}
