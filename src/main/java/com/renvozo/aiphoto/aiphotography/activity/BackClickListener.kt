package com.renvozo.aiphoto.aiphotography.activity

import android.app.Activity
import android.view.View

/** A page's back button: the same as the system back. */
class BackClickListener(private val activity: Activity) : (View) -> Unit {
    override fun invoke(view: View) {
        activity.onBackPressed()
    }
}
