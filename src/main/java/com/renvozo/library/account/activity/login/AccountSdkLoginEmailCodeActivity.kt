/*
 * Handles sign-in with an email address and a one-time code. Text watchers on the two fields mark
 * the send and login buttons as activated, and the clicks hand the raw field text to the view
 * model. The view model's sentEmail value is copied back into the email field whenever it changes.
 * Back presses also act on that value: while it holds an email, back clears it and the screen
 * stays open.
 */
package com.renvozo.library.account.activity.login

import android.os.Bundle
import android.text.Editable
import eu.AccountEventTracker
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginActivity
import com.renvozo.library.account.activity.viewmodel.AccountEmailVerifyCodeViewModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.db.AccountSdkConfig
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkClearEditText
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import databinding.EmailCodeLoginBinding
import loginfragment.AgreeRuleFragment
import loginfragment.FlyPlatformLoginFragment

class AccountSdkLoginEmailCodeActivity : BaseAccountLoginActivity<EmailCodeLoginBinding, AccountEmailVerifyCodeViewModel>() {

    override fun getViewModelClass() = AccountEmailVerifyCodeViewModel::class.java

    override fun getTopBar(): AccountSdkNewTopBar = binding.accountsdkLoginTopBar

    override fun getLayoutId(): Int {
        return R.layout.accountsdk_login_email_verify_code_activity
    }

    override fun initViews(loginSession: LoginSession) {
        getTopBar().setOnBackClickListener {
            onBackPressed()
        }

        binding.etEmail.addTextChangedListener(object : AccountSdkClearEditText.SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                // isActivated changes only the visual state, so the send click below still runs
                // when the field is empty.
                binding.btnSendCode.isActivated = !editable.isNullOrEmpty()
            }

        })

        binding.etVerifyCode.addTextChangedListener(object : AccountSdkClearEditText.SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                binding.btnLogin.isActivated = !editable.isNullOrEmpty()
            }

        })


        binding.tvSingleToAccount.setOnClickListener {
            btnSingleToAccount()
        }

        binding.btnSendCode.setOnClickListener {
            // The text is passed untrimmed, so any checks on the address happen inside the view
            // model.
            viewModel.sendVerificationCodeByEmail(this@AccountSdkLoginEmailCodeActivity, binding.etEmail.text.toString())
        }

        binding.btnLogin.setOnClickListener {
            viewModel.doEmailCodeLogin(this, binding.etEmail.text.toString(), binding.etVerifyCode.text.toString())
        }

        binding.tvForgetPassword.setOnClickListener {
            forgetPassword()
        }

        // Allowing state loss means this commit does not throw after state is saved, but the
        // fragment may then be dropped.
        // A rule fragment restored with the activity is kept instead of adding a second one.
        if (supportFragmentManager.findFragmentById(R.id.fragment_agree_rule_content) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_agree_rule_content, AgreeRuleFragment())
                .commitAllowingStateLoss()
        }

        // This runs on every change of sentEmail. When onBackPressed sets it to null, the field is
        // emptied, because TextView treats null text as empty.
        viewModel.sentEmail.observe(this) { email ->
            binding.etEmail.setText(email)
            // This moves the cursor to the end of the text that was just set, so typing continues
            // after the address.
            binding.etEmail.setSelection(binding.etEmail.text.toString().length)
        }


        // Unlike the rule fragment, this fragment is not checked for first. Replace swaps any
        // restored copy for a new one built from the current session.
        if (AccountSdkConfig.isShowPlatformLogin()) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fly_platform_login,
                    FlyPlatformLoginFragment().apply {
                        this.arguments = Bundle().apply {
                            this.putParcelable("login_session", loginSession)
                        }
                    })
                .commitAllowingStateLoss()
        }

        // This pre-fills the field from the session once. A later sentEmail emission from the
        // observer above overwrites it.
        binding.etEmail.setText(loginSession.getEmail())
        binding.etEmail.setSelection(binding.etEmail.text.toString().length)
    }

    override fun getScreenType() = 7

    override fun onBackPressed() {
        // The back action is tracked on every press, including presses that only clear sentEmail.
        AccountEventTracker.trackPageAction(ScreenName.EMAIL, "key_back", loginData.source)
        // For example, after sending a code to an address the value is non-empty, so the first
        // back clears it and the second back leaves.
        if (viewModel.sentEmail.value.isNullOrEmpty()) {
            super.onBackPressed()
            return
        }
        viewModel.sentEmail.value = null
    }
}
