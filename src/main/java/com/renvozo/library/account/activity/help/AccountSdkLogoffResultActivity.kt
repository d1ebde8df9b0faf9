/*
 * Lets the user enter a phone number with an area code and start a query, with click handling
 * delegated to listener objects built with this activity. onCreate picks the starting area code,
 * pushes it into the number field and activates the query button's styling as text appears.
 * Picking a new code comes back through onActivityResult, which updates the label and the field
 * together.
 */
package com.renvozo.library.account.activity.help

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.TextView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean
import com.renvozo.library.account.util.AccountSdkConfigurationUtil
import com.renvozo.library.account.util.UserHistoryUtils
import com.renvozo.library.account.util.login.LoginUtils
import com.renvozo.library.account.widget.AccountSdkClearEditText
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import logofflistener.QueryClickListener
import phonelistener.AreaCodeClickListener
import phonelistener.SwitchClickListener

class AccountSdkLogoffResultActivity : BaseAccountSdkActivity() {

    /**
     * Public lateinit views assigned in onCreate, so code holding this activity can reach them;
     * reading them before onCreate throws.
     */
    lateinit var tvAreaCode: TextView
    lateinit var etPhoneNumber: AccountSdkClearEditText
    lateinit var btnQuery: Button
    lateinit var btnSwitch: Button
    var mode = 2
    val verifyData = AccountSdkVerifyPhoneDataBean().apply { from = 6 }
    val queryListener by lazy { QueryClickListener(this) }

    companion object {
        const val DEFAULT_CODE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_logoff_result_activity)
        val newTopBar = findViewById<AccountSdkNewTopBar>(R.id.account_sdk_new_top_bar)
        newTopBar.setOnBackClickListener { onBackPressed() }
        tvAreaCode = findViewById(R.id.tv_area_code)
        // Area code priority: AccountSdkMobilePhoneCodeActivity.areaCode, then a saved history
        // phone_cc that is neither empty nor "0", then the configured default; if none applies,
        // the label keeps its layout text. Example: no static code, history phone_cc "0" and
        // default "44" give "+44".
        if (AccountSdkMobilePhoneCodeActivity.areaCode != null && !AccountSdkMobilePhoneCodeActivity.areaCode!!.isEmpty()) {
            tvAreaCode.text = String.format("+%s", AccountSdkMobilePhoneCodeActivity.areaCode)
        } else {
            val userHistoryBean = UserHistoryUtils.getUserHistory()
            if (userHistoryBean?.phone_cc != null && userHistoryBean.phone_cc.isNotEmpty() && userHistoryBean.phone_cc != "0") {
                tvAreaCode.text = String.format("+%s", userHistoryBean.phone_cc)
            } else if (AccountSdkConfigurationUtil.defaultAreaCode?.isNotEmpty() == true) {
                tvAreaCode.text = String.format("+%s", AccountSdkConfigurationUtil.defaultAreaCode)
            }
        }
        etPhoneNumber = findViewById(R.id.et_phone_number)
        btnQuery = findViewById(R.id.btn_query)
        btnSwitch = findViewById(R.id.btn_switch)
        // Strips the leading plus so applyAreaCode gets the bare code shown in the label.
        LoginUtils.applyAreaCode(etPhoneNumber, tvAreaCode.text.toString().removePrefix("+"))

        btnSwitch.setOnClickListener(SwitchClickListener(this, 1))

        etPhoneNumber.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Only the activated state changes, not isEnabled, so clicks still reach the query
                // listener while the field is empty.
                btnQuery.isActivated = !(editable.isNullOrEmpty())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
        tvAreaCode.setOnClickListener(
            AreaCodeClickListener(
                this,
                1
            )
        )
        btnQuery.setOnClickListener(QueryClickListener(this))
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (1000 == requestCode && Activity.RESULT_OK == resultCode) {
            // Returns early when data is null or carries no bean.
            val mobileCodeBean = data?.getSerializableExtra("MOBILE_CODE_BEAN") as AccountSdkMobileCodeBean? ?: return
            val areaCode = mobileCodeBean.code
            // The label and the field are updated together, so both hold the same code.
            tvAreaCode.text = "+$areaCode"
            LoginUtils.applyAreaCode(etPhoneNumber, areaCode)
        }
    }
}
