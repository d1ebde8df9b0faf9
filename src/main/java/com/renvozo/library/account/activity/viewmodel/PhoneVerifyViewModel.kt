/*
 * Handles the code-entry panel when a phone number is being verified rather than used to log in.
 * It keeps the phone data bean in verifyPhoneData and uses the bean's from value to choose what a
 * code submission does and which analytics event the agreement checkbox sends. Phone submission,
 * session handling, area-code clicks and send-code reporting do nothing here, so the caller must
 * set verifyPhoneData before resend, voice code or submit can act. While it is null, those calls
 * return quietly.
 */
package com.renvozo.library.account.activity.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.model.PhoneVerifyModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountSdkAnalytics
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.util.AccountVerifyHelper
import com.renvozo.library.account.util.login.AccountSdkNetWorkUtil
import com.renvozo.library.account.util.login.LoginSession
import kotlinx.coroutines.launch
import ui.SmsInputFragment

class PhoneVerifyViewModel(application: Application) : AccountSdkSmsViewModel(application) {

    var verifyPhoneData: AccountSdkVerifyPhoneDataBean? = null
    val phoneVerifyModel = PhoneVerifyModel(application)

    /**
     * These handlers are left empty because this flow neither collects a phone number itself nor
     * uses a login session.
     */
    override fun onPhoneSubmit(activity: BaseAccountSdkActivity, areaCode: String, phoneNum: String, callback: AccountVerifyHelper.Callback) {}

    override fun onLoginSession(activity: FragmentActivity, session: LoginSession?) {}

    override fun reportGetSmsCode() {}

    override fun isSmsLoginMode(): Boolean {
        return false
    }

    override fun onResendCode(activity: BaseAccountSdkActivity) {
        // checkNetwork is called with true and gates the request, so nothing is sent when it
        // returns false. Unlike the login view model, no analytics are recorded for a resend.
        if (AccountSdkNetWorkUtil.checkNetwork(activity, true)) {
            verifyPhoneData?.let {
                viewModelScope.launch {
                    requestSmsCode(activity, this@PhoneVerifyViewModel, null, it)
                }
            }
        }
    }

    override fun onVoiceCodeRequest(activity: BaseAccountSdkActivity) {
        if (AccountSdkNetWorkUtil.checkNetwork(activity, true)) {
            verifyPhoneData?.let {
                viewModelScope.launch {
                    requestVoiceVerifyCode(activity, this@PhoneVerifyViewModel, it)
                }
            }
        }
    }

    @SuppressLint("SwitchIntDef")
    override fun onVerifyCodeSubmit(
        activity: BaseAccountSdkActivity,
        inputCode: String,
        useMagic: Boolean,
        callback: AccountVerifyHelper.Callback
    ) {
        // Null data returns before the network check is made.
        val data = verifyPhoneData ?: return
        if (AccountSdkNetWorkUtil.checkNetwork(activity, true)) {
            // Each from value maps to one suspend check. Values other than 1, 4, 5 and 6 match no
            // branch, so a submit with from = 0, for example, does nothing.
            when (data.from) {
                1 -> {
                    // Only the from = 1 branch records an analytics event before launching its
                    // check.
                    AccountSdkAnalytics.trackEvent(activity, SceneType.FULL_SCREEN, "1", "2", "C1A2L2S3")
                    viewModelScope.launch {
                        checkPhoneIsRegistered(activity, this@PhoneVerifyViewModel, data, inputCode)
                    }
                }
                4 -> {
                    viewModelScope.launch {
                        startQueryLoginMethod(activity, this@PhoneVerifyViewModel, data, inputCode)
                    }
                }
                5 -> {
                    viewModelScope.launch {
                        startQueryBindMethod(activity, this@PhoneVerifyViewModel, data, inputCode)
                    }
                }
                6 -> {
                    viewModelScope.launch {
                        startQueryLogoff(activity, this@PhoneVerifyViewModel, data, inputCode)
                    }
                }
            }
        }
    }

    override fun onAgreementChecked(activity: FragmentActivity, hasChecked: Boolean) {
        // A null bean gives a null from, which matches neither branch, so nothing is tracked.
        when (verifyPhoneData?.from) {
            0 -> {
                if (hasChecked) {
                    // These codes are the same ones the SMS login view model sends for the
                    // checkbox, but here the scene is always FULL_SCREEN.
                    AccountSdkAnalytics.trackEvent(activity, SceneType.FULL_SCREEN, "4", "2", "C4A2L2S6")
                } else {
                    AccountSdkAnalytics.trackEvent(activity, SceneType.FULL_SCREEN, "4", "2", "C4A2L2S4")
                }
            }
            1 -> {
                if (hasChecked) {
                    AccountSdkAnalytics.trackEvent(activity, SceneType.FULL_SCREEN, "1", "2", "C1A2L2S5")
                } else {
                    AccountSdkAnalytics.trackEvent(activity, SceneType.FULL_SCREEN, "1", "2", "C1A2L2S5")
                }
            }
        }
    }

    override fun onAreaCodeClick(activity: BaseAccountSdkActivity, panel: SmsInputFragment) {
    }

    /**
     * Every step of this flow reports under the single PHONE_VERIFY screen.
     */
    override fun getScreenName(): ScreenName {
        return ScreenName.PHONE_VERIFY
    }
}
