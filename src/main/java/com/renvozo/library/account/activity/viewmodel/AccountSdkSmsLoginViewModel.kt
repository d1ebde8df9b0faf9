/*
 * Drives the SMS-code login screen by turning panel events into analytics calls and suspend
 * requests launched on viewModelScope. Submitting a phone number builds a fresh
 * AccountSdkVerifyPhoneDataBean and sends it through requestLoginSmsVerify. Resend, voice code and
 * code submission read the bean held in verifyPhoneData instead, and stop early while it is null,
 * so they depend on an earlier send having filled it. onLoginSession and onPhoneChanged keep
 * phoneExtra and accountLoginSession in step, and bindView reads the session to decide what the
 * layout shows.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import android.content.Intent
import android.view.Gravity
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountSdkAnalytics
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPhoneExtra
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.db.AccountSdkConfig
import com.renvozo.library.account.open.AccountSdk
import com.renvozo.library.account.util.AccountLanauageUtil
import com.renvozo.library.account.util.AccountVerifyHelper
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import com.renvozo.library.account.util.login.LoginSession
import eu.AccountEventTracker
import kotlinx.coroutines.launch
import databinding.SmsLoginBinding
import ui.SmsInputFragment
import java.util.HashMap

class AccountSdkSmsLoginViewModel(application: Application) : AccountSdkSmsViewModel(application) {

    val loginModel: AccountLoginModel = AccountLoginModel(application)

    /**
     * Picks the HasPhone or NoPhone label from the login result, then sends one event chosen by
     * two tests: whether source names a third-party platform (category "2", with the platform
     * added to the labels) or not (category "4"), and whether the result came from registration.
     * For example, a registering third-party login sends C2A3L1, while a registering SMS login
     * sends C4A3L2.
     */
    override fun reportLoginSuccess(activity: BaseAccountSdkActivity, source: String, loginSuccessBean: AccountSdkLoginSuccessBean) {
        val labelValue = if (AccountSdkLoginThirdUtil.hasPhone(loginSuccessBean)) {
            "HasPhone"
        } else {
            "NoPhone"
        }
        val labelMap = HashMap<String, String>()
        // With an empty source the value label is left out, so the event carries no HasPhone or
        // NoPhone entry.
        if (source.isNotEmpty()) {
            labelMap["value"] = labelValue
        }
        // Third-party logins and SMS logins report under different categories
        if (AccountSdkPlatform.isThirdPartAccount(source)) {
            labelMap["platform"] = source
            if (loginSuccessBean.isRegister_process) {
                AccountSdkAnalytics.trackEvent(activity, sceneType, "2", "C2A3L1", labelMap)
            } else {
                AccountSdkAnalytics.trackEvent(activity, sceneType, "2", "C2A3L2", labelMap)
            }
        } else {
            if (loginSuccessBean.isRegister_process) {
                AccountSdkAnalytics.trackEvent(activity, sceneType, "4", "C4A3L2", labelMap)
            } else {
                AccountSdkAnalytics.trackEvent(activity, sceneType, "4", "C4A3L1", labelMap)
            }
        }
    }

    /**
     * The agreement state is passed as nullable, so when ruleViewModel is null the tracker
     * receives null rather than false.
     */
    override fun reportGetSmsCode() {
        AccountEventTracker.trackAction(sceneType, getScreenName(), "get", ruleViewModel?.isAgreed())
    }

    override fun onPhoneSubmit(
        activity: BaseAccountSdkActivity,
        areaCode: String,
        phoneNum: String,
        callback: AccountVerifyHelper.Callback
    ) {
        AccountSdkAnalytics.trackEvent(activity, sceneType, "4", "2", "C4A2L1S1")
        // Builds a new bean from the typed area code and number with from set to 0;
        // PhoneVerifyViewModel also keys its agreement tracking on this from value.
        val verifyPhoneDataBean = AccountSdkVerifyPhoneDataBean().apply {
            from = 0
            this.phoneNum = phoneNum
            phoneCC = areaCode
        }
        // Passing true marks the request as coming from the phone entry view; onResendCode passes
        // false instead.
        requestLoginSmsVerify(activity, true, verifyPhoneDataBean, callback = callback)
    }

    override fun isSmsLoginMode() = true

    override fun onPhoneChanged(
        areaCode: String,
        phoneNumber: String
    ) {
        // The same extra object is stored on the view model and on the current session, if there
        // is one, so both hold the latest number.
        val extra = AccountSdkPhoneExtra(areaCode, phoneNumber)
        phoneExtra = extra
        accountLoginSession?.phoneExtra = extra
    }

    override fun onResendCode(activity: BaseAccountSdkActivity) {
        AccountEventTracker.trackAction(sceneType, ScreenName.SMS_VERIFY, "reget")
        // Without data from an earlier send there is nothing to resend, so only the action event
        // above is recorded and the analytics event below is skipped.
        val phoneDataBean = verifyPhoneData.value ?: return
        AccountSdkAnalytics.trackEvent(activity, sceneType, "4", "2", "C4A2L2S3")
        requestLoginSmsVerify(activity, false, phoneDataBean)
    }

    override fun onVoiceCodeRequest(activity: BaseAccountSdkActivity) {
        // Here the null check runs before any tracking, so a voice request without prior data
        // records nothing at all.
        val phoneDataBean = verifyPhoneData.value ?: return
        AccountEventTracker.trackAction(sceneType, ScreenName.SMS_VERIFY, "voice")
        AccountSdkAnalytics.trackEvent(activity, sceneType, "4", "2", "C4A2L2S5")
        viewModelScope.launch {
            requestVoiceVerifyCode(activity, this@AccountSdkSmsLoginViewModel, phoneDataBean)
        }
    }

    override fun onVerifyCodeSubmit(
        activity: BaseAccountSdkActivity,
        inputCode: String,
        useMagic: Boolean,
        callback: AccountVerifyHelper.Callback
    ) {
        // useMagic true records a "login" action and false an "auto_login" action, each with its
        // own analytics code.
        if (useMagic) {
            AccountEventTracker.trackAction(sceneType, getScreenName(), "login")
            AccountSdkAnalytics.trackEvent(activity, sceneType, "4", "2", "C4A2L2S1")
        } else {
            AccountEventTracker.trackAction(sceneType, getScreenName(), "auto_login")
            AccountSdkAnalytics.trackEvent(activity, sceneType, "4", "2", "C4A2L2S2")
        }
        // The tracking above runs even when no phone data is held; only the login request is
        // skipped in that case.
        val phoneDataBean = verifyPhoneData.value ?: return
        smsLogin(activity, phoneDataBean, inputCode, useMagic = useMagic, callback = callback)
    }

    /**
     * A null session also clears phoneExtra, and bindView will then hide the session entry.
     */
    override fun onLoginSession(activity: FragmentActivity, session: LoginSession?) {
        accountLoginSession = session
        phoneExtra = session?.phoneExtra
    }

    override fun bindView(activity: BaseAccountSdkActivity, binding: SmsLoginBinding) {
        val btnLogin = binding.btnLogin
        binding.setSmsLogin(true)
        // The password login entry shows unless the SDK's hidden-platform list contains
        // PHONE_PASSWORD.
        binding.setShowPasswordLogin(!AccountSdk.getHiddenPlatforms().contains(AccountSdkPlatform.PHONE_PASSWORD))
        // The saved-session entry needs a session plus either the full-screen scene or a
        // non-simple style, so a half-screen scene in simple style hides it even when a session
        // exists.
        binding.setShowLoginSession(accountLoginSession != null && (sceneType == SceneType.FULL_SCREEN || !AccountSdkConfig.isSimpleStyle()))
        binding.setChineseLanguage("zh-Hans" == AccountLanauageUtil.getLanguage())
        // Ad overrides apply field by field: an empty title, a color of 0 or a null drawable
        // leaves that part of the button unchanged.
        adLoginSession?.let {
            if (it.btnTitle.orEmpty().isNotEmpty()) {
                btnLogin.text = it.btnTitle.orEmpty()
            }
            if (it.btnTextColor != 0) {
                btnLogin.setTextColor(it.btnTextColor)
            }
            it.btnBackgroundDrawable?.also { drawable ->
                btnLogin.background = drawable
            }
        }
        if (sceneType == SceneType.AD_HALF_SCREEN) {
            (binding.titleView as TextView).gravity = Gravity.CENTER
        }
    }

    override fun onAreaCodeClick(activity: BaseAccountSdkActivity, panel: SmsInputFragment) {
        AccountEventTracker.trackAction(sceneType, ScreenName.SMS, "area_code", ruleViewModel?.isAgreed())
        AccountSdkAnalytics.trackEvent(activity, sceneType, "4", "2", "C4A2L1S4")
        val intent = Intent(panel.context, AccountSdkMobilePhoneCodeActivity::class.java)
        // Request code 17 identifies the area code picker result
        panel.startActivityForResult(intent, 17)
    }

    override fun onAgreementChecked(activity: FragmentActivity, hasChecked: Boolean) {
        if (hasChecked) {
            AccountSdkAnalytics.trackEvent(activity, sceneType, "4", "2", "C4A2L2S6")
        } else {
            AccountSdkAnalytics.trackEvent(activity, sceneType, "4", "2", "C4A2L2S4")
        }
    }

    /**
     * Launches the send on viewModelScope, so it is cancelled when the view model is cleared. The
     * method returns before any result, which arrives through the callback or through this view
     * model passed as the receiver.
     */
    fun requestLoginSmsVerify(
        activity: BaseAccountSdkActivity,
        usePhoneSubmitView: Boolean,
        verifyPhoneData: AccountSdkVerifyPhoneDataBean,
        params: Map<String, String>? = null,
        callback: AccountVerifyHelper.Callback? = null
    ) {
        viewModelScope.launch {
            sendLoginSmsVerify(activity, this@AccountSdkSmsLoginViewModel, verifyPhoneData, params, usePhoneSubmitView, callback)
        }
    }

    /**
     * Follows the same launch pattern for checking the entered code; params and callback default
     * to null and useMagic defaults to false.
     */
    fun smsLogin(
        activity: BaseAccountSdkActivity,
        verifyPhoneData: AccountSdkVerifyPhoneDataBean,
        inputCode: String,
        params: Map<String, String>? = null,
        useMagic: Boolean = false,
        callback: AccountVerifyHelper.Callback? = null
    ) {
        viewModelScope.launch {
            sendSmsLogin(activity, this@AccountSdkSmsLoginViewModel, verifyPhoneData, inputCode, params, useMagic, callback)
        }
    }

    /**
     * verifyMode 1 reports the phone-entry screen and any other value the code-verify screen, so
     * the same action names land on different screens as the flow moves on.
     */
    override fun getScreenName(): ScreenName {
        if (verifyMode == 1) {
            return ScreenName.SMS
        }
        return ScreenName.SMS_VERIFY
    }
}
