/*
 * Runs the quick phone-binding screen. It asks the carrier quick-login service for a token, has
 * the server check whether that phone is already registered, and then either shows a conflict
 * dialog or binds the phone. The lazily created AccountBindModel makes the server calls. It also
 * holds any earlier login result and login token, and these decide how a successful bind ends.
 * bindUiMode, bindData and showUnbindOldPhone come from the launching intent through
 * readIntentExtras, so it should run before startBindActivity or completeLogin, which otherwise
 * use the defaults. checkAndBind and bindPhone dismiss the loading dialog raised in
 * fetchSecurityPhone on every path except the one that finishes the activity.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import org.greenrobot.eventbus.EventBus
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.bind.AccountSdkBindActivity
import com.renvozo.library.account.activity.model.AccountBindModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountSdkAnalytics
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.AccountSdk
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.protocol.AccountSdkJsFunBindPhone
import com.renvozo.library.account.util.PhoneCacheUtil
import com.renvozo.library.account.util.login.LoginSuccessHelper
import dialog.AccountTipDialog
import dialog.PhoneRegisteredDialog
import event.BindPhoneCancelEvent
import event.BindPhoneExitEvent
import event.BindPhoneSuccessEvent
import kotlinx.coroutines.launch
import phone.QuickBindResult
import phone.QuickBindResultReceiver
import quicklogin.QuickLoginFactory
import quicklogin.QuickToken
import livedata.AccountLiveEvent

class AccountQuickBindViewModel(application: Application) :
    BaseLoginRegisterViewModel(application) {

    /**
     * 页面的模式
     */
    var bindUiMode: BindUIMode = BindUIMode.CANCEL_AND_BIND

    /**
     * 绑定数据
     */
    var bindData = AccountSdkBindDataBean()

    /**
     * 是否显示解绑旧手机号
     */
    var showUnbindOldPhone = true

    /**
     * 手机号绑定
     */
    private val bindModel: Lazy<AccountBindModel> =
        lazy { AccountBindModel(application, this) }

    /**
     * Builds the AccountBindModel on first call, passing this view model, and returns that same
     * instance afterwards, so its login result and token are shared by checkAndBind, bindPhone and
     * completeLogin.
     */
    fun getBindModel(): AccountBindModel {
        return bindModel.value
    }

    /**
     * Matches the screen name passed with the quick-login request in fetchSecurityPhone.
     */
    override fun getScreenName(): ScreenName {
        return ScreenName.QUICK_BIND
    }

    /**
     * Starts an operator-specific quick-login request and returns a new LiveData that the caller
     * observes for the QuickToken; the LiveData is handed only to this request's
     * QuickLoginCallback.
     */
    fun fetchSecurityPhone(
        activity: BaseAccountSdkActivity,
        mobileOperator: MobileOperator,
        token: String
    ): MutableLiveData<QuickToken> {
        val liveData = MutableLiveData<QuickToken>()
        // Nothing in this method dismisses the loading dialog; the later checkAndBind result paths
        // do.
        activity.showLoadingDialog()

        val callback = QuickLoginCallback(liveData, activity)

        QuickLoginFactory.create(mobileOperator).request(getApplication(), callback, token, ScreenName.QUICK_BIND)
        return liveData
    }

    fun checkAndBind(
        activity: BaseAccountSdkActivity,
        mobileOperator: MobileOperator,
        quickToken: QuickToken,
        securityPhone: String,
    ) {
        // Runs in viewModelScope, so the server calls are cancelled if the view model is cleared
        // before they finish.
        viewModelScope.launch {
            val isRegisteredResult = getBindModel().checkRegistered(quickToken)
            if (!isRegisteredResult.isSuccess()) {
                // Code 25004 shows the server's own message, or an empty one when it sent none;
                // any other failure shows the generic bind-fail dialog, which offers the full bind
                // page.
                if (25004 == isRegisteredResult.getMeta().code) {
                    showMessageDialog(
                        this@AccountQuickBindViewModel,
                        activity,
                        isRegisteredResult.getMeta().msg
                            ?: ""
                    )
                } else {
                    // 绑定失败的dialog
                    showBindFailDialog(activity)
                }
                // Both failure branches dismiss the loading dialog after showing their dialog and
                // stop here.
                activity.dismissLoadingDialog()
                return@launch
            }

            // Any nonzero is_registered counts as registered. The !! throws if a successful result
            // carries no response.
            if (0 != isRegisteredResult.getResponse()!!.is_registered) {
                // 手机号已经注册过
                activity.dismissLoadingDialog()

                // 用户名或头像为空时，使用第三方账号的信息补全
                val loginBean = getBindModel().loginSuccessBean
                val currentUser = isRegisteredResult.getResponse()!!.current_user
                // Fills only blank fields, and only when an earlier login result exists. For
                // example, a current_user with an empty screen_name and a set avatar keeps its
                // avatar and takes the external screen name.
                if (loginBean != null && currentUser != null) {
                    if (currentUser.screen_name.isNullOrEmpty()) {
                        currentUser.screen_name = loginBean.externalUserInfo?.screenName
                    }
                    if (currentUser.avatar.isNullOrEmpty()) {
                        currentUser.avatar = loginBean.externalUserInfo?.avatar
                    }
                }

                val viewModel = this@AccountQuickBindViewModel
                val sceneType: SceneType = viewModel.sceneType
                val user = isRegisteredResult.getResponse()!!.user
                val registeredDialog = PhoneRegisteredDialog.Builder(activity)
                AccountSdkAnalytics.trackEvent(activity, sceneType, "13", "1", "C13A1L2")
                registeredDialog.title =
                    activity.getString(R.string.account_sdk_the_phone_is_bind_zh, securityPhone)
                registeredDialog.hint =
                    activity.getString(R.string.unable_to_bind_it_to_the_current_account_zh)
                registeredDialog.secondaryText =
                    activity.getString(R.string.accountsdk_bindphone_fail_dialog_cancel_zh)
                // The dialog's button handling lives in RegisteredDialogButtonListener, which
                // receives this view model and the scene type.
                registeredDialog.buttonListener =
                    RegisteredDialogButtonListener(activity, sceneType, viewModel)
                registeredDialog.user = user
                registeredDialog.currentUser = currentUser
                registeredDialog.cancelText = activity.getString(R.string.accountsdk_cancel_zh)
                registeredDialog.cancelable = false
                registeredDialog.cancelListener = RegisteredDialogCancelListener(activity, sceneType)
                registeredDialog.build().show()
            } else {
                // Not registered, so the phone is bound directly; the loading dialog stays up
                // until bindPhone handles the result.
                bindPhone(
                    this@AccountQuickBindViewModel,
                    activity,
                    mobileOperator,
                    quickToken
                )
            }
        }
    }

    fun startBindActivity(activity: BaseAccountSdkActivity, isUnbindOldAccount: Boolean) {
        // Activities implementing QuickBindResultReceiver get an empty QuickBindResult through the
        // callback that matches isUnbindOldAccount, and no bind page is started.
        if (activity is QuickBindResultReceiver) {
            // 由当前页面自行处理绑定结果
            if (isUnbindOldAccount) {
                activity.onBindWithUnbindOld(QuickBindResult())
            } else {
                activity.onBindWithoutUnbind(QuickBindResult())
            }
            return
        }

        // A missing handle_code is forwarded as "0".
        val handleCode = activity.intent.getStringExtra("handle_code") ?: "0"
        val intent = AccountSdkBindActivity.createIntentWithData(
            activity,
            bindUiMode,
            bindData,
            handleCode,
            false,
            isUnbindOldAccount
        )
        // Request code 1; the bind page's result comes back through the activity's
        // onActivityResult.
        activity.startActivityForResult(intent, 1)
    }

    /**
     * UiMode and bind_data replace the fields only when present, so earlier values survive
     * otherwise, and an extra of another type throws ClassCastException. show_unbind_old_phone is
     * always rewritten, so an intent without it sets the field back to true even if it was false.
     */
    fun readIntentExtras(activity: FragmentActivity) {
        activity.intent.getSerializableExtra("UiMode")?.let {
            bindUiMode = it as BindUIMode
        }
        activity.intent.getSerializableExtra("bind_data")?.let {
            bindData = it as AccountSdkBindDataBean
        }
        showUnbindOldPhone = activity.intent.getBooleanExtra("show_unbind_old_phone", true);
    }

    /**
     * Confirming opens the full bind page with isUnbindOldAccount set to true; the close and
     * cancel callbacks do nothing here.
     */
    fun showBindFailDialog(activity: BaseAccountSdkActivity) {
        val aDialog = AccountTipDialog.Builder(activity)
        aDialog.cancelable = false
        aDialog.title = activity.getString(R.string.accountsdk_login_dialog_title_zh)
        aDialog.content = activity.getString(R.string.accountsdk_quick_bind_fail_dialog_content)
        aDialog.cancelText = activity.getString(R.string.accountsdk_cancel_only_zh)
        aDialog.sureText = activity.getString(R.string.accountsdk_bind_phone_buttom_only_zh)
        aDialog.showCloseButton = true
        aDialog.listener = object : AccountTipDialog.OnButtonClickListener {
            override fun onSureClick() {
                startBindActivity(activity, true)
            }

            override fun onCloseClick() {

            }

            override fun onCancelClick() {
            }
        }

        aDialog.build().show()
    }

    fun completeLogin(activity: BaseAccountSdkActivity) {
        // With an earlier login result, finish that login. Without one, report a login cancel
        // through both AccountSdk.eventLiveData and EventBus, then close the page.
        getBindModel().loginSuccessBean?.let {
            LoginSuccessHelper.onLoginSuccess(activity, bindData.platform, it)
            return
        }
        // eventLiveData gets code 4 together with the exit event, while finishAndPostEvent pairs
        // code 3 with a cancel event.
        val loginCancelEvent = BindPhoneExitEvent(activity)
        AccountSdk.eventLiveData.setValue(AccountLiveEvent(4, loginCancelEvent))
        EventBus.getDefault().post(loginCancelEvent)
        activity.finish()
    }

    companion object {
        @JvmStatic
        fun showMessageDialog(
            viewModel: AccountQuickBindViewModel,
            activity: BaseAccountSdkActivity,
            msg: String
        ) {
            // Shows only a sure button and cannot be cancelled; what happens after confirming is
            // decided by MessageDialogListener, which gets the view model and the activity.
            val aDialog = AccountTipDialog.Builder(activity)
            aDialog.content = msg
            aDialog.sureText = activity.getString(R.string.accountsdk_sure_zh)
            aDialog.showCancelButton = false
            aDialog.cancelable = false
            aDialog.listener = MessageDialogListener(viewModel, activity)
            aDialog.build().show()
        }

        @JvmStatic
        fun finishAndPostEvent(activity: FragmentActivity) {
            // Reports in the same order as completeLogin's cancel path: first eventLiveData, then
            // EventBus, then the page closes.
            val cancelEvent = BindPhoneCancelEvent(activity)
            AccountSdk.eventLiveData.setValue(AccountLiveEvent(3, cancelEvent))
            EventBus.getDefault().post(cancelEvent)
            activity.finish()
        }

        @JvmStatic
        suspend fun bindPhone(
            viewModel: AccountQuickBindViewModel,
            activity: BaseAccountSdkActivity,
            mobileOperator: MobileOperator,
            quickToken: QuickToken
        ) {
            // Suspends on the quick-bind request. On failure the response meta goes to
            // handleApiError, and the loading dialog is dismissed.
            val bindResult = viewModel.getBindModel().quickBind(quickToken)
            if (!bindResult.isSuccess()) {
                viewModel.handleApiError(activity, bindResult.getMeta())
                activity.dismissLoadingDialog()
                return
            }

            AccountSdkAnalytics.logOperatorEvent(
                activity,
                viewModel.sceneType,
                "13",
                "3",
                "C13A3L1",
                mobileOperator.staticsOperatorName
            )
            val loginBean: AccountSdkLoginSuccessBean = bindResult.getResponse()!!
            val uid = AccountSdk.getUserId()
            // Three outcomes. A non-empty loginToken in the bind model completes login with the
            // bind response. A logged-in user whose id string equals loginBean.uid as text (for
            // example "1001" and 1001) has changed their own phone, so the page returns a result.
            // Any other case completes login with the bound account.
            if (viewModel.getBindModel().loginToken.isNotEmpty()) {
                LoginSuccessHelper.onLoginSuccess(activity, viewModel.bindData.platform, loginBean)
                activity.dismissLoadingDialog()
            } else if (AccountSdk.isLogin() && uid == loginBean.uid.toString()) {
                // The new phone is recorded before the BindPhoneSuccessEvent is posted and the page
                // closes.
                PhoneCacheUtil.save(loginBean.user.phoneCc, loginBean.user.phone)
                val bindSuccessEvent = BindPhoneSuccessEvent(activity, 0)
                EventBus.getDefault().post(bindSuccessEvent)
                // 已登录账号修改绑定，回传结果并关闭页面
                val intent = Intent()
                // The script built from the new phone, country code and launching intent goes back
                // under js_script to whoever started this page for a result.
                intent.putExtra(
                    "js_script", AccountSdkJsFunBindPhone.createBindResultScript(
                        loginBean.user.phoneCc.toString(), activity.intent, loginBean.user.phone
                    )
                )
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            } else {
                // If the bind response lacks a webview_token but the earlier login result has one,
                // that token is copied over before login completes.
                if (loginBean.webview_token.isNullOrEmpty() && !viewModel.getBindModel().loginSuccessBean?.webview_token.isNullOrEmpty()) {
                    loginBean.webview_token = viewModel.getBindModel().loginSuccessBean?.webview_token
                }

                LoginSuccessHelper.onLoginSuccess(activity, viewModel.bindData.platform, loginBean)
                activity.dismissLoadingDialog()
            }
        }
    }
}
