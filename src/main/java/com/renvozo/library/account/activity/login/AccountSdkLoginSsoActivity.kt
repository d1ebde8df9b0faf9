/*
 * Shows a single sign-on welcome screen built from the SSO data that AccountSdkLoginSsoUtil
 * returns, and closes itself at once when that data is absent. initViews does the setup: it adapts
 * the layout to screen height, fills in the avatar, nickname, optional badge image and app-name
 * subtitle, wires the back and the two buttons, and attaches an agreement fragment. A tap on the
 * SSO button logs analytics and then hands jumpLoginSsoAuthPage to runAfterAgree, which leads to
 * handleLoginSso with a force-bind flag read from the bind-phone control. A tap on the switch link
 * turns off SSO and VIP-only mode on the login session and launches the general login flow.
 */
package com.renvozo.library.account.activity.login

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
import androidx.core.content.ContextCompat
import display.DensityUtil
import loginfragment.AgreeRuleFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginActivity
import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountSdkAnalytics
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.util.ImageLoaderUtil
import com.renvozo.library.account.util.ViewLayoutUtil
import com.renvozo.library.account.util.login.AccountSdkLoginSsoUtil
import com.renvozo.library.account.util.login.LoginLauncher
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import eu.AccountEventTracker
import nu.AccountSdkLoginSsoBinding

/**
 * SSO登录欢迎页
 */
class AccountSdkLoginSsoActivity : BaseAccountLoginActivity<AccountSdkLoginSsoBinding, AccountSdkRecentViewModel>(), View.OnClickListener {

    /**
     * Assigned in initViews before any click listener is attached, and read again in onClick for
     * the app name label, so nothing may touch it before initViews has run.
     */
    lateinit var ssoLoginData: AccountSdkLoginSsoCheckBean.DataBean

    override fun getLayoutId(): Int {
        return R.layout.accountsdk_login_sso_activity
    }

    override fun getScreenType(): Int {
        return 0
    }

    override fun getPageFlags(): Int {
        return 0
    }

    override fun getViewModelClass(): Class<AccountSdkRecentViewModel> {
        return AccountSdkRecentViewModel::class.java
    }

    override fun getTopBar(): AccountSdkNewTopBar {
        return binding.accountsdkLoginTopBar
    }

    override fun getSloganBackground(): ImageView {
        return binding.ivSloganBg
    }

    override fun initViews(loginSession: LoginSession) {
        screenViewModel.setScreenName(ScreenName.SSO)
        // When no SSO data is stored, the activity finishes and returns before any view is filled
        // or listener set, leaving ssoLoginData unassigned.
        ssoLoginData = AccountSdkLoginSsoUtil.getLoginSsoData() ?: run {
            finish()
            return
        }

        // 根据屏幕高度调整内容布局
        val scale = resources.displayMetrics.density
        val height = resources.displayMetrics.heightPixels
        // Pixel height divided by density gives dp. For example, 1920 px at density 3.0 is 640 dp
        // and takes the compact branch, while 2400 px at 3.0 is 800 dp and takes the spaced
        // branch.
        val heightDp = height / scale
        if (heightDp < 700) {
            // Compact screens reposition the content block against the logo and the subtitle
            // against the content through ViewLayoutUtil, instead of using the fixed top margins
            // of the other branch.
            ViewLayoutUtil.constraintAlignToBottom(binding.ivLogo.id, binding.llyContent)
            ViewLayoutUtil.constraintAlignToBottom(binding.llyContent.id, binding.tvSubTitle)
        } else {
            val subTitleParams = binding.tvSubTitle.layoutParams as ViewGroup.MarginLayoutParams
            subTitleParams.topMargin = DensityUtil.dp2px(64f)
            binding.tvSubTitle.layoutParams = subTitleParams
            val contentParams = binding.llyContent.layoutParams as ViewGroup.MarginLayoutParams
            contentParams.topMargin = DensityUtil.dp2px(51f)
            binding.llyContent.layoutParams = contentParams
            // The params just assigned are read back and cast to ConstraintLayout params to anchor
            // the content below the subtitle; the 51 dp margin set above survives because it lives
            // on that same object.
            val constraintParams = binding.llyContent.layoutParams as LayoutParams
            constraintParams.topToBottom = binding.tvSubTitle.id
            binding.llyContent.layoutParams = constraintParams
        }

        // 获取头像
        ssoLoginData.let {
            // 设置头像
            ImageLoaderUtil.loadImage(
                binding.ivIcon,
                it.icon
            )
            // 设置昵称
            binding.tvName.text = it.screen_name

            // 设置v标识
            val vipIcon = it.vip?.vipIcon
            // Without a badge URL only the badge step is skipped; the plain nickname already set
            // above stays on screen.
            if (vipIcon.isNullOrEmpty()) return@let
            val iconSize = resources.getDimensionPixelOffset(R.dimen.account_sdk_16_dp)
            Glide.with(this@AccountSdkLoginSsoActivity)
                .asBitmap()
                .load(vipIcon)
                .into(object : CustomTarget<Bitmap>(Int.MIN_VALUE, iconSize) {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // The nickname gets two trailing spaces and the image span covers only the
                        // second one, leaving the first as a gap. For "Ann" the text is "Ann  "
                        // (length 5) and the span runs from index 4 to 5. An empty nickname yields
                        // empty text with no badge.
                        binding.tvName.text = it.screen_name.let { sName ->
                            if (sName.isNullOrEmpty()) SpannableString("") else {
                                SpannableString("$sName  ").apply {
                                    setSpan(
                                        ImageSpan(
                                            BitmapDrawable(
                                                resources,
                                                resource
                                            )
                                        ), sName.length + 1, sName.length + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                }
                            }
                        }
                    }

                    // The target keeps no reference of its own to the bitmap, so clearing needs no
                    // cleanup here.
                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        }

        with(ssoLoginData.app_name) {
            // Inside with, this is the app name, which is why the activity is written as
            // this@AccountSdkLoginSsoActivity; an empty name leaves the subtitle as laid out.
            if (TextUtils.isEmpty(this)) return@with
            val color = getAttrColor(
                R.styleable.cosmos_colors_set_color_content_agreement_global_hyperlink,
                ContextCompat.getColor(this@AccountSdkLoginSsoActivity, R.color.color3F66FF)
            )
            // 设置应用名颜色
            val colorAppName = "<font color=\"#4085FA\">$this</font>"
            // The themed color drops its alpha byte and is printed as six hex digits, e.g.
            // 0xFF3F66FF becomes #3F66FF; a color of 0 falls back to the fixed font color in
            // colorAppName.
            val htmlAppName = if (color != 0) "<font color=\"${String.format("#%06X", 0xFFFFFF and color)}\">$this</font>" else colorAppName

            // The colored font tag is inserted into the string resource and parsed by
            // Html.fromHtml, so the app name renders in that color inside the message.
            binding.tvSubTitle.text = Html.fromHtml(resources.getString(R.string.accountsdk_login_sso_msg_tip, htmlAppName))
        }

        binding.accountsdkLoginTopBar.setOnBackClickListener { onBackPressed() }
        binding.btnLoginSso.setOnClickListener(this)
        binding.tvLoginSwitch.setOnClickListener(this)

        AccountSdkAnalytics.trackEvent(
            this,
            SceneType.FULL_SCREEN,
            "5",
            "1",
            "C5A1L1"
        )

        // 统计欢迎页曝光
        AccountEventTracker.trackScreen(trackConfig.apply { show_scene_value = accountLoginViewModel.signFrom() })
        // commitAllowingStateLoss does not throw if state was already saved, but the add may then
        // be lost.
        // A rule fragment restored with the activity is kept instead of adding a second one.
        if (supportFragmentManager.findFragmentById(R.id.fragment_agree_rule_content) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_agree_rule_content, AgreeRuleFragment())
                .commitAllowingStateLoss()
        }
    }

    /**
     * Closing is delegated to super first, and only then is the back click recorded in both
     * trackers with the sign-from value.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        // 关闭登录页来源是 欢迎页
        AccountEventTracker.trackClick(ScreenName.SSO, "key_back", accountLoginViewModel.signFrom())
        AccountSdkAnalytics.trackEvent(
            this,
            SceneType.FULL_SCREEN,
            "5",
            "2",
            "C5A2L1S3"
        )
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_login_sso -> {
                AccountEventTracker.trackClickWithLabel(ScreenName.SSO, "login", accountLoginViewModel.signFrom(), null, ssoLoginData.app_name)
                AccountSdkAnalytics.trackEvent(
                    this,
                    SceneType.FULL_SCREEN,
                    "5",
                    "2",
                    "C5A2L1S1"
                )
                // jumpLoginSsoAuthPage is passed to runAfterAgree as a callback rather than called
                // directly, so the view model's agreement handling runs first.
                accountLoginViewModel.runAfterAgree(this) { jumpLoginSsoAuthPage() }
            }
            R.id.tv_login_switch -> {
                // 点击去登录次数 来源为 欢迎页
                AccountEventTracker.trackClick(ScreenName.SSO, "login_other", accountLoginViewModel.signFrom())
                AccountSdkAnalytics.trackEvent(
                    this,
                    SceneType.FULL_SCREEN,
                    "5",
                    "2",
                    "C5A2L1S2"
                )
                // The current login session has SSO and VIP-only display switched off before
                // LoginLauncher opens the general login flow with it.
                val session = loginSession
                session.enableSso = false
                session.onlyShowVip = false
                LoginLauncher.start(this, null, session)
            }
        }
    }

    private fun jumpLoginSsoAuthPage() {
        // 判断是否需要强制绑定
        val isForceBind = kotlin.run {
            val bindCtl = ApiPath.getBindPhoneControl()
            // Forced binding is requested only when both allow_wildwind and
            // force_bind_allow_wildwind equal 1; any other combination passes false to
            // handleLoginSso.
            bindCtl.allow_wildwind == 1 && bindCtl.force_bind_allow_wildwind == 1
        }

        handleLoginSso(isForceBind = isForceBind)
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
