package com.renvozo.aiphoto.aiphotography.fragment

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/** Pages fade a little as they move away from the centre. */
class TabPageTransformer : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.alpha = 1f - 0.3f * abs(position).coerceAtMost(1f)
    }
}
