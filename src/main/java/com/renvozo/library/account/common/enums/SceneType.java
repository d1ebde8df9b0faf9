/*
 * How a login panel shows; AdLoginSession sets AD_HALF_SCREEN.
 */
package com.renvozo.library.account.common.enums;

public enum SceneType {
    FULL_SCREEN, HALF_SCREEN, AD_HALF_SCREEN
}
