/*
 * Declares the aspect-ratio and flash-mode choices as two nested enums, with no logic.
 */
package com.renvozo.myxj.common.component.camera.delegater;

public class CameraDelegater {
    public enum AspectRatioEnum {
        FULL_SCREEN, RATIO_4_3, RATIO_1_1, RATIO_4_5, RATIO_16_9
    }

    public enum FlashModeEnum {
        OFF, ON, AUTO, TORCH
    }
}
