// Stand-in for the ad web SDK (com.renvozo.mtcpweb), which no registry serves.
package com.renvozo.mtcpweb.constants;

/** How a deep link from an ad page is announced before it opens. */
public enum ContentType {
    JustJump, DialogCountDownOptional, DialogCountDown, ToastShowCountDown, ToastHideCountDown
}
