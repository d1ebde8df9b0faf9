// Stand-in for the web SDK's deep-link dialog styles (com.renvozo.mtcpweb).
package com.renvozo.mtcpweb.constants;

public enum ContentType {
    JustJump, DialogCountDownOptional, DialogCountDown, ToastShowCountDown, ToastHideCountDown
}
