/*
 * The account screens a view model can report as its own.
 */
package com.renvozo.library.account.analytics;

public enum ScreenName {
    EMAIL, SMS, SMS_VERIFY, PHONE_VERIFY, SSO, QUICK_BIND, SMS_BIND, SMS_UNBIND, SMS_VERIFY_PHONE, SMS_CHANGE_PHONE, SWITCH
}
