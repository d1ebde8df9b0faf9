/*
 * Handles SMS login as two steps sharing the fragment_content container: VerifyMessageFragment for
 * entering the number and AccountSdkLoginSmsVerifyFragment for entering the code. switchFragment
 * chooses the step. A null bean shows the entry step, and a bean pushes the verify step onto the
 * back stack. The view model's verifyPhoneData drives these switches, and loginSuccess closes the
 * screen. A back key goes first to the current fragment, then to handleKeyBack for tracking and to
 * restore the slogan views, and finally to onBackPressed, which either leaves from the entry step
 * or returns to it.
 */
package com.renvozo.library.account.activity.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import eu.AccountEventTracker
import eu.AccountTrackConfig
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginActivity
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsViewModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountSdkAnalytics
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.AccountSdk
import com.renvozo.library.account.util.login.LoginSession
import databinding.SmsLoginBinding
import loginfragment.BackKeyFragment
import smsfragment.AccountSdkLoginSmsVerifyFragment
import smsfragment.VerifyMessageFragment

class AccountSdkLoginSmsActivity : BaseAccountLoginActivity<SmsLoginBinding, AccountSdkSmsViewModel>() {

    object Launcher {
        @JvmStatic
        fun start(context: Context, loginSession: LoginSession) {
            // The intent always carries the session under "login_session".
            context.startActivity(Intent(context, AccountSdkLoginSmsActivity::class.java).apply {
                this.putExtra("login_session", loginSession)
                // Starting an activity from a context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK. Assigning flags here replaces any others.
                if (context !is Activity) {
                    this.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
            })
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.accountsdk_login_sms_activity
    }

    override fun getViewModelClass() = AccountSdkSmsViewModel::class.java

    override fun getScreenType() = 4

    override fun getSloganBackground(): ImageView {
        return binding.ivSloganBg
    }


    override fun initViews(loginSession: LoginSession) {
        if (!trackConfig.isSloganStyle()) {
            binding.loginTopBar.setTitle(R.string.account_title_sms_login)
        }
        viewModel.initialize(this, loginSession)
        viewModel.loginData = loginData
        viewModel.isBindFlow = false
        // Each emission replaces the current step. A null value sends the user back to number
        // entry.
        viewModel.verifyPhoneData.observe(this) { bean: AccountSdkVerifyPhoneDataBean? ->
            switchFragment(
                bean
            )
        }

        // The emitted value is ignored. Any emission closes the activity.
        viewModel.loginSuccess.observe(this) {
            finish()
        }

        AccountSdkAnalytics.reportPageShow(this, "4", loginSession.getFromScene(), "C4A1L1")

        binding.loginTopBar.setOnBackClickListener { onBackPressed() }
        AccountSdk.ensureInit()
        AccountSdk.ensureInit()
        binding.loginTopBar.setRightImageResource(R.drawable.account_question_mark_circle) { viewModel.openHelpPage(this) }

        // This shows the entry step at start. On an empty back stack the pop does nothing. After
        // recreation it replaces the restored fragment with a fresh one.
        switchFragment(null)

        val config = trackConfig
        config.source = loginData.source
        AccountEventTracker.trackScreen(config)
    }

    /**
     * The view model is created through SmsViewModelFactory with the application instead of the
     * default factory.
     */
    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory {
        return SmsViewModelFactory(application)
    }

    /**
     * @param keyCode   按键码
     * @param event     按键事件
     *
     * @return 是否由本地处理 不继续传递
     */
    fun handleKeyBack(keyCode: Int, event: KeyEvent?): Boolean {
        val fragment: Fragment? = supportFragmentManager.findFragmentById(R.id.fragment_content)
        // A fragment implementing BackKeyFragment can consume the key. If it returns true, nothing
        // below runs.
        if (fragment is BackKeyFragment) {
            if (fragment.onKeyDown(keyCode, event)) {
                return true
            }
        }
        val actionType =
            if (event != null && event.downTime != 0L) "key_back" else "back"//downTime为0时视为按钮点击
        // On the entry step the back press is tracked against the SMS screen. Otherwise the slogan
        // views are shown again before the move back to entry.
        if (supportFragmentManager.findFragmentById(R.id.fragment_content) is VerifyMessageFragment) {
            AccountSdkAnalytics.trackEvent(
                this,
                SceneType.FULL_SCREEN,
                "4",
                "2",
                "C4A2L1S5"
            )
            AccountEventTracker.trackPageAction(ScreenName.SMS, actionType, loginData.source)
        } else {
            if (supportFragmentManager.findFragmentById(R.id.fragment_content) !is VerifyMessageFragment && trackConfig.isSloganStyle()) {
                binding.ivSloganBg.visibility = View.VISIBLE
                binding.sloganContainer.visibility = View.VISIBLE
                AccountSdk.ensureInit()
                binding.loginTopBar.setLeftImageResource(R.drawable.accountsdk_close_sel)
            }
            AccountEventTracker.trackPageAction(ScreenName.SMS_VERIFY, actionType)
        }
        // Returning false tells onKeyDown to carry on with onBackPressed.
        return false
    }

    /**
     * The back key is always reported as handled, so the system's own back handling never runs
     * from here.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return if (!handleKeyBack(keyCode, event)) {
                onBackPressed()
                true
            } else {
                true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * This builds one transaction for both steps and commits it at the end.
     */
    fun switchFragment(bean: AccountSdkVerifyPhoneDataBean?) {
        val transaction = supportFragmentManager.beginTransaction()

        if (bean == null) {
            // Popping first removes a verify step left on the back stack. The entry step is then
            // placed without addToBackStack, so it stays the root. For example, from the verify
            // step the stack size goes from 1 to 0 before the replace.
            supportFragmentManager.popBackStackImmediate()
            transaction.replace(R.id.fragment_content, VerifyMessageFragment())

            if (trackConfig.isSloganStyle()) {
                binding.ivSloganBg.visibility = View.VISIBLE
                binding.sloganContainer.visibility = View.VISIBLE
                AccountSdk.ensureInit()
                binding.loginTopBar.setLeftImageResource(R.drawable.accountsdk_close_sel)
            }

            startToChange()
        } else {
            if (trackConfig.isSloganStyle()) {
                binding.ivSloganBg.visibility = View.GONE
                binding.sloganContainer.visibility = View.GONE
                AccountSdk.ensureInit()
                binding.loginTopBar.setLeftImageResource(R.drawable.accountsdk_mtrl_back_sel)
            }

            startToChange()

            // This clears any code typed earlier, so a new verify step starts empty.
            viewModel.inputCode.value = ""
            val smsVerifyFragment: Fragment = AccountSdkLoginSmsVerifyFragment()

            AccountEventTracker.trackScreen(
                AccountTrackConfig(
                    SceneType.FULL_SCREEN,
                    ScreenName.SMS_VERIFY
                )
            )
            AccountSdkAnalytics.reportPageShow(
                this,
                "4",
                loginSession.getFromScene(),
                "C4A1L2"
            )

            transaction.replace(R.id.fragment_content, smsVerifyFragment)
            // Recording the verify step lets the pop in the null branch return the stack to its
            // root.
            transaction.addToBackStack(null)
        }
        transaction.commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        // Only the entry step defers to the superclass. From the verify step, back rebuilds the
        // entry step instead of leaving.
        if (supportFragmentManager.findFragmentById(R.id.fragment_content) is VerifyMessageFragment) {
            return super.onBackPressed()
        }
        switchFragment(null)
    }
}
