/*
 * Whether the login UI takes the full screen or half.
 */
package com.renvozo.library.account.open;

public enum UI {
    HALF_SCREEN, FULL_SCREEN
}
