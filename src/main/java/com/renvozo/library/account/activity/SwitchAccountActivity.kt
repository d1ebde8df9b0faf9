/*
 * Shows the accounts used before so the user can switch to one, remove entries in edit mode, or
 * start a login for another account. onCreate records the access token and time at entry in
 * AccountSdkSessionState, and finish compares the current token against them to build the result:
 * a JavaScript bridge message or a reload flag. The history list adapter lives on
 * SwitchAccountViewModel and is joined with a header adapter in one ConcatAdapter. Edit mode is
 * held by the history adapter and mirrored in the header's visibility and the top bar title.
 * startLoginFlow picks email, quick or phone login from the latest history entry.
 */
package com.renvozo.library.account.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import display.DensityUtil
import bv.CenteredImageSpan
import com.google.gson.JsonElement
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginEmailActivity
import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel
import com.renvozo.library.account.activity.viewmodel.SwitchAccountViewModel
import com.renvozo.library.account.activity.viewmodel.HistoryAccountAdapter
import com.renvozo.library.account.activity.viewmodel.SwitchHeaderAdapter
import com.renvozo.library.account.activity.viewmodel.HistoryItemListener
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountSdkAnalytics
import com.renvozo.library.account.bean.AccountSdkClientConfigs
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.AccountSdk
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.protocol.AccountSdkSessionState
import com.renvozo.library.account.util.AccountLanauageUtil
import com.renvozo.library.account.util.JsonUtils
import com.renvozo.library.account.util.HistoryAccountUtils
import com.renvozo.library.account.util.UserHistoryUtils
import com.renvozo.library.account.util.LoginConnectUtils
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.util.login.LoginLauncher
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import eu.AccountEventTracker
import eu.AccountTrackConfig
import pt.ActivityStackManager
import ru.LoginSessionOptions

/**
 * 切换账号
 *
 */
class SwitchAccountActivity : BaseAccountLoginRegisterActivity() {

    companion object {
        /**
         * 初始位置
         */
        const val initialPosition = 0
    }
    /**
     * Taken from a ViewModelProvider scoped to this activity, so it outlives configuration
     * changes; its historyAdapter is replaced in onCreate before the ConcatAdapter and the item
     * listener use it.
     */
    val viewModel: SwitchAccountViewModel by lazy { ViewModelProvider(this)[SwitchAccountViewModel::class.java] }
    private val recentViewModel: AccountSdkRecentViewModel by lazy { ViewModelProvider(this)[AccountSdkRecentViewModel::class.java] }
    /**
     * Sits after the history rows in the ConcatAdapter; its showHeader flag decides whether its
     * single row renders, and notifyItemRangeChanged(0, 1) redraws that row in the adapter's own
     * positions.
     */
    private val headerAdapter = SwitchHeaderAdapter()
    /**
     * Lazy lookups resolve on first access, so topBar and doneButton are only valid after
     * setContentView in onCreate.
     */
    val topBar: AccountSdkNewTopBar by lazy { findViewById(R.id.topBar) }
    private val doneButton: TextView by lazy { findViewById(R.id.textview_title_right) }

    var lastTimestamp: Long =0L

    /**
     * Chooses the result from the token change: a different token within 180000 ms of entry sends
     * is_switch 1 with the tokens, a later change only sets reload_web_view, and an unchanged
     * token sends is_switch 0. For example, entering at T and switching at T+120000 gives 120000 <
     * 180000, so the script is sent. The refresh token fields fall back to "" and 0L when the
     * login connect bean is not valid.
     */
    override fun finish() {
        val intent = intent
        // The handle code is spliced into JavaScript source, so it goes through toJsLiteral to
        // become a literal.
        val handleCode = toJsLiteral(intent.getStringExtra("handle_code") ?: "")
        if (AccountSdkSessionState.originAccessToken != AccountSdk.getAccessToken())  {
            // 3 分钟内切换账号时直接回传新的 token，否则让网页重新加载
            if (System.currentTimeMillis() - AccountSdkSessionState.originTimestamp < 180000L) {
                intent.putExtra("js_script", "javascript:WebviewJsBridge.postMessage({" +
                        "handler: $handleCode, data:" +
                        "${
                            JsonUtils.gson.toJson(
                                mapOf(
                                    "is_switch" to 1,
                                    "access_token" to AccountSdk.getAccessToken(),
                                    "refresh_token" to LoginConnectUtils.getLoginConnectBean(AccountSdk.sdkConfig.getLoginConnectData()).let { if (LoginConnectUtils.isLoginValid(it)) it.refresh_token else "" },
                                    "expires_at" to AccountSdk.getExpiresAt(),
                                    "refresh_expires_at" to LoginConnectUtils.getLoginConnectBean(AccountSdk.sdkConfig.getLoginConnectData()).let { if (LoginConnectUtils.isLoginValid(it)) it.refresh_expires_at else 0L }
                                )
                            )
                        }" +
                        "});")
            } else{
                intent.putExtra("reload_web_view", true)
            }
        }else{
            intent.putExtra("js_script", "javascript:WebviewJsBridge.postMessage({" +
                    "handler: $handleCode, data:" +
                    "{\"is_switch\":0}" +
                    "});")
        }

        // The result is set before super.finish so it is delivered to the caller.
        setResult(RESULT_OK, intent)
        super.finish()
        // When the last activity recorded for this task reports a custom exit animation, the
        // slide-out-right transition is skipped so that animation is kept.
        val keepsExitAnimation =
            ActivityStackManager.activityStacks[taskId]?.lastOrNull()?.hasCustomExitAnimation() ?: false
        if (!keepsExitAnimation) {
            overridePendingTransition(0, R.anim.accountsdk_slide_out_right)
        }
    }

    /**
     * Parses the value as JSON. A primitive is written back as it was parsed, so "42" stays 42. A
     * failed parse, a null result or an object or array is instead serialized as one JSON string,
     * with its quotes escaped, so it can't end the surrounding expression.
     */
    private fun toJsLiteral(value: String): String {
        val element = runCatching { JsonUtils.gson.fromJson(value, JsonElement::class.java) }.getOrNull()
        return if (element != null && element.isJsonPrimitive) {
            JsonUtils.gson.toJson(element)
        } else {
            JsonUtils.gson.toJson(value)
        }
    }

    /**
     * Returns the same value that the analytics calls below pass as their page argument.
     */
    override fun getPageId(): Int = 15

    /**
     * In edit mode, back leaves edit mode instead of closing: it hides the header, restores the
     * Edit title and redraws every history row. Otherwise the default back behaviour ends in
     * finish. The click is tracked in both branches.
     */
    override fun onBackPressed() {
        if (viewModel.historyAdapter.isEditMode) {
            // 退出编辑模式
            headerAdapter.showHeader = false
            headerAdapter.notifyItemRangeChanged(0, 1)
            doneButton.visibility = View.VISIBLE
            topBar.setRightTitle(getString(R.string.account_edit))
            AccountSdkAnalytics.trackEvent(this, SceneType.FULL_SCREEN, "15", "2", "C15A2L1S3")
            val adapter: HistoryAccountAdapter = viewModel.historyAdapter
            // This branch runs only when isEditMode is true, so the negation always sets it to
            // false.
            adapter.isEditMode = !viewModel.historyAdapter.isEditMode
            adapter.notifyItemRangeChanged(0, adapter.itemCount)
        } else {
            AccountSdkAnalytics.trackEvent(this, SceneType.FULL_SCREEN, "15", "2", "C15A2L1S1")
            super.onBackPressed()
        }
        AccountEventTracker.trackClick(ScreenName.SWITCH, "key_back")
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The baseline is recorded before the login check, so even the early finish below has a
        // token to compare; there the token is unchanged, so the is_switch 0 script is built.
        AccountSdkSessionState.originAccessToken = AccountSdk.getAccessToken()
        AccountSdkSessionState.originTimestamp = System.currentTimeMillis()
        // The return skips setContentView, so the lazy view fields are never touched on this path.
        if (!AccountSdk.isLogin()) {
            finish()
            return
        }

        // Only API level 26 exactly is excluded from the portrait lock; 27 and above are locked.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            // Android 8.0 上不锁定竖屏
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // Set true only after the login check and cleared in onDestroy.
        AccountSdkAnalytics.isSwitchPageShowing = true
        setContentView(R.layout.account_sdk_switch_account_activity)

        val recyclerView: RecyclerView = findViewById(R.id.recycler_view)
        val loginOtherBtn: TextView = findViewById(R.id.btn_login_other_account)

        // 传递是否处于编辑模式的参数
        val isEdit = intent.getBooleanExtra("editable", false)
        // Without the editable extra, the right title is blanked.
        if (!isEdit) {
            topBar.setRightTitle("")
        }

        viewModel.historyAdapter=HistoryAccountAdapter(this)
        // 是否只展示 VIP 账号
        val onlyShowVipAccount = intent.getBooleanExtra("only_show_vip", false)
        viewModel.loadHistoryAccounts(onlyShowVipAccount)

        topBar.setOnBackClickListener {
            onBackPressed()
        }
        // Toggles edit mode. The title is chosen after the branch from showHeader, so it reads
        // Done while editing and Edit otherwise.
        topBar.setOnRightTitleClickListener {
            if (!viewModel.historyAdapter.isEditMode) {
                // 完成 ——》编辑
                viewModel.historyAdapter.isEditMode = true
                doneButton.text = getString(R.string.account_done)
                headerAdapter.showHeader = true
                headerAdapter.notifyItemRangeChanged(0, 1)
            } else {
                viewModel.historyAdapter.isEditMode = false
                doneButton.text = getString(R.string.account_edit)
                // After editing, the header is hidden, as it is when back leaves edit mode.
                headerAdapter.showHeader = false
                headerAdapter.notifyItemRangeChanged(0, 1)
            }
            if (headerAdapter.showHeader) {
               topBar.setRightTitle(getString(R.string.account_done))
            } else {
                topBar.setRightTitle(getString(R.string.account_edit))
            }
        }


        // 将两个 RecyclerView 的 Adapter 关联起来，这样就能同时在一个更大的 RecyclerView 中展示
        recyclerView.adapter = ConcatAdapter(viewModel.historyAdapter, headerAdapter)

        // Both callbacks act on the same viewModel.historyAdapter that feeds the ConcatAdapter.
        viewModel.historyAdapter.itemListener = object : HistoryItemListener {
            // An entry with no device password goes through startReLogin. Otherwise
            // loginByDevicePassword runs, and only a successful login finishes the page, which
            // then reports the token change through finish.
            override fun onLogin(historyAccount: AccountSdkUserHistoryBean) {
                recentViewModel.run {
                    //登录
                    AccountEventTracker.trackClick(ScreenName.SWITCH, "login")
                    if (historyAccount.devicePassword.isNullOrEmpty()) {
                        startReLogin(this@SwitchAccountActivity) { }
                    } else {
                        loginByDevicePassword(this@SwitchAccountActivity, historyAccount, null) { success -> if (success) finish() }
                    }
                }
                AccountSdkAnalytics.trackEvent(
                    this@SwitchAccountActivity,
                    SceneType.FULL_SCREEN,
                    "15",
                    "2",
                    "C15A2L1S4",
                )
            }

            // Removes the entry from stored history and then from the adapter's list. Only that
            // position is notified, so the other rows keep their state.
            override fun onClear(historyAccount: AccountSdkUserHistoryBean) {
                //清除
                AccountSdkAnalytics.trackEvent(
                    this@SwitchAccountActivity,
                    SceneType.FULL_SCREEN,
                    "15",
                    "2",
                    "C15A2L1S7",
                )
                AccountEventTracker.trackClick(ScreenName.SWITCH, "clear")
                HistoryAccountUtils.removeHistory(historyAccount)
                val adapter: HistoryAccountAdapter = viewModel.historyAdapter
                val list = adapter.historyList
                list?.run {
                    indexOf(historyAccount).also {
                        // When the entry is absent, indexOf gives -1 and nothing is removed or
                        // notified.
                        if (it != -1) {
                            removeAt(it)
                            adapter.notifyItemRemoved(it)
                        }
                    }
                }
                // The header stays only while more than one row remains; with 3 entries, one clear
                // leaves 2, so it stays, and a second clear leaves 1, so it is hidden.
                headerAdapter.showHeader = viewModel.historyAdapter.itemCount > 1
                headerAdapter.notifyItemRangeChanged(0, 1)
            }
        }

        // The label starts with a space, which the image span at index 0 to 1 replaces, putting a
        // 36dp square icon before the text. When the drawable is null, the button keeps its layout
        // text.
        val addIcon: Drawable? = ContextCompat.getDrawable(this, R.drawable.icon_account_add_white)
        addIcon?.run {
            val iconSize = DensityUtil.dp2px(36f)
            setBounds(0, 0, iconSize, iconSize)
            val text = " ${getString(R.string.accountsdk_login_other_account)}"
            val span = SpannableString(text)
            span.setSpan(
                CenteredImageSpan(addIcon, DynamicDrawableSpan.ALIGN_BASELINE),
                0,
                1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            loginOtherBtn.text = span
        }
        loginOtherBtn.setOnClickListener {
            //添加账号
            startLoginFlow()
        }

        AccountSdkAnalytics.reportLaunch(
            this,
            SceneType.FULL_SCREEN,
            "15",
            null,
            "C15A1L1",
            null,
            null,
            null
        )

        // The result is OK from the start; finish sets it again with the script or reload extras.
        setResult(RESULT_OK, intent)
        // Languages other than the three Chinese tags get 14sp button text.
        val language = AccountLanauageUtil.getLanguage()
        if (!TextUtils.equals("zh-Hans", language)
            && !TextUtils.equals("zh-Hant", language)
            && !TextUtils.equals("zh-Hant-HK", language)
        ) {
            loginOtherBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        }
        AccountEventTracker.trackScreen(AccountTrackConfig(SceneType.FULL_SCREEN, ScreenName.SWITCH))

    }

    /**
     * Clears the flag set in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        AccountSdkAnalytics.isSwitchPageShowing = false
    }

    override fun getStatisticsPageId(): Int = 15

    /**
     * Chooses the login screen from the most recent history entry. noPhone and
     * noEmail are true when that field is empty.
     */
    fun startLoginFlow() {
        // Builds a half-screen session in switch mode. With a latest history entry, email login is
        // used when the entry is not third-party and has an email but no phone. Quick login is
        // used when it is enabled and the entry is third-party or has neither field. Otherwise
        // phone login is prefilled with the current login phone. Example: a non-third-party entry
        // with only an email opens the email screen.
        val loginSession = LoginSession(
            LoginSessionOptions(UI.HALF_SCREEN).apply {
                isSwitchMode = true
            }
        )
        loginSession.setFromScene("switch")
            UserHistoryUtils.getLatestHistoryAccount()?.run {
                val noPhone = TextUtils.isEmpty(this.phone)
                val noEmail = TextUtils.isEmpty(this.email)
                val isThirdLogin = AccountSdkPlatform.isThirdLogin(
                    this.platform,
                    AccountSdkClientConfigs.getInstance()
                )
                // 非第三方登录、有邮箱且没有手机号时，走邮箱登录
                val isEmailLogin = !isThirdLogin && !noEmail && noPhone
                when {
                    isEmailLogin -> {
                        //email
                        Intent(this@SwitchAccountActivity, AccountSdkLoginEmailActivity::class.java).run {
                            // The email screen gets a full-screen clone of the session, not the
                            // half-screen original.
                            putExtra("login_session", loginSession.clone(UI.FULL_SCREEN))
                            this@SwitchAccountActivity. startActivity(this)
                        }
                    }
                    AccountSdk.sdkConfig.useQuickLogin && (isThirdLogin || (noPhone && noEmail)) -> {
                        // The default reason is filled only when none is set, so a reason already
                        // on the session is kept.
                        if (loginSession.reason.isNullOrEmpty()) {
                            loginSession.setReason("6")
                        }
                        LoginLauncher.startQuickLogin(
                            this@SwitchAccountActivity,
                            2,
                            null,
                            loginSession
                        )
                    }
                    else -> {
                        loginSession.setCurrentPhone(AccountSdk.getLoginPhone())
                        //跳转到半屏，手机号登录界面
                        LoginLauncher.startPhoneLogin(
                            this@SwitchAccountActivity, loginSession,
                            null, null
                        )
                    }
                }

            } ?: if (AccountSdk.sdkConfig.useQuickLogin) {
            if (loginSession.reason.isNullOrEmpty()) {
                loginSession.setReason("6")
            }
            LoginLauncher.startQuickLogin(
                this@SwitchAccountActivity, 2,
                null, loginSession
            )
        } else {
            loginSession.setCurrentPhone(AccountSdk.getLoginPhone());
            //跳转到半屏，手机号登录界面
            LoginLauncher.startPhoneLogin(
                this@SwitchAccountActivity, loginSession,
                null,null
            )
        }

    }
}
