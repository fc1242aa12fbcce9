package com.telrovia.store.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts space after every item of a horizontal list but the last; after means on the left when
 * isRtl.
 */
class HorizontalSpacesItemDecoration(private val space: Int, private val isRtl: Boolean) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val isLast = position == (parent.adapter?.itemCount ?: 0) - 1
        val after = if (isLast) 0 else space
        if (isRtl) outRect.left = after else outRect.right = after
    }
}
