/*
 * Top-level request functions for the SMS pages. The login, resend, voice and bind sends all go
 * through sendCode. sendCode picks the server purpose from bean.from, records the server's encoded
 * phone and moves verifyMode to code entry; only on a first send does it publish the phone so the
 * page moves on. sendSmsLogin redeems a code for a login. phoneRequest posts the code with the
 * current access token, saves the login and finishes the activity with a script result. queryPhone
 * backs four lookups that toast the server's answer. Each failed request here is reported through
 * fail.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.api.AccountSdkApi
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.open.AccountSdk
import com.renvozo.library.account.protocol.AccountSdkJsFunBindPhone
import com.renvozo.library.account.util.AccountVerifyHelper
import com.renvozo.library.account.util.SmsCodeHelper
import com.renvozo.library.account.util.login.LoginSuccessHelper

// The SMS flow's calls to the account server. Each runs in the view model's scope on the main
// thread, shows the loading dialog while it waits, and publishes what came back on the view model.

private fun purposeOf(from: Int) = when (from) {
    // Maps bean.from to the purpose sent with the code. For example, from 6 sends "logoff", and
    // any unlisted value such as 1 or 4 falls to "verify".
    0 -> "login"
    2 -> "bind"
    6 -> "logoff"
    7 -> "unbind"
    else -> "verify"
}

/**
 * errorMessage is set before the toast, so the page's error view and the toast show the same text.
 */
private fun fail(activity: BaseAccountSdkActivity, vm: AccountSdkSmsViewModel, msg: String?) {
    vm.errorMessage.value = msg
    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
}

/** Asks for a code; on the first send the page moves on to code entry (verifyPhoneData, bindLiveData). */
private fun sendCode(
    activity: BaseAccountSdkActivity, vm: AccountSdkSmsViewModel, bean: AccountSdkVerifyPhoneDataBean,
    channel: String, params: Map<String, String>?, isFirstSend: Boolean,
    callback: AccountVerifyHelper.Callback?, voiceCallback: SmsCodeHelper.VoiceCodeCallback?
) {
    // The dialog closes as soon as the request returns, before any branch, so success and failure
    // both leave it closed.
    activity.showLoadingDialog()
    val result = AccountSdkApi.sendCode(channel, bean.phoneCC, bean.phoneNum, purposeOf(bean.from), params)
    activity.dismissLoadingDialog()
    if (!result.isSuccess()) {
        fail(activity, vm, result.getMeta().msg)
        callback?.onResult(false)
        return
    }
    // Takes phone_encode when the response is a map holding a string there. Otherwise, e.g. for a
    // null or non-map response, the typed phone number is kept as the encoded form.
    bean.phoneEncode = ((result.getResponse() as? Map<*, *>)?.get("phone_encode") as? String) ?: bean.phoneNum
    vm.verifyMode = 2
    // Cleared so that an error from an earlier attempt does not stay on the code page.
    vm.errorMessage.value = null
    // Only a first send publishes the phone. Resends and voice sends leave verifyPhoneData and
    // bindLiveData alone, so their observers are not triggered again.
    if (isFirstSend) {
        vm.verifyPhoneData.value = bean
        if (vm.isBindFlow) vm.bindLiveData.value = bean
    }
    Toast.makeText(activity, if (channel == "voice") R.string.accountsdk_voice_code_sent else R.string.accountsdk_code_sent, Toast.LENGTH_SHORT).show()
    callback?.onResult(true)
    // Passes true only when this send went by SMS; a voice send passes false.
    voiceCallback?.onVoiceCodeAvailable(channel == "sms")
}

suspend fun sendLoginSmsVerify(
    activity: BaseAccountSdkActivity, vm: AccountSdkSmsViewModel, bean: AccountSdkVerifyPhoneDataBean,
    params: Map<String, String>?, usePhoneSubmitView: Boolean, callback: AccountVerifyHelper.Callback?
) {
    // usePhoneSubmitView decides whether this counts as the first send. No voice callback is
    // given.
    sendCode(activity, vm, bean, "sms", params, usePhoneSubmitView, callback, null)
}

suspend fun requestSmsCode(
    activity: BaseAccountSdkActivity, vm: AccountSdkSmsViewModel, params: Map<String, String>?, bean: AccountSdkVerifyPhoneDataBean
) {
    // This counts as a first send only while no phone has been published yet. A repeat request
    // after that acts as a resend.
    sendCode(activity, vm, bean, "sms", params, vm.verifyPhoneData.value == null, null, null)
}

suspend fun requestVoiceVerifyCode(
    activity: BaseAccountSdkActivity, vm: AccountSdkSmsViewModel, bean: AccountSdkVerifyPhoneDataBean, params: Map<String, String>? = null
) {
    // Voice sends are never first sends, so they never publish the phone.
    sendCode(activity, vm, bean, "voice", params, false, null, null)
}

suspend fun smsVerifyCodeRequest(
    activity: BaseAccountSdkActivity, vm: AccountSdkSmsBindViewModel, bean: AccountSdkVerifyPhoneDataBean,
    params: Map<String, String>?, isFirstSend: Boolean, voiceCallback: SmsCodeHelper.VoiceCodeCallback?
) {
    // Set before sendCode so that a first send from this path also publishes the phone on
    // bindLiveData.
    vm.isBindFlow = true
    sendCode(activity, vm, bean, "sms", params, isFirstSend, null, voiceCallback)
}

suspend fun sendSmsLogin(
    activity: BaseAccountSdkActivity, vm: AccountSdkSmsViewModel, bean: AccountSdkVerifyPhoneDataBean, code: String,
    params: Map<String, String>?, useMagic: Boolean, callback: AccountVerifyHelper.Callback?
) {
    activity.showLoadingDialog()
    val result = AccountSdkApi.smsLogin(bean.phoneCC, bean.phoneNum, code)
    activity.dismissLoadingDialog()
    if (!result.isSuccess()) {
        fail(activity, vm, result.getMeta().msg)
        callback?.onResult(false)
        return
    }
    // A successful result is taken to carry a login bean; !! throws if it is null.
    val loginBean = result.getResponse()!!
    // On success the order is: report, then global login handling, then loginSuccess for the page,
    // then the callback.
    vm.reportLoginSuccess(activity, AccountSdkPlatform.SMS, loginBean)
    LoginSuccessHelper.onLoginSuccess(activity, AccountSdkPlatform.SMS, loginBean)
    vm.loginSuccess.value = loginBean
    callback?.onResult(true)
}

/** Checks a code sent to the bound phone; the page returns the phone to the web page that asked. */
suspend fun verifyBindPhone(activity: BaseAccountSdkActivity, vm: AccountSdkSmsBindViewModel, bean: AccountSdkVerifyPhoneDataBean, code: String) {
    phoneRequest(activity, vm, "/phone/verify", bean, code)
}

suspend fun unbindPhoneRequest(activity: BaseAccountSdkActivity, vm: AccountSdkSmsBindViewModel, bean: AccountSdkVerifyPhoneDataBean?, code: String) {
    phoneRequest(activity, vm, "/phone/unbind", bean, code)
}

private fun phoneRequest(activity: BaseAccountSdkActivity, vm: AccountSdkSmsBindViewModel, path: String, bean: AccountSdkVerifyPhoneDataBean?, code: String) {
    activity.showLoadingDialog()
    // The current access token goes with the request. A null bean sends phone_cc and account as
    // null.
    val result = AccountSdkApi.login(path, "access_token", AccountSdk.getAccessToken(), "phone_cc", bean?.phoneCC, "account", bean?.phoneNum, "code", code)
    activity.dismissLoadingDialog()
    if (!result.isSuccess()) {
        fail(activity, vm, result.getMeta().msg)
        return
    }
    val user = result.getResponse()!!.user
    // The server's response is stored as an SMS login before the page closes.
    AccountSdk.saveLogin(AccountSdkPlatform.SMS, result.getResponse()!!)
    val intent = Intent().putExtra(
        "js_script",
        AccountSdkJsFunBindPhone.createBindResultScript(user?.phoneCc?.toString().orEmpty(), activity.intent, user?.phone.orEmpty())
    )
    activity.setResult(Activity.RESULT_OK, intent)
    // RESULT_OK with the js_script extra goes back to the activity that started this one.
    activity.finish()
}

suspend fun startVerify(activity: BaseAccountSdkActivity, vm: AccountSdkSmsBindViewModel, bean: AccountSdkVerifyPhoneDataBean, code: String) {
    activity.showLoadingDialog()
    // The dialog is not closed here; control passes to bindPhone right after it opens.
    AccountSdkSmsBindViewModel.bindPhone(vm, activity, bean, code)
}

/** The phone-verify page's follow-ups (from 1, 4, 5, 6): the server's answer about the phone is shown. */
private fun queryPhone(activity: BaseAccountSdkActivity, vm: AccountSdkSmsViewModel, path: String, data: AccountSdkVerifyPhoneDataBean, code: String) {
    // Posts country code, phone and code and reads the response as a plain Map. These lookups show
    // no loading dialog.
    val result = AccountSdkApi.post(path, AccountSdkApi.fields("phone_cc", data.phoneCC, "account", data.phoneNum, "code", code), Map::class.java)
    if (!result.isSuccess()) {
        fail(activity, vm, result.getMeta().msg)
        return
    }
    // The user sees the map's toString text, e.g. a one-entry map prints as {key=value}.
    Toast.makeText(activity, result.getResponse().toString(), Toast.LENGTH_LONG).show()
}

/**
 * The four lookups differ only in the server path they post to.
 */
suspend fun checkPhoneIsRegistered(activity: BaseAccountSdkActivity, vm: AccountSdkSmsViewModel, data: AccountSdkVerifyPhoneDataBean, code: String) =
    queryPhone(activity, vm, "/phone/registered", data, code)

suspend fun startQueryLoginMethod(activity: BaseAccountSdkActivity, vm: AccountSdkSmsViewModel, data: AccountSdkVerifyPhoneDataBean, code: String) =
    queryPhone(activity, vm, "/phone/login_method", data, code)

suspend fun startQueryBindMethod(activity: BaseAccountSdkActivity, vm: AccountSdkSmsViewModel, data: AccountSdkVerifyPhoneDataBean, code: String) =
    queryPhone(activity, vm, "/phone/bind_method", data, code)

suspend fun startQueryLogoff(activity: BaseAccountSdkActivity, vm: AccountSdkSmsViewModel, data: AccountSdkVerifyPhoneDataBean, code: String) =
    queryPhone(activity, vm, "/logoff/status", data, code)
