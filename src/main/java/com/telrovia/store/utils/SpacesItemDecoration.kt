package com.telrovia.store.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * space on both sides, topSpace above and bottom below every item. With skipLastBottom the last
 * item gets no bottom space; firstItemTop, when given, replaces topSpace for the first item.
 */
class SpacesItemDecoration(
    private val space: Int = 0,
    private val topSpace: Int = 0,
    private val bottom: Int = 0,
    private val skipLastBottom: Boolean = false,
    private val firstItemTop: Int? = null
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val isLast = position == (parent.adapter?.itemCount ?: 0) - 1
        outRect.left = space
        outRect.right = space
        outRect.top = if (position == 0 && firstItemTop != null) firstItemTop else topSpace
        outRect.bottom = if (isLast && skipLastBottom) 0 else bottom
    }
}
