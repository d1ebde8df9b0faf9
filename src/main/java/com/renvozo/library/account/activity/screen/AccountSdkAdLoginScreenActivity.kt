/*
 * Hosts an ad-triggered half-screen login that needs an AdLoginSession with a non-empty ad URL and
 * otherwise closes immediately. onCreate loads the session's view model, opens the first page from
 * PageFragmentFactory, raises AccountSdk.adLoginScreenShowing and scales the panel in; onDestroy
 * lowers that flag again. finish is overridden to fade the dimmed background before the real
 * finish, and activity results go either to the SSO callback or to ActivityResultHandler.
 */
package com.renvozo.library.account.activity.screen

import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.lifecycle.MutableLiveData
import bu.AccountVerifyFragment
import bu.PhoneLoginFragment
import bu.SmsLoginFragment
import com.renvozo.library.account.R
import com.renvozo.library.account.open.AccountSdk
import com.renvozo.library.account.open.AdLoginSession
import kotlin.jvm.JvmStatic
import ls.ActivityResultHandler
import qt.ScreenFragment
import android.content.Intent

/**
 * 广告位登录半屏
 */
class AccountSdkAdLoginScreenActivity : AccountSdkFragmentTransactionActivity() {

    override fun getPageMode(): Int = 2

    override fun getContentContainerId(): Int = R.id.body

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val adLoginSession = intent.getParcelableExtra<AdLoginSession>("ad_login_session")
        if (adLoginSession == null || adLoginSession.adUrl.isEmpty()) {
            finish()
            return
        }
        // A missing page extra defaults to 4, which PageFragmentFactory maps to
        // AccountVerifyFragment.
        val page: Int = intent.getIntExtra("page", 4)
        setContentView(R.layout.accountsdk_ad_login_screen_activity)
        adLoginSession.loadViewModel(this)
        // The opening page is created with showKeyboard false and firstPage true.
        startPage(PageFragmentFactory.createPageFragment(page, false, true))
        (AccountSdk.adLoginScreenShowing as MutableLiveData<Boolean>).value = true
        // 半屏展开动画
        val content = findViewById<View>(R.id.rly_content)
        // Both scales start at 0 so the 500 ms animation grows the panel to full size.
        content.scaleX = 0f
        content.scaleY = 0f
        content.animate().scaleX(1f).scaleY(1f).setDuration(500).start()
    }

    override fun finish() {
        val content = findViewById<View>(R.id.rly_root)
        // rly_root is null when finish runs before setContentView, as in the early exit of
        // onCreate, so the activity then closes without the fade.
        if (content == null) {
            super.finish()
            return
        }
        val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
        valueAnimator.interpolator = LinearInterpolator()
        valueAnimator.duration = 100
        valueAnimator.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            // Alpha falls linearly from 153 (0.6 × 255) to 0 over 100 ms; at value 0.5 it is 76.5,
            // truncated to 76.
            val alpha = (0.6 * 255 * (1 - value)).toInt()
            content.setBackgroundColor(Color.argb(alpha, 0, 0, 0))
            // The real finish runs only on the frame where the animated value reaches 1.
            if (value == 1f) {
                superFinish()
            }
        }
        valueAnimator.start()
    }

    private fun superFinish() {
        super.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // 重置半屏状态
        (AccountSdk.adLoginScreenShowing as MutableLiveData<Boolean>).value = false
    }

    override fun onResume() {
        super.onResume()
        // hideBottomBar is posted on the decor view to run 100 ms after resume instead of at once.
        window.decorView.postDelayed({ hideBottomBar() }, 100)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val callback = AccountSdk.sdkConfig.ssoCallback
        // Request code 9001 goes to the SSO callback. Other codes go to the platform login handler.
        if (requestCode == 9001) {
            callback?.onSsoResult()
        } else {
            ActivityResultHandler.handleActivityResult(requestCode, resultCode, data)
        }
    }

    class PageFragmentFactory {
        companion object {

            @JvmStatic
            fun createPageFragment(page: Int, showKeyboard: Boolean, firstPage: Boolean): ScreenFragment {
                // Pages 0 and 1 both give PhoneLoginFragment with the page number in its
                // arguments, 3 gives SmsLoginFragment, and every other value, 2 and 4 included,
                // gives AccountVerifyFragment; showKeyboard reaches only that last fragment.
                return when (page) {
                    0, 1 ->
                        PhoneLoginFragment().apply {
                            arguments = Bundle().apply {
                                putInt("page", page)
                                putBoolean("first_page", firstPage)
                            }
                        }
                    3 ->
                        SmsLoginFragment().apply {
                            arguments = Bundle().apply {
                                putBoolean("first_page", firstPage)
                            }
                        }
                    else ->
                        AccountVerifyFragment().apply {
                            arguments = Bundle().apply {
                                putBoolean("show_keyboard", showKeyboard)
                                putBoolean("first_page", firstPage)
                            }
                        }
                }
            }
        }
    }

    companion object {
        const val DEFAULT_PAGE = 0
    }
}
