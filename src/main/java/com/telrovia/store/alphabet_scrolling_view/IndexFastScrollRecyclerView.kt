/*
 * Draws a letter bar over the list and turns touches on it into scrolls. draw lays the bar out in
 * barRect and the touch methods hit-test that same rectangle, so the bar answers only where it was
 * last drawn, and not at all before the first draw. A down on the bar starts indexing; each move
 * maps the finger's y to a section and scrolls there until up or cancel ends it. sections is
 * rebuilt whenever the adapter is set or reports changes, and each setter and touch step
 * invalidates so draw shows the new state.
 */
package com.telrovia.store.alphabet_scrolling_view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.SectionIndexer
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView with a letter bar on its side (right, or left when RTL) built from the sections of
 * an adapter that is a SectionIndexer. Touching a letter scrolls to the first row of that section
 * and shows the letter in a preview box. Without a SectionIndexer adapter no bar is drawn.
 */
class IndexFastScrollRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    private val scaledDensity = resources.displayMetrics.scaledDensity

    private var isRTL = false
    private var indexBarVisible = true
    private var indexBarColor = Color.BLACK
    private var indexBarTextColor = Color.WHITE
    private var indexBarStrokeVisible = true
    /**
     * 0.6 gives draw an alpha of 153 out of 255.
     */
    private var indexBarTransparentValue = 0.6f
    private var previewColor = Color.BLACK
    private var previewTextColor = Color.WHITE
    private var indexBarMargin = 0f
    private var highLightTextColor = Color.BLACK
    private var highLightTextVisible = false

    private var sections: List<String> = emptyList()
    /**
     * -1 means no letter is touched: draw shows no preview, and the first scrollToSection of a
     * gesture always differs from it and scrolls.
     */
    private var currentSection = -1
    private var isIndexing = false
    private val barRect = RectF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Only full changes, insertions and removals rebuild the letters; item changes and moves leave
     * them as they are.
     */
    private val sectionsObserver = object : AdapterDataObserver() {
        override fun onChanged() = refreshSections()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = refreshSections()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = refreshSections()
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        // Must run before super.setAdapter, while this.adapter is still the old one, so the
        // outgoing adapter stops refreshing this view.
        this.adapter?.unregisterAdapterDataObserver(sectionsObserver)
        super.setAdapter(adapter)
        adapter?.registerAdapterDataObserver(sectionsObserver)
        // Registering reports nothing by itself, so the new adapter's letters are read here.
        refreshSections()
    }

    private fun refreshSections() {
        // An adapter that isn't a SectionIndexer, or returns no sections, gives an empty list,
        // which hides the bar through hasBar.
        sections = (adapter as? SectionIndexer)?.sections?.map { it.toString() } ?: emptyList()
        invalidate()
    }

    fun setIsRTL(isRTL: Boolean) {
        this.isRTL = isRTL
        invalidate()
    }

    fun setIndexBarVisibility(visible: Boolean) {
        indexBarVisible = visible
        invalidate()
    }

    fun setIndexBarColor(@ColorRes color: Int) {
        indexBarColor = ContextCompat.getColor(context, color)
        invalidate()
    }

    fun setIndexBarTextColor(@ColorRes color: Int) {
        indexBarTextColor = ContextCompat.getColor(context, color)
        invalidate()
    }

    fun setIndexBarStrokeVisibility(visible: Boolean) {
        indexBarStrokeVisible = visible
        invalidate()
    }

    /** Opacity of the bar and the preview box, 0 (clear) to 1 (opaque). */
    fun setIndexBarTransparentValue(value: Float) {
        indexBarTransparentValue = value.coerceIn(0f, 1f)
        invalidate()
    }

    fun setPreviewColor(@ColorRes color: Int) {
        previewColor = ContextCompat.getColor(context, color)
        invalidate()
    }

    fun setPreviewTextColor(@ColorRes color: Int) {
        previewTextColor = ContextCompat.getColor(context, color)
        invalidate()
    }

    /** Horizontal shift of the bar from its edge, in dp (negative moves it left). */
    fun setIndexbarMargin(margin: Float) {
        indexBarMargin = margin * density
        invalidate()
    }

    fun setIndexbarHighLightTextColor(@ColorRes color: Int) {
        highLightTextColor = ContextCompat.getColor(context, color)
        invalidate()
    }

    fun setIndexBarHighLightTextVisibility(visible: Boolean) {
        highLightTextVisible = visible
        invalidate()
    }

    private fun hasBar() = indexBarVisible && sections.isNotEmpty()

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        if (!hasBar()) return
        val barWidth = BAR_WIDTH_DP * density
        val inset = BAR_INSET_DP * density
        // E.g. width 1080 at density 3: the bar is 60 px wide and starts at 1020, or at 0 when
        // RTL, before the margin shifts it.
        val left = (if (isRTL) 0f else width - barWidth) + indexBarMargin
        barRect.set(left, inset, left + barWidth, height - inset)

        val alpha = (indexBarTransparentValue * 255).toInt()
        val radius = barWidth / 2
        paint.style = Paint.Style.FILL
        paint.color = indexBarColor
        // Alpha is set after the color because setting a color also replaces the alpha.
        paint.alpha = alpha
        canvas.drawRoundRect(barRect, radius, radius, paint)
        if (indexBarStrokeVisible) {
            paint.style = Paint.Style.STROKE
            // The 1 dp outline takes the text color with that color's own alpha, since setting the
            // color reset the bar's alpha.
            paint.strokeWidth = density
            paint.color = indexBarTextColor
            canvas.drawRoundRect(barRect, radius, radius, paint)
            paint.style = Paint.Style.FILL
        }

        // Half a bar width is kept at each end for the round caps; e.g. a bar 1000 px high and 60
        // px wide with 26 letters gives 940 / 26, about 36.2 px per letter.
        val sectionHeight = (barRect.height() - barWidth) / sections.size
        // With scaledDensity 3, 12 sp is 36 px, capped to 32.6 px by a 36.2 px slot so the letters
        // don't overlap.
        paint.textSize = minOf(BAR_TEXT_SP * scaledDensity, sectionHeight * 0.9f)
        paint.textAlign = Paint.Align.CENTER
        sections.forEachIndexed { index, letter ->
            paint.color = if (highLightTextVisible && index == currentSection) highLightTextColor else indexBarTextColor
            val baseline = barRect.top + barWidth / 2 + sectionHeight * index +
                    (sectionHeight - paint.ascent() - paint.descent()) / 2
            canvas.drawText(letter, barRect.centerX(), baseline, paint)
        }

        if (isIndexing && currentSection in sections.indices) {
            val size = PREVIEW_SIZE_DP * density
            val previewRect = RectF((width - size) / 2, (height - size) / 2, (width + size) / 2, (height + size) / 2)
            paint.color = previewColor
            paint.alpha = alpha
            canvas.drawRoundRect(previewRect, 8 * density, 8 * density, paint)
            paint.color = previewTextColor
            paint.textSize = PREVIEW_TEXT_SP * scaledDensity
            canvas.drawText(sections[currentSection], previewRect.centerX(),
                previewRect.centerY() - (paint.ascent() + paint.descent()) / 2, paint)
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        // Claiming the down on the bar keeps it from the children and from list scrolling; the
        // rest of the gesture then comes to onTouchEvent.
        if (e.actionMasked == MotionEvent.ACTION_DOWN && hasBar() && barRect.contains(e.x, e.y)) return true
        return super.onInterceptTouchEvent(e)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> if (hasBar() && barRect.contains(e.x, e.y)) {
                isIndexing = true
                scrollToSection(e.y)
                return true
            }
            MotionEvent.ACTION_MOVE -> if (isIndexing) {
                scrollToSection(e.y)
                return true
            }
            // Resetting currentSection to -1 hides the preview and makes the next touch scroll
            // even if it lands on the same letter.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (isIndexing) {
                isIndexing = false
                currentSection = -1
                invalidate()
                return true
            }
        }
        return super.onTouchEvent(e)
    }

    private fun scrollToSection(y: Float) {
        val sectionHeight = (barRect.height() - barRect.width()) / sections.size
        // Same slot layout as draw, as barRect.width() is the bar width; e.g. 120 px below the
        // bar's top gives (120 - 30) / 36.2 = 2, the third letter, and touches above or below the
        // bar clamp to the first or last letter.
        val section = ((y - barRect.top - barRect.width() / 2) / sectionHeight).toInt()
            .coerceIn(0, sections.size - 1)
        if (section == currentSection) return
        currentSection = section
        val indexer = adapter as? SectionIndexer
        if (indexer != null && (adapter?.itemCount ?: 0) > 0) {
            val position = indexer.getPositionForSection(section)
            (layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position, 0)
                ?: scrollToPosition(position)
        }
        invalidate()
    }

    private companion object {
        const val BAR_WIDTH_DP = 20f
        const val BAR_INSET_DP = 8f
        const val BAR_TEXT_SP = 12f
        const val PREVIEW_SIZE_DP = 64f
        const val PREVIEW_TEXT_SP = 40f
    }
}
