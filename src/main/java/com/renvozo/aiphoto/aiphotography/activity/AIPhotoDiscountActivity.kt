/*
 * Shows the AI photo discount prompt screen. It sets up a translucent status bar and immersive
 * navigation, wires the back button, and reads a RecommendDiscount from the launching intent. It
 * hosts an AIPhotoDiscountFragment in fl_content and passes the discount to it as an argument
 * under the same "RECOMMEND_DISCOUNT" key.
 */
package com.renvozo.aiphoto.aiphotography.activity

import android.os.Bundle
import android.view.View
import com.renvozo.aiphoto.aiphotography.R
import com.renvozo.aiphoto.aiphotography.fragment.AIPhotoDiscountFragment
import com.renvozo.aiphoto.bean.RecommendDiscount
import com.renvozo.aiphoto.common.activity.BaseActivity
import com.renvozo.aiphoto.common.util.NavigationUtils
import com.renvozo.aiphoto.common.util.StatusBarFontColorUtil
import com.renvozo.aiphoto.common.util.StatusBarUtil
import com.renvozo.aiphoto.util.onClick

/**
 *@description:AI写真 优惠提示界面
 */
class AIPhotoDiscountActivity : BaseActivity() {

    /**
     * Null when the intent has no "RECOMMEND_DISCOUNT" extra or it is not a RecommendDiscount; the
     * fragment then receives a null argument.
     */
    var recommendDiscount: RecommendDiscount? = null

    var backButton: View? = null

    var discountFragment: AIPhotoDiscountFragment? = null

    companion object {
        /**
         * Only 0 is used, so the tag lookup in onCreate always runs; setting it to 1 would always
         * build a new fragment.
         */
        const val DEFAULT_FLAG = 0
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatusBarUtil.setTranslateBar(this, true)
        // Dark status bar icons are applied only when translucent status is enabled.
        if (StatusBarUtil.enableTranslucentStatus()) {
            StatusBarFontColorUtil.setStatusBarDarkFontMode(this)
        }
        NavigationUtils.useImmersiveMode(this, true, false)
        setContentView(R.layout.ai_photography_discount_activity)
        backButton = findViewById(R.id.ibtn_back)
        backButton?.onClick(BackClickListener(this))

        recommendDiscount = intent?.getSerializableExtra("RECOMMEND_DISCOUNT") as? RecommendDiscount
        supportFragmentManager.beginTransaction().apply {
            // Reuse the fragment restored by the fragment manager, if any
            var replaceFragment = if (DEFAULT_FLAG == 1) null else
                supportFragmentManager.findFragmentByTag("AiPhotography-AIPhotoDiscountFragment")
            // A fragment found by tag, for example after activity re-creation, is reused with the
            // arguments it already has, so the discount just read is not passed to it.
            discountFragment =
                if (replaceFragment is AIPhotoDiscountFragment) replaceFragment else AIPhotoDiscountFragment().apply {
                    arguments = Bundle().apply {
                        putSerializable("RECOMMEND_DISCOUNT", recommendDiscount)
                    }
                }
            replace(R.id.fl_content, discountFragment!!, "AiPhotography-AIPhotoDiscountFragment")
            // The commit still goes through if state has already been saved, but the change may be
            // lost if the activity is later restored.
            commitAllowingStateLoss()
        }

    }


}
