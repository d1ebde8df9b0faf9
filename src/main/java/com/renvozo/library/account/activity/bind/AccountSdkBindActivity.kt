/*
 * Hosts a full-screen phone binding flow that swaps a phone-input fragment and an SMS-code
 * fragment in one container, driven by a shared AccountSdkSmsBindViewModel. Callers build the
 * launch Intent through the companion, and onCreate loads those extras into the view model. The
 * view model then supplies uiMode for titles, subtitles, top-bar buttons and analytics. Bind
 * results and errors arrive through LiveData observers, and switchContentFragment is the one place
 * that changes the page, subtitle and top bar together. Back handling offers the key to the
 * fragment first, then falls to an exit that depends on the mode.
 */
package com.renvozo.library.account.activity.bind

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsBindViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsViewModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountSdkAnalytics
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.fragment.AccountSdkFragment
import com.renvozo.library.account.open.AccountSdk
import com.renvozo.library.account.util.JsonUtils
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import eu.AccountTrackConfig
import eu.AccountEventTracker
import pt.ActivityStackManager
import bindfragment.AccountSdkBindPhoneFragment
import bindfragment.AccountSdkVerifyPhoneFragment
import bindlistener.BindClickListener
import bindlistener.BindErrorObserver
import bindlistener.BindObserver
import loginfragment.BackKeyFragment
import java.util.HashMap

/**
 * 专用于绑定手机号的全屏Activity，兼容了强制绑定手机号和非强制的绑定
 */
open class AccountSdkBindActivity : BaseAccountLoginRegisterActivity() {

    companion object {

        const val DEFAULT_CODE = 0

        /**
         * @param activity 上下文
         * @param uiMode 当前页面模式
         * @param handleCode H5端请求绑定或解绑手机号的通信id，可为空
         * @param backEnabled 返回键是否可用（默认为false）
         * @param showUnbindOldPhone 解绑旧手机号为true (默认为false)
         */
        @JvmStatic
        fun createIntentWithData(
                activity: Activity,
                uiMode: BindUIMode,
                bindData: AccountSdkBindDataBean?,
                handleCode: String?,
                backEnabled: Boolean,
                showUnbindOldPhone: Boolean
        ): Intent {
            // Builds on createIntent, so UiMode and handle_code are always present; back_enabled
            // is later read in handleBackPress, where a missing value counts as false.
            val intent = createIntent(activity, uiMode, handleCode)
            intent.putExtra("bind_data", bindData)
            intent.putExtra("back_enabled", backEnabled)
            intent.putExtra("show_unbind_old_phone", showUnbindOldPhone)
            return intent
        }

        @JvmStatic
        fun createIntent(
                context: Context,
                uiMode: BindUIMode,
                handleCode: String?
        ): Intent {
            // The target is always AccountSdkBindActivity itself, even when called from a
            // subclass; handleCode may be null, and onActivityResult reads handle_code back from
            // this Intent to address its JavaScript reply.
            return Intent(context, AccountSdkBindActivity::class.java)
                    .putExtra("UiMode", uiMode)
                    .putExtra("handle_code", handleCode)
        }
    }

    lateinit var viewModel: AccountSdkSmsBindViewModel
    lateinit var contentText: TextView
    lateinit var topBar: AccountSdkNewTopBar

    final override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory {
        // Only requests for AccountSdkSmsViewModel are redirected to AccountSdkSmsBindViewModel;
        // any other class goes to the stock AndroidViewModelFactory. onCreate depends on this,
        // since it asks for the base class and casts the result to the subclass.
        return object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return if (modelClass == AccountSdkSmsViewModel::class.java) {
                    AccountSdkSmsBindViewModel(application) as T
                } else {
                    ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(modelClass)
                }
            }
        }
    }

    final override fun getPageId(): Int {
        return 11
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_login_bind_full_screen_activity)
        // Must run before anything reads viewModel; the cast holds only because the factory above
        // returns the subclass. uiMode is read right after loadIntentExtras.
        viewModel = ViewModelProvider(this).get(AccountSdkSmsViewModel::class.java) as AccountSdkSmsBindViewModel
        viewModel.loadIntentExtras(this, null)

        val mode = viewModel.uiMode

        val title = findViewById<TextView>(R.id.accountsdk_login_top_title)
        contentText = findViewById(R.id.accountsdk_login_top_content)
        topBar = findViewById(R.id.accountsdk_login_top_bar)

        // Modes not listed keep whatever title the layout sets.
        when (mode) {
            BindUIMode.UNBIND_PHONE, BindUIMode.VERIFY_BIND_PHONE -> title.setText(R.string.account_sdk_verify_login_phone)
            BindUIMode.CHANGE_PHONE -> title.setText(R.string.account_sdk_setting_login_phone)
            else -> {
                // do nothing
            }
        }

        // One listener instance serves both top-bar buttons and is also kept on the view model.
        viewModel.ignoreClickListener = BindClickListener(this, mode)
        topBar.setOnBackClickListener(viewModel.ignoreClickListener)
        topBar.setOnRightBtnClickListener(viewModel.ignoreClickListener)

        viewModel.bindLiveData
             .observe(this, BindObserver(this))
        viewModel
                .errorMessage
                .observe(this, BindErrorObserver(this))

        if (viewModel.isIgnoreOrCancelMode()) {
            AccountSdkAnalytics.trackEvent(this, SceneType.FULL_SCREEN, "12", "1", "C12A1L1")
        }

        // Needs contentText and topBar assigned above, because it writes to both; null opens the
        // phone-input page first.
        switchContentFragment(null)

        // Each of these modes tracks one screen, and any other mode tracks none; hasLoginData is
        // true only when bindData holds login data.
        if (BindUIMode.CANCEL_AND_BIND == viewModel.uiMode || BindUIMode.IGNORE_AND_BIND == mode) {
            AccountEventTracker.trackScreen(
                AccountTrackConfig(SceneType.FULL_SCREEN, ScreenName.SMS_BIND).apply {
                    hasLoginData = viewModel.bindData.getLoginData() != null
                }
            )
        } else if (BindUIMode.UNBIND_PHONE == mode) {
            AccountEventTracker.trackScreen(AccountTrackConfig(SceneType.FULL_SCREEN, ScreenName.SMS_UNBIND))
        } else if (BindUIMode.VERIFY_BIND_PHONE == mode) {
            AccountEventTracker.trackScreen(AccountTrackConfig(SceneType.FULL_SCREEN, ScreenName.SMS_VERIFY_PHONE))
        } else if (BindUIMode.CHANGE_PHONE == mode) {
            AccountEventTracker.trackScreen(AccountTrackConfig(SceneType.FULL_SCREEN, ScreenName.SMS_CHANGE_PHONE))
        }
    }

    /**
     * Null smsData shows the phone-input page; a non-null value shows the code-entry page for that
     * phone. Each call builds a new fragment and replaces the one in fragment_content, so the
     * previous page's state is dropped. dispatchKeyToFragment calls this with null to step back
     * from code entry.
     */
    fun switchContentFragment(smsData: AccountSdkVerifyPhoneDataBean?) {
        val fragment: AccountSdkFragment = if (smsData == null) {
            viewModel.isPhoneInputPage = true
            val bindFragment = AccountSdkBindPhoneFragment()
            val mode = viewModel.uiMode
            when {
                mode == BindUIMode.UNBIND_PHONE || mode == BindUIMode.VERIFY_BIND_PHONE -> contentText.setText(R.string.account_sdk_verify_through_the_login_phone_number)
                mode == BindUIMode.CHANGE_PHONE -> contentText.setText(R.string.account_sdk_setting_no_registered_phone)
                else -> contentText.setText(R.string.accountsdk_bind_phone_second_tilte)
            }
            // Only IGNORE_AND_BIND swaps the back arrow for a close button here; in other modes,
            // returning from the code page leaves the top bar as the else branch set it: back
            // visible, right hidden.
            if (mode == BindUIMode.IGNORE_AND_BIND) {
                topBar.binding.backButton.visibility = View.GONE
                topBar.binding.rightButton.visibility = View.VISIBLE
                AccountSdk.getConfig()
                topBar.setRightImageResource(R.drawable.accountsdk_close_sel)
            }
            bindFragment
        } else {
            // Clears any code typed on an earlier visit; the subtitle is filled from smsData's
            // phoneCC and phoneEncode.
            viewModel.inputCode.value = ""
            contentText.text = getString(R.string.accoun_verification_code_sent_via_sms, smsData.phoneCC, smsData.phoneEncode)
            val smsFragment = AccountSdkVerifyPhoneFragment()
            AccountSdkAnalytics.trackEvent(this@AccountSdkBindActivity, SceneType.FULL_SCREEN, "12", "1", "C12A1L2")
            topBar.binding.backButton.visibility = View.VISIBLE
            topBar.binding.rightButton.visibility = View.GONE
            smsFragment
        }
        // commitAllowingStateLoss lets the swap run even after state has been saved, at the cost
        // that the change can be lost when the activity is restored.
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_content, fragment)
                .commitAllowingStateLoss()
    }

    /**
     * after bind phone number successfully, return to web page via js_script
     */
    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request code 20 is handled. If data is null, every flag
        // keeps its default, so control falls through to the mode checks.
        if (20 == requestCode && Activity.RESULT_OK == resultCode) {
            var isUnderReview = false
            var phoneCC: String? = null
            var phone: String? = null
            var accountNoticeCode: String? = ""
            if (data != null) {
                isUnderReview = data.getBooleanExtra("is_under_review", false)
                accountNoticeCode = data.getStringExtra("account_notice_code")
                phoneCC = data.getStringExtra("phone_cc")
                phone = data.getStringExtra("phone")
            }
            // Under review takes precedence over a notice code, so only one of them is sent.
            // Example: code "x" yields javascript:WebviewJsBridge.postMessage({handler:
            // <handle_code>, data:{"code":"x"}});. The handle_code goes in as a JS literal: a
            // number bare, anything else quoted, null as null.
            if (isUnderReview || !TextUtils.isEmpty(accountNoticeCode)) {
                val resultIntent = Intent()
                val map = HashMap<String, Any?>()
                if (isUnderReview) {
                    map["is_under_review"] = true
                    map["phone_cc"] = phoneCC
                    map["phone"] = phone
                } else if (!accountNoticeCode.isNullOrEmpty()) {
                    map["code"] = accountNoticeCode
                }
                resultIntent.putExtra(
                    "js_script",
                    "javascript:WebviewJsBridge.postMessage({handler: " + AccountSdkSmsBindViewModel.toJsHandlerLiteral(intent.getStringExtra("handle_code")) +
                            ", data:" + JsonUtils.gson.toJson(map) + "});"
                )
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            } else if (BindUIMode.UNBIND_PHONE == viewModel.uiMode) {
                // The activity is not finished here; unbindPhone carries on the flow.
                viewModel.unbindPhone(this, null, "")
            } else {
                // Passes on resultCode together with this activity's own launching Intent, not the
                // returned data.
                setResult(resultCode, intent)
                finish()
            }
        }
    }

    final override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key goes to the current fragment first; super.onKeyDown sees it only when
        // dispatchKeyToFragment returns false.
        return if (keyCode == KeyEvent.KEYCODE_BACK && dispatchKeyToFragment(keyCode, event)) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    final override fun onBackPressed() {
        // The event is logged after handleBackPress, even when that call has already finished the
        // activity.
        handleBackPress(true)
        if (viewModel.isIgnoreOrCancelMode()) {
            AccountSdkAnalytics.trackEvent(this, SceneType.FULL_SCREEN, "12", "2", "C12A2L1S6")
        }
    }

    fun dispatchKeyToFragment(keyCode: Int, event: KeyEvent?): Boolean {
        // Returns false when the container is empty or holds a fragment that is neither a
        // BackKeyFragment handling the key nor the verify page.
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_content)
        // A BackKeyFragment that handles the key wins. Otherwise the verify page steps back to
        // phone input instead of leaving the activity.
        return if (fragment is BackKeyFragment && fragment.onKeyDown(keyCode, event)) {
            true
        } else if (fragment is AccountSdkVerifyPhoneFragment) {
            switchContentFragment(null)
            true
        } else false
    }

    /**
     * CANCEL_AND_BIND pops normally only with exactly two activities on the stack and back
     * enabled; otherwise it calls finishAndNotify, passing true when back is disabled. Example:
     * stack size 3 with back enabled gives finishAndNotify(this, false). IGNORE_AND_BIND also
     * requires isBackPressed, so a false argument always ends in finishOrLogin. Every other mode
     * does a plain back.
     */
    fun handleBackPress(isBackPressed: Boolean) {
        val backEnabled = intent.getBooleanExtra("back_enabled", false)
        when (viewModel.uiMode) {
            BindUIMode.CANCEL_AND_BIND -> {
                if (ActivityStackManager.getStackSize(this) == 2 && backEnabled) {
                    super.onBackPressed()
                } else {
                    AccountSdkSmsBindViewModel.finishAndNotify(this, !backEnabled)
                }
            }
            BindUIMode.IGNORE_AND_BIND -> {
                if (isBackPressed && ActivityStackManager.getStackSize(this) == 2 && backEnabled) {
                    super.onBackPressed()
                } else {
                    viewModel.finishOrLogin(this)
                }
            }
            else -> super.onBackPressed()
        }
    }

}
