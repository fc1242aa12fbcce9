package com.telrovia.store.utils

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

/**
 * Pages stay in place and cross-fade instead of sliding.
 */
class FadeInTransformation : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        page.translationX = -position * page.width
        page.alpha = if (position <= -1f || position >= 1f) 0f else 1f - abs(position)
    }
}
