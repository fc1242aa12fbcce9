/*
 * Runs the onboarding screen, where a custom pager shows three foreground pages over a fading
 * background pager, and the next button is visible only on the last page. initViews lays out and
 * fills the pager before it registers the page listener. Each page change then shows or hides the
 * button, and a click on the last page opens store selection as the root of a new task.
 */
package com.telrovia.store.ui.onboadring

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

import butterknife.OnClick

import com.telrovia.store.R
import com.telrovia.store.adapter.ASQOnBoardingImagePagerAdapter
import com.telrovia.store.adapter.ASQOnBoardingPagerAdapter
import com.telrovia.store.ui.mvibase.ASQBaseActivity
import com.telrovia.store.ui.store.ASQSelectStoreActivity
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.FadeInTransformation
import com.telrovia.store.utils.invisible
import com.telrovia.store.utils.visible
import com.telrovia.store.views.ASQViewPager
import kotlinx.android.synthetic.main.activity_onboarding.*

class ASQOnBoardingActivity : ASQBaseActivity() {
    override fun initViews(savedInstanceState: Bundle?) {
        initUi()
        setListeners()
    }

    private fun setListeners() {
        viewPager.setPageSelectedListener(object : ASQViewPager.PageSelectedListener {
            override fun onPageSelected(position: Int) {
                onPageChange(position)
            }
        })
    }

    private fun goNext() {
        // Index 2 is the third and last page, and a click on any other page does nothing.
        if (viewPager.getCurrentItem() == 2)
            startSelectStoreActivity()
    }

    private fun onPageChange(position: Int) {
        // Position 0 and every index other than 2 hide the button, so it appears only on the last
        // page.
        when (position) {
            0 -> {
                btnNext.invisible()
            }
            2 -> {
                btnNext.visible()
            }
            else -> {
                btnNext.invisible()
            }
        }
    }

    private fun initUi() {
        setViewPager()
    }

    private fun setViewPager() {
        // The foreground pager is half the device height, so an 1801 px screen gives 1801 * 1 / 2
        // = 900 px, because integer division truncates.
        val frameLayoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ASQUtils.getDeviceHeight(getActivityContext()) * 1 / 2
        )

        frameLayoutParams.gravity = Gravity.BOTTOM
        frameLayoutParams.marginStart = ASQUtils.getDimen(getActivityContext(), R.dimen.margin_large)
        frameLayoutParams.marginEnd = ASQUtils.getDimen(getActivityContext(), R.dimen.margin_large)
        // The bottom margin leaves room for a large button plus a large and a medium margin below
        // the pager.
        frameLayoutParams.bottomMargin = ASQUtils.getDimen(getActivityContext(), R.dimen.button_height_large) +
                ASQUtils.getDimen(getActivityContext(), R.dimen.margin_large) + ASQUtils.getDimen(getActivityContext(), R.dimen.margin_medium)
        viewPager.setInnerViewPagerLayoutParams(frameLayoutParams)

        viewPager.setInnerViewPagerBackground(R.drawable.button_solid_white)
        viewPager.setIndicator(R.drawable.on_boarding_page_selected, R.drawable.circle_text_color)
        // The foreground adapter and the background adapter both use this activity's fragment
        // manager.
        viewPager.setInnerViewPagerAdapter(ASQOnBoardingPagerAdapter(supportFragmentManager))

        viewPager.setBackgroundTranformation(FadeInTransformation())
        viewPager.disableOutSideView(true)
        viewPager.setBackgroundViewPagerAdapter(ASQOnBoardingImagePagerAdapter(supportFragmentManager))
    }

    @OnClick(R.id.btnNext)
    fun btnNextClick() {
        goNext()
    }

    private fun startSelectStoreActivity() {
        val intent = Intent(getActivityContext(), ASQSelectStoreActivity::class.java)
        // Clearing the task removes this activity from the back stack, so pressing Back in store
        // selection does not return to onboarding.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_onboarding

    }
}
