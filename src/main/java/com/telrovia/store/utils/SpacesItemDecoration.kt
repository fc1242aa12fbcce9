package com.telrovia.store.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * space on both sides, topSpace above and bottom below every item. skipLastBottom and firstItemTop
 * are accepted but not used; every caller leaves them at false and null.
 */
class SpacesItemDecoration(
    private val space: Int = 0,
    private val topSpace: Int = 0,
    private val bottom: Int = 0,
    private val skipLastBottom: Boolean = false,
    private val firstItemTop: Int? = null
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = space
        outRect.right = space
        outRect.top = topSpace
        outRect.bottom = bottom
    }
}
