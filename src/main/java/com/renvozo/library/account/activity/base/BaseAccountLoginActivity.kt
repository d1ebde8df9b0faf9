/*
 * Shared setup for full-screen login pages. onCreate reads the LoginSession from the intent, or
 * makes a full-screen one, and copies its scene into loginData and the screen view model. It then
 * sets the layout, builds the view binding by reflection from the subclass's first type argument
 * and creates VM, and only after all that calls initViews. The helper methods move between flows:
 * e-mail login, the forgot-password web page, and SSO login with an optional phone bind.
 */
package com.renvozo.library.account.activity.base

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.activity.AccountSdkExtra
import com.renvozo.library.account.activity.AccountSdkWebViewActivity
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.bind.AccountSdkBindActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginEmailActivity
import com.renvozo.library.account.activity.viewmodel.AccountSdkLoginScreenViewModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountSdkApi
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.AccountSdk
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.util.login.AccountSdkLoginSsoUtil
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.util.login.LoginSuccessHelper
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import eu.AccountTrackConfig
import ru.LoginSessionOptions
import java.lang.reflect.ParameterizedType
import web.WebExtraHelper

/**
 * The base of the full-screen login pages: it reads the login session (extra `login_session`),
 * binds the layout to the page's binding class VB, makes the page's view model VM and hands over to
 * initViews.
 */
abstract class BaseAccountLoginActivity<VB : Any, VM : ViewModel> : BaseAccountSdkActivity() {

    /**
     * These lateinit properties are set in onCreate before initViews, and reading one earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var binding: VB
    lateinit var viewModel: VM
    lateinit var loginSession: LoginSession
    val loginData = AccountLoginData()
    lateinit var trackConfig: AccountTrackConfig
    /**
     * Lazy and scoped to this activity through ViewModelProvider, so it survives configuration
     * changes; accountLoginViewModel returns this same instance.
     */
    val screenViewModel: AccountSdkLoginScreenViewModel by lazy { ViewModelProvider(this)[AccountSdkLoginScreenViewModel::class.java] }
    val accountLoginViewModel: AccountSdkLoginScreenViewModel get() = screenViewModel

    abstract fun getLayoutId(): Int

    abstract fun getViewModelClass(): Class<VM>

    open fun getScreenType(): Int = 0

    open fun getPageFlags(): Int = 0

    open fun getTopBar(): AccountSdkNewTopBar? = null

    open fun getSloganBackground(): ImageView? = null

    open fun initViews(loginSession: LoginSession) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra falls back to a new full-screen session, so loginSession is always set
        // after this line.
        loginSession = intent.getParcelableExtra("login_session") ?: LoginSession(LoginSessionOptions(UI.FULL_SCREEN))
        // orEmpty keeps loginData.source non-null, while the view model below gets the raw scene,
        // which may be null.
        loginData.source = loginSession.getFromScene().orEmpty()
        screenViewModel.fromScene = loginSession.getFromScene()
        // Starts as the full-screen scene with the SMS screen name.
        trackConfig = AccountTrackConfig(SceneType.FULL_SCREEN, ScreenName.SMS)
        // The layout must be in place before the binding is made, because bind reads views under
        // android.R.id.content.
        setContentView(getLayoutId())
        val root = findViewById<View>(android.R.id.content)
        @Suppress("UNCHECKED_CAST")
        val bindingClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VB>
        @Suppress("UNCHECKED_CAST")
        binding = bindingClass.getMethod("bind", View::class.java).invoke(null, root) as VB
        // getViewModelClass must name the same class as VM, since the result is stored as VM.
        viewModel = ViewModelProvider(this)[getViewModelClass()]
        // Runs last, so binding, viewModel and loginSession are all set inside initViews.
        initViews(loginSession)
    }

    /** Goes to the account-and-password login. */
    fun btnSingleToAccount() {
        // Passes the same session on, so the next page keeps this login's scene and options.
        startActivity(Intent(this, AccountSdkLoginEmailActivity::class.java).putExtra("login_session", loginSession))
    }

    /** Opens the account web page that resets the password. */
    fun forgetPassword() {
        val extra = AccountSdkExtra(AccountSdk.sdkConfig.getClientId())
        WebExtraHelper.applyUrl(extra, "index.html#client/dispatch?action=forget_password", null)
        // Request code 21 marks this page's result when it comes back in onActivityResult.
        AccountSdkWebViewActivity.startForResult(this, extra, 21)
    }

    /** Called as the page changes between its steps: the keyboard of the old step goes away. */
    fun startToChange() {
        // With no focused view there is no window token to hide the keyboard from, so it returns.
        val focus = currentFocus ?: return
        (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(focus.windowToken, 0)
    }

    /** Logs in as the device's SSO login; with isForceBind an account without a phone goes on to bind one. */
    fun handleLoginSso(isForceBind: Boolean) {
        // Returns at once when there is no SSO data.
        val data = AccountSdkLoginSsoUtil.getLoginSsoData() ?: return
        showLoadingDialog()
        // The call returns its result directly, so the loading dialog covers the whole request.
        val result = AccountSdkApi.login("/sso/login", "sso_token", data.sso_token)
        dismissLoadingDialog()
        if (!result.isSuccess()) {
            // On failure the server's message from the result meta is shown and the page stays.
            Toast.makeText(this, result.getMeta().msg, Toast.LENGTH_SHORT).show()
            return
        }
        // !! requires a successful result to carry a response; a null one throws
        // NullPointerException here.
        val bean = result.getResponse()!!
        // Only with isForceBind and no phone: the login is saved first, then the bind page opens
        // and this page finishes.
        if (isForceBind && !AccountSdkLoginThirdUtil.hasPhone(bean)) {
            AccountSdk.saveLogin("sso", bean)
            startActivity(AccountSdkBindActivity.createIntent(this, BindUIMode.CANCEL_AND_BIND, null))
            finish()
            return
        }
        // Any other successful login completes through LoginSuccessHelper under "sso".
        LoginSuccessHelper.onLoginSuccess(this, "sso", bean)
    }
}
