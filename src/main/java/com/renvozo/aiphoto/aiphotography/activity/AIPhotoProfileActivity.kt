/*
 * Builds one TextView row per enabled profile from AiMyPhotographyViewModel. A row is marked
 * selected when its id equals the current profile's id. Tapping a row calls switchProfile and the
 * delete button calls deleteProfileInfo; both close the page right after.
 */
package com.renvozo.aiphoto.aiphotography.activity

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.renvozo.aiphoto.aiphotography.R
import com.renvozo.aiphoto.aiphotography.model.AiMyPhotographyViewModel
import com.renvozo.aiphoto.common.activity.BaseActivity
import com.renvozo.aiphoto.util.onClick

/** The user's face-id profiles: tap one to use it, or delete the one in use. */
class AIPhotoProfileActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ai_photo_profile_activity)
        findViewById<TextView>(R.id.ibtn_back).onClick(BackClickListener(this))
        findViewById<TextView>(R.id.btn_profile_delete).onClick {
            AiMyPhotographyViewModel.deleteProfileInfo()
            finish()
        }
        val list = findViewById<LinearLayout>(R.id.ll_profiles)
        // current is null when there is no current profile.
        val current = AiMyPhotographyViewModel.currProfile()?.id
        // A null list adds no rows, which leaves the page empty.
        AiMyPhotographyViewModel.getEnableUserInfoList()?.forEach { profile ->
            list.addView(TextView(this).apply {
                // A null status is formatted as 0.
                text = getString(R.string.aiphoto_profile_row, profile.id, profile.status ?: 0)
                isSelected = profile.id == current
                setPadding(24, 24, 24, 24)
                onClick {
                    AiMyPhotographyViewModel.switchProfile(profile)
                    finish()
                }
            })
        }
    }
}
