/*
 * Runs the SMS verification screen for binding, changing, verifying or unbinding a phone number,
 * and uiMode, read from the launching intent, picks which flow runs. loadIntentExtras sets uiMode
 * and bindData first; setupUnavailableLink and the send, resend, voice and submit overrides then
 * branch on that mode. Each network step is launched in viewModelScope and passes this view model
 * to a request function, and the bind result is handled by the companion's bindPhone. The lazily
 * created bindModel holds loginSuccessBean, loginToken and identityVerified, which finishOrLogin
 * and bindPhone read to decide between finishing the page and completing a login.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import org.greenrobot.eventbus.EventBus
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountSdkExtra
import com.renvozo.library.account.activity.AccountSdkWebViewActivity
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.model.AccountBindModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountSdkAnalytics
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.open.AccountSdk
import com.renvozo.library.account.protocol.AccountSdkJsFunBindPhone
import com.renvozo.library.account.statistics.from.CheckPhoneRegisterFrom
import com.renvozo.library.account.util.JsonUtils
import com.renvozo.library.account.util.PhoneCacheUtil
import com.renvozo.library.account.util.SmsCodeHelper
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.util.login.LoginSuccessHelper
import databinding.SmsVerifyLayoutBinding
import event.BindPhoneCancelEvent
import event.BindPhoneExitEvent
import event.BindPhoneSuccessEvent
import com.renvozo.library.account.fragment.AccountSdkFragment
import kotlinx.coroutines.launch
import livedata.AccountLiveEvent
import web.WebExtraHelper
import widget.AccountSdkDialog
import widget.ColorClickSpan

class AccountSdkSmsBindViewModel(application: Application) : AccountSdkSmsViewModel(application) {

    /**
     * Built on first access through bindModel, with this view model passed to its constructor.
     */
    val bindModelLazy = lazy { AccountBindModel(application, this) }
    val bindModel: AccountBindModel get() = bindModelLazy.value

    /**
     * Stays the default when the intent has no "UiMode" extra of type BindUIMode.
     */
    var uiMode = BindUIMode.CANCEL_AND_BIND
    var ignoreClickListener: View.OnClickListener? = null
    /**
     * Replaced by the "bind_data" extra when present; its platform is handed to LoginSuccessHelper
     * on every login path.
     */
    var bindData: AccountSdkBindDataBean = AccountSdkBindDataBean()

    override fun getScreenName(): ScreenName = ScreenName.SMS_BIND

    override fun onStart() {
    }

    /**
     * Each safe cast leaves the current value in place when the extra is missing or has another
     * type.
     */
    override fun loadIntentExtras(activity: FragmentActivity, session: LoginSession?) {
        (activity.intent.getSerializableExtra("UiMode") as? BindUIMode)?.let {
            uiMode = it
        }
        (activity.intent.getSerializableExtra("bind_data") as? AccountSdkBindDataBean)?.let {
            bindData = it
        }
        activity.intent.getBooleanExtra("show_unbind_old_phone", true)
    }

    override fun isValidateOnInput(): Boolean = false

    /**
     * Only the verify and unbind modes get the unavailable link, and only IGNORE_AND_BIND gets the
     * ignore view; CANCEL_AND_BIND and CHANGE_PHONE change neither view here.
     */
    override fun setupUnavailableLink(activity: BaseAccountSdkActivity, binding: SmsVerifyLayoutBinding) {
        binding.apply {
            if (uiMode == BindUIMode.VERIFY_BIND_PHONE || uiMode == BindUIMode.UNBIND_PHONE) {

                // Both relative web paths share one dispatch action and differ only in op_type, 5
                // for verifying and 15 for unbinding.
                val url = when (uiMode) {
                    BindUIMode.VERIFY_BIND_PHONE ->
                        "index.html#client/dispatch?action=identity_auth&auth_type=change_phone_verify&op_type=5"
                    BindUIMode.UNBIND_PHONE ->
                        "index.html#client/dispatch?action=identity_auth&auth_type=change_phone_verify&op_type=15"
                    else -> ""
                }
                val unavailable = activity.getString(R.string.accountsdk_dialog_phone_unavailable)
                val tapHere = activity.getString(R.string.account_sdk_tap_here)
                // Only the appended tap-here text is clickable: with a 20-character unavailable
                // text and a 9-character tap-here text, the span covers indexes 20 to 29, end
                // excluded.
                val startIndex = unavailable.length
                val endIndex = unavailable.length + tapHere.length
                val linkText = unavailable + tapHere
                val spannableString = SpannableString(linkText)
                // Reads the link color from a theme attribute and falls back to color3F66FF when
                // the theme does not define it.
                val normalColor = activity.getAttrColor(
                    R.styleable.cosmos_colors_set_color_content_button_alerts_onThirdary_special,
                    ContextCompat.getColor(activity, R.color.color3F66FF)
                )
                spannableString.setSpan(
                    ColorClickSpan(normalColor, false, WebLinkSpan(activity, url)),
                    startIndex,
                    endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // Without LinkMovementMethod the TextView would not pass taps to the clickable
                // span.
                tvUnavailable.movementMethod = LinkMovementMethod.getInstance()
                tvUnavailable.visibility = View.VISIBLE
                tvUnavailable.text = spannableString
            } else if (uiMode == BindUIMode.IGNORE_AND_BIND) {
                tvIgnore.visibility = View.VISIBLE
                // If ignoreClickListener was never set, this passes null and the ignore view has
                // no click action.
                tvIgnore.setOnClickListener(ignoreClickListener)
            }
        }
    }

    /**
     * The chosen area code comes back to the fragment's onActivityResult under request code 17.
     */
    override fun openPhoneCodePage(activity: BaseAccountSdkActivity, fragment: AccountSdkFragment) {
        if (isIgnoreOrCancelMode()) {
            AccountSdkAnalytics.trackEvent(activity, sceneType, "12", "2", "C12A2L1S5")
        }
        fragment.startActivityForResult(
            Intent(fragment.context, AccountSdkMobilePhoneCodeActivity::class.java),
            17
        )
    }

    override fun sendSmsCode(
        activity: BaseAccountSdkActivity,
        areaCode: String,
        phoneNum: String,
        canTransToVoiceCode: SmsCodeHelper.VoiceCodeCallback
    ) {
        if (isIgnoreOrCancelMode()) {
            AccountSdkAnalytics.trackEvent(activity, sceneType, "12", "2", "C12A2L1S1")
        }
        // The first send builds a fresh bean whose from value follows uiMode; resend and voice
        // code reuse the bean held in verifyPhoneData instead.
        requestSmsVerifyCode(activity, true, AccountSdkVerifyPhoneDataBean().apply {
            from = getCheckPhoneFrom()
            phoneCC = areaCode
            this.phoneNum = phoneNum
        }, null, canTransToVoiceCode)
    }

    override fun resendSmsCode(activity: BaseAccountSdkActivity) {
        if (isIgnoreOrCancelMode()) {
            AccountSdkAnalytics.trackEvent(activity, sceneType, "12", "2", "C12A2L2S4")
        }
        // Resending does nothing without an earlier bean, yet the event above is tracked first;
        // isFirstSend is false here, unlike in sendSmsCode.
        val bean = verifyPhoneData.value ?: return
        requestSmsVerifyCode(activity, false, bean, null, null)
    }

    override fun requestVoiceCode(activity: BaseAccountSdkActivity) {
        // The bean is checked before tracking, so no event is recorded when nothing was sent yet.
        val bean = verifyPhoneData.value ?: return
        if (isIgnoreOrCancelMode()) {
            AccountSdkAnalytics.trackEvent(activity, sceneType, "12", "2", "C12A2L2S7")
        }
        viewModelScope.launch {
            requestVoiceVerifyCode(activity, this@AccountSdkSmsBindViewModel, bean, null)
        }
    }

    override fun submitVerifyCode(
        activity: BaseAccountSdkActivity,
        inputCode: String,
        autoSMS: Boolean,
        canTransToVoiceCode: SmsCodeHelper.VoiceCodeCallback
    ) {
        // Auto-filled and manually typed codes are tracked as separate events, and both are
        // recorded before the bean check below.
        if (isIgnoreOrCancelMode()) {
            if (autoSMS) {
                AccountSdkAnalytics.trackEvent(activity, sceneType, "12", "2", "C12A2L2S1")
            } else {
                AccountSdkAnalytics.trackEvent(activity, sceneType, "12", "2", "C12A2L2S5")
            }
        }
        val bean = verifyPhoneData.value ?: return
        // VERIFY_BIND_PHONE runs verifyBindPhone, UNBIND_PHONE goes through unbindPhone, which
        // launches its own coroutine, and IGNORE_AND_BIND, CANCEL_AND_BIND and CHANGE_PHONE all
        // run startVerify.
        when (uiMode) {
            BindUIMode.VERIFY_BIND_PHONE ->
                viewModelScope.launch {
                    verifyBindPhone(activity, this@AccountSdkSmsBindViewModel, bean, inputCode)
                }
            BindUIMode.UNBIND_PHONE -> this.unbindPhone(activity, bean, inputCode)
            else -> viewModelScope.launch {
                startVerify(activity, this@AccountSdkSmsBindViewModel, bean, inputCode)
            }
        }
    }

    override fun reportVerifyAction(activity: FragmentActivity, autoSMS: Boolean) {
        if (isIgnoreOrCancelMode()) {
            if (autoSMS) {
                AccountSdkAnalytics.trackEvent(activity, sceneType, "12", "2", "C12A2L2S6")
            } else {
                AccountSdkAnalytics.trackEvent(activity, sceneType, "12", "2", "C12A2L2S2")
            }
        }
    }

    /**
     * Exhaustive over BindUIMode, so adding a mode requires a branch here: both change flows give
     * 8, unbinding gives 7, and both bind flows give 2.
     */
    @CheckPhoneRegisterFrom
    fun getCheckPhoneFrom(): Int {
        return when (uiMode) {
            BindUIMode.VERIFY_BIND_PHONE,
            BindUIMode.CHANGE_PHONE -> 8
            BindUIMode.UNBIND_PHONE -> 7
            BindUIMode.IGNORE_AND_BIND, BindUIMode.CANCEL_AND_BIND -> 2
        }
    }

    /**
     * Guards every analytics event in the request overrides above.
     */
    fun isIgnoreOrCancelMode(): Boolean {
        return uiMode == BindUIMode.IGNORE_AND_BIND || uiMode == BindUIMode.CANCEL_AND_BIND
    }

    /**
     * Launching in viewModelScope ties the request to this view model's lifetime, so it is
     * cancelled when the view model is cleared.
     */
    fun requestSmsVerifyCode(
        activity: BaseAccountSdkActivity,
        isFirstSend: Boolean,
        bean: AccountSdkVerifyPhoneDataBean,
        params: Map<String, String>?,
        canTransToVoiceCode: SmsCodeHelper.VoiceCodeCallback?
    ) {
        viewModelScope.launch {
            smsVerifyCodeRequest(activity, this@AccountSdkSmsBindViewModel, bean, params, isFirstSend, canTransToVoiceCode)
        }
    }

    fun unbindPhone(activity: BaseAccountSdkActivity, bean: AccountSdkVerifyPhoneDataBean?, inputCode: String) {
        viewModelScope.launch {
            unbindPhoneRequest(activity, this@AccountSdkSmsBindViewModel, bean, inputCode)
        }
    }

    /**
     * Logs in with the previous login result if there is one, otherwise posts an exit event and closes the page.
     */
    fun finishOrLogin(activity: BaseAccountSdkActivity) {
        // A login result stored earlier completes the login instead of exiting, and no exit event
        // is posted in that case.
        if (bindModel.loginSuccessBean != null) {
            LoginSuccessHelper.onLoginSuccess(activity, bindData.platform, bindModel.loginSuccessBean)
            return
        }
        // The same exit event goes to both the live data and EventBus, so listeners on either
        // channel see it before the activity finishes.
        val event = BindPhoneExitEvent(activity)
        AccountSdk.eventLiveData.value = AccountLiveEvent(4, event)
        EventBus.getDefault().post(event)
        activity.finish()
    }

    /**
     * Both the verify and unbind modes map to "unbind_phone"; the other three modes map to
     * "bind_phone".
     */
    fun getBindTypeKey(): String {
        return when (uiMode) {
            BindUIMode.VERIFY_BIND_PHONE, BindUIMode.UNBIND_PHONE -> "unbind_phone"
            BindUIMode.IGNORE_AND_BIND, BindUIMode.CANCEL_AND_BIND, BindUIMode.CHANGE_PHONE -> "bind_phone"
        }
    }

    /**
     * The activity is reached only through activityRef, so a tap after the activity has been
     * collected does nothing.
     */
    class WebLinkSpan(activity: BaseAccountSdkActivity, val webViewUrl: String) :
        ColorClickSpan.ClickHandler<ColorClickSpan>(activity) {
        override fun onClick() {
            val activity = activityRef.get() ?: return
            // The web page gets the configured client id and the relative URL, and its result
            // returns under request code 20.
            val extra = AccountSdkExtra(AccountSdk.sdkConfig.getClientId())
            WebExtraHelper.applyUrl(extra, webViewUrl, null)
            AccountSdkWebViewActivity.startForResult(activity, extra, 20)
        }
    }

    companion object {

        @JvmStatic
        fun toJsHandlerLiteral(handleCode: String?): String {
            // Numeric handles are emitted bare and anything else is quoted as JSON: "42" gives 42,
            // abc gives "abc" with quotes, and null gives null.
            if (handleCode != null && handleCode.toLongOrNull() != null) {
                return handleCode
            }
            return JsonUtils.gson.toJson(handleCode)
        }

        @JvmStatic
        fun showConfirmDialog(
            viewModel: AccountSdkSmsBindViewModel,
            activity: BaseAccountSdkActivity,
            protocolText: String
        ) {
            // The dialog cannot be closed with back or an outside touch, so only the listener's
            // handling of the confirm button ends it.
            val builder = AccountSdkDialog.Builder(activity)
            builder.content = protocolText
            builder.confirmText = activity.getString(R.string.accountsdk_sure)
            builder.cancelable = false
            builder.cancelableOnTouchOutside = false
            builder.clickListener = ConfirmDialogListener(viewModel)
            builder.build().show()
        }

        @JvmStatic
        fun finishAndNotify(activity: FragmentActivity, isLogin: Boolean) {
            val event = BindPhoneCancelEvent(activity)
            AccountSdk.eventLiveData.value = AccountLiveEvent(3, event)
            EventBus.getDefault().post(event)
            if (isLogin) {
                activity.setResult(Activity.RESULT_OK, Intent())
            }
            activity.finish()
        }

        /**
         * Binds the phone number with the entered code and finishes the page or logs in depending on the result.
         */
        @JvmStatic
        suspend fun bindPhone(
            viewModel: AccountSdkSmsBindViewModel, activity: BaseAccountSdkActivity, bean: AccountSdkVerifyPhoneDataBean,
            inputCode: String
        ) {
            // The loading dialog is closed right after the call returns, before any success or
            // failure handling.
            val bindResult = viewModel.bindModel.bindPhone(bean, inputCode)
            activity.dismissLoadingDialog()

            if (bindResult.isSuccess()) {
                val bindSuccess: AccountSdkLoginSuccessBean = bindResult.getResponse()
                val fromPage = viewModel.getCheckPhoneFrom()
                // Which analytics event is tracked depends on identityVerified and on the value
                // from getCheckPhoneFrom, so the same bind can be reported under different events.
                if (viewModel.bindModel.identityVerified) {
                    if (fromPage == 2) {
                        AccountSdkAnalytics.trackEvent(activity, viewModel.sceneType, "12", "3", "C12A3L1")
                    } else {
                        AccountSdkAnalytics.trackEvent(activity, viewModel.sceneType, "4", "3", "C4A3L2")
                    }
                } else {
                    if (fromPage == 0) {
                        AccountSdkAnalytics.trackEvent(activity, viewModel.sceneType, "4", "3", "C4A3L1")
                    } else if (fromPage == 2) {
                        AccountSdkAnalytics.trackEvent(activity, viewModel.sceneType, "12", "3", "C12A3L1")
                    } else {
                        AccountSdkAnalytics.trackEvent(activity, viewModel.sceneType, "3", "3", "C3A3L1")
                    }
                }
                // Three outcomes follow: a pending login token completes the login, the logged-in
                // user binding their own number returns a script to the web page, and anything
                // else logs in as the returned account.
                val curUid = AccountSdk.getUserId()
                if (viewModel.bindModel.loginToken.isNotEmpty()) {
                    LoginSuccessHelper.onLoginSuccess(activity, viewModel.bindData.platform, bindSuccess)
                } else if (AccountSdk.isLogin() && curUid == bindSuccess.uid.toString()) {
                    // phoneCC must be numeric here, because toInt throws NumberFormatException on
                    // any other text.
                    PhoneCacheUtil.save(bean.phoneCC.toInt(), bean.phoneNum)
                    val event = BindPhoneSuccessEvent(activity, 0)
                    AccountSdk.eventLiveData.value = AccountLiveEvent(2, event)
                    EventBus.getDefault().post(event)
                    val resultIntent = Intent()
                    // In CHANGE_PHONE mode the script is built inline: a handle_code of "7" yields
                    // a postMessage call with handler 7 and data holding phone, phone_cc and
                    // is_changed set to true.
                    val scriptText = if (viewModel.uiMode == BindUIMode.CHANGE_PHONE) {
                        val params = HashMap<String, Any?>()
                        params["phone"] = bean.phoneNum
                        params["phone_cc"] = bean.phoneCC
                        params["is_changed"] = true
                        "javascript:WebviewJsBridge.postMessage({" + "handler: ${toJsHandlerLiteral(
                            activity.intent.getStringExtra("handle_code")
                        )}" +
                            ", data:" + JsonUtils.gson.toJson(params) + "});"

                    } else {
                        AccountSdkJsFunBindPhone.createBindResultScript(bean.phoneCC, activity.intent, bean.phoneNum)
                    }
                    resultIntent.putExtra("js_script", scriptText)
                    activity.setResult(Activity.RESULT_OK, resultIntent)
                    activity.finish()
                } else {
                    // A response without a webview token inherits the token from the earlier login
                    // result when that one is non-empty.
                    if (bindSuccess.webview_token.isNullOrEmpty()) {
                        val oldToken = viewModel.bindModel.loginSuccessBean?.webview_token
                        if (!oldToken.isNullOrEmpty()) {
                            bindSuccess.webview_token = viewModel.bindModel.loginSuccessBean?.webview_token
                        }
                    }
                    LoginSuccessHelper.onLoginSuccess(activity, viewModel.bindData.platform, bindSuccess)
                }
            } else {
                // On failure only the server's meta message is published; the page stays open and
                // no event is posted.
                viewModel.errorMessage.value = bindResult.getMeta().msg
            }
        }
    }
}
