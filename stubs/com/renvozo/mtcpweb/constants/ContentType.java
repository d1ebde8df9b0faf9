// Stand-in for the web container SDK (com.renvozo.mtcpweb), which is not in this build: how a
// deep-link intercept shows (plain jump, dialog with or without choice, toast with countdown).
package com.renvozo.mtcpweb.constants;

public enum ContentType {
    JustJump, DialogCountDownOptional, DialogCountDown, ToastShowCountDown, ToastHideCountDown
}
