/*
 * Modes a phone-binding page opens in: cancel, ignore, unbind, verify or change.
 */
package com.renvozo.library.account.common.enums;

public enum BindUIMode {
    CANCEL_AND_BIND, IGNORE_AND_BIND, UNBIND_PHONE, VERIFY_BIND_PHONE, CHANGE_PHONE
}
