/*
 * start packs a material, a profile and a return-home flag into intent extras and launches this
 * page. onCreate reads back only the material, with getSerializableExtra, and puts its name into
 * the hint text.
 */
package com.renvozo.aiphoto.aiphotography.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.renvozo.aiphoto.aiphotography.R
import com.renvozo.aiphoto.aiphotography.bean.AIUserInfoResponseProfileData
import com.renvozo.aiphoto.bean.IAIPhotoMaterialBean
import com.renvozo.aiphoto.common.activity.BaseActivity
import com.renvozo.aiphoto.util.onClick

/** Creating a face-id profile, for a material or from the profile entrance. */
class AIPhotographyCreateActivity : BaseActivity() {

    companion object {
        fun start(
            material: IAIPhotoMaterialBean?,
            context: Context?,
            profile: AIUserInfoResponseProfileData?,
            isReturnHome: Boolean
        ) {
            // With a null context, start returns without launching anything.
            context ?: return
            val intent = Intent(context, AIPhotographyCreateActivity::class.java)
            // The extra keys here must match the strings onCreate reads, for example "MATERIAL"
            // with getSerializableExtra below.
            intent.putExtra("MATERIAL", material)
            intent.putExtra("PROFILE", profile)
            intent.putExtra("IS_RETURN_HOME", isReturnHome)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ai_photography_create_activity)
        findViewById<TextView>(R.id.ibtn_back).onClick(BackClickListener(this))
        // as? gives null for a missing extra or an object of another type. The hint then gets an
        // empty name instead of throwing.
        val material = intent.getSerializableExtra("MATERIAL") as? IAIPhotoMaterialBean
        findViewById<TextView>(R.id.tv_create_hint).text =
            getString(R.string.aiphoto_create_hint, material?.getName() ?: "")
    }
}
