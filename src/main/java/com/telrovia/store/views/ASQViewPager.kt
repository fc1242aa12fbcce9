/*
 * Stacks a full-size background pager under an inflated inner pager and its indicator row. Swipes
 * on the inner pager drive everything: its page-change listener moves the background pager to the
 * same position, redraws the indicators and then calls the optional PageSelectedListener.
 * Indicators are rebuilt whenever the inner adapter or the indicator drawables are set, and stay
 * empty until both are present.
 */
package com.telrovia.store.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.telrovia.store.R

/**
 * Two pagers on top of each other: a full-size background pager that follows the inner pager the
 * user swipes, and page indicators for the inner pager. The inner pager and the indicator row come
 * from layout_asq_view_pager (ids innerViewPager and indicatorLayout).
 */
class ASQViewPager : FrameLayout {

    /**
     * Told of each page selected on the inner pager, after the background pager and the indicators
     * have been updated.
     */
    interface PageSelectedListener {
        fun onPageSelected(position: Int)
    }

    private lateinit var backgroundViewPager: BackgroundViewPager
    private lateinit var innerViewPager: ViewPager
    private lateinit var indicatorLayout: LinearLayout
    /**
     * Optional; a later call to setPageSelectedListener replaces the previous listener.
     */
    private var pageSelectedListener: PageSelectedListener? = null

    /**
     * Zero means no indicator drawable has been set yet, and addIndicators then leaves the row
     * empty.
     */
    @DrawableRes
    private var selectedIndicator = 0

    @DrawableRes
    private var unselectedIndicator = 0

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    private fun initView() {
        // A pager holding fragments needs an id of its own.
        backgroundViewPager = BackgroundViewPager(context).apply { id = View.generateViewId() }
        // Added before the layout is inflated, so FrameLayout draws it first and it sits beneath
        // the inner pager and the indicator row.
        addView(backgroundViewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        LayoutInflater.from(context).inflate(R.layout.layout_asq_view_pager, this, true)
        innerViewPager = findViewById(R.id.innerViewPager)
        indicatorLayout = findViewById(R.id.indicatorLayout)
        innerViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Without an adapter the background has no pages, so it is left alone; with one,
                // it animates to the same position, and ViewPager clamps a position past its last
                // page.
                if (backgroundViewPager.adapter != null) {
                    backgroundViewPager.setCurrentItem(position, true)
                }
                updateIndicators(position)
                pageSelectedListener?.onPageSelected(position)
            }
        })
    }

    fun setPageSelectedListener(listener: PageSelectedListener) {
        pageSelectedListener = listener
    }

    fun getCurrentItem(): Int = innerViewPager.currentItem

    /**
     * LayoutParams here is FrameLayout's, since the inner pager comes from a layout inflated into
     * this FrameLayout.
     */
    fun setInnerViewPagerLayoutParams(params: LayoutParams) {
        innerViewPager.layoutParams = params
    }

    fun setInnerViewPagerBackground(@DrawableRes background: Int) {
        innerViewPager.setBackgroundResource(background)
    }

    fun setIndicator(@DrawableRes selected: Int, @DrawableRes unselected: Int) {
        selectedIndicator = selected
        unselectedIndicator = unselected
        // Only selected is tested against zero, so an unselected of 0 makes setImageResource leave
        // the other indicators with no image.
        addIndicators()
    }

    fun setInnerViewPagerAdapter(adapter: PagerAdapter) {
        innerViewPager.adapter = adapter
        // Indicators reflect the adapter's count at this moment; a later change in that count does
        // not rebuild them.
        addIndicators()
    }

    fun setBackgroundViewPagerAdapter(adapter: PagerAdapter) {
        backgroundViewPager.adapter = adapter
        // Puts the new background adapter on the page the inner pager already shows, so the two
        // start in step.
        backgroundViewPager.currentItem = innerViewPager.currentItem
    }

    fun setBackgroundTranformation(transformer: ViewPager.PageTransformer) {
        backgroundViewPager.setPageTransformer(false, transformer)
    }

    /**
     * With disable, swipes on the background pager are ignored; it then moves only with the
     * inner pager.
     */
    fun disableOutSideView(disable: Boolean) {
        // The flag is read on every touch, so it can be switched at any time.
        backgroundViewPager.isSwipeEnabled = !disable
    }

    private fun addIndicators() {
        indicatorLayout.removeAllViews()
        // A null adapter counts as zero pages, which leaves the row empty.
        val count = innerViewPager.adapter?.count ?: 0
        if (selectedIndicator == 0 || count == 0) return
        val margin = resources.getDimensionPixelSize(R.dimen.margin_small)
        for (index in 0 until count) {
            val indicator = ImageView(context)
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // Example: a margin_small of 8 px gives 4 px on each side, so neighbouring indicators
            // sit 8 px apart and the row has 4 px at each end.
            params.marginStart = margin / 2
            params.marginEnd = margin / 2
            indicatorLayout.addView(indicator, params)
        }
        // New ImageViews have no image until updateIndicators assigns the selected or unselected
        // drawable.
        updateIndicators(innerViewPager.currentItem)
    }

    private fun updateIndicators(position: Int) {
        // A position outside the row marks every indicator unselected; the cast relies on the row
        // holding only the ImageViews made by addIndicators.
        for (index in 0 until indicatorLayout.childCount) {
            (indicatorLayout.getChildAt(index) as ImageView).setImageResource(
                if (index == position) selectedIndicator else unselectedIndicator
            )
        }
    }

    /**
     * Pages only with the inner pager while swiping is off; with it on, it still takes drags like
     * any ViewPager.
     */
    private class BackgroundViewPager(context: Context) : ViewPager(context) {

        var isSwipeEnabled = true

        /**
         * When disabled it neither intercepts nor handles any touch, so it never pages by drag and
         * moves only through setCurrentItem.
         */
        override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
            isSwipeEnabled && super.onInterceptTouchEvent(ev)

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(ev: MotionEvent): Boolean = isSwipeEnabled && super.onTouchEvent(ev)
    }
}
