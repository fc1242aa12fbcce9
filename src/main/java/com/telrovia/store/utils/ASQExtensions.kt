package com.telrovia.store.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LayoutAnimationController
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

@JvmName("visibleView")
fun visible(view: View) = view.visible()

@JvmName("goneView")
fun gone(view: View) = view.gone()

fun ViewGroup.inflate(@LayoutRes layoutId: Int): View =
    LayoutInflater.from(context).inflate(layoutId, this, false)

/**
 * Shows the placeholder (none when 0) until the image of the url is loaded; an empty url or a
 * failed load leaves the placeholder.
 */
fun ImageView.load(context: Context, url: String?, @DrawableRes placeholder: Int = 0) {
    if (placeholder != 0) setImageResource(placeholder) else setImageDrawable(null)
    ASQImageLoader.load(this, url)
}

/**
 * The error image view is shown in place of the image view when the image cannot be loaded.
 */
fun loadWithErrorImageView(imageView: ImageView, context: Context, url: String?, errorImageView: ImageView) {
    errorImageView.gone()
    imageView.visible()
    ASQImageLoader.load(imageView, url) { isLoaded ->
        if (!isLoaded) {
            imageView.gone()
            errorImageView.visible()
        }
    }
}

/**
 * A vertical list; topSpace above and bottomSpace below every item.
 */
fun RecyclerView.verticalLayoutManager(topSpace: Int, bottomSpace: Int = 0) {
    layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    if (topSpace != 0 || bottomSpace != 0) {
        addItemDecoration(SpacesItemDecoration(topSpace = topSpace, bottom = bottomSpace))
    }
}

/**
 * A horizontal list; space between items and edgeSpace before the first and after the last.
 */
fun RecyclerView.horizontalLayoutManager(space: Int, edgeSpace: Int) {
    layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    addItemDecoration(object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: android.graphics.Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            val last = (parent.adapter?.itemCount ?: 0) - 1
            val start = if (position == 0) edgeSpace else space / 2
            val end = if (position == last) edgeSpace else space / 2
            if (parent.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                outRect.set(end, 0, start, 0)
            } else {
                outRect.set(start, 0, end, 0)
            }
        }
    })
}

/**
 * A grid of horizontalSpan columns with space between cells (includeEdge is not used; every caller
 * leaves it false); with scrollEnabled false the grid does not scroll by itself, e.g. inside a
 * scroll view.
 */
fun RecyclerView.gridLayoutManager(
    space: Int,
    horizontalSpan: Int = 2,
    includeEdge: Boolean = false,
    scrollEnabled: Boolean = true
) {
    layoutManager = object : GridLayoutManager(context, horizontalSpan) {
        override fun canScrollVertically(): Boolean = scrollEnabled && super.canScrollVertically()
    }
    isNestedScrollingEnabled = scrollEnabled
    addItemDecoration(object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: android.graphics.Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            if (position == RecyclerView.NO_POSITION) return
            val column = position % horizontalSpan
            val left = column * space / horizontalSpan
            val right = space - (column + 1) * space / horizontalSpan
            if (position >= horizontalSpan) outRect.top = space
            if (parent.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                outRect.left = right
                outRect.right = left
            } else {
                outRect.left = left
                outRect.right = right
            }
        }
    })
}

fun RecyclerView.gridLayoutManager(space: Int, totalColumn: Int) =
    gridLayoutManager(space, horizontalSpan = totalColumn)

/**
 * The items slide up and fade in one after another.
 */
fun RecyclerView.runLayoutAnimation() = runItemAnimation(300L)

fun RecyclerView.runLayoutAnimationSlow() = runItemAnimation(600L)

private fun RecyclerView.runItemAnimation(duration: Long) {
    val animation = AnimationSet(true).apply {
        addAnimation(AlphaAnimation(0f, 1f))
        addAnimation(
            TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.2f, Animation.RELATIVE_TO_SELF, 0f
            )
        )
        this.duration = duration
    }
    layoutAnimation = LayoutAnimationController(animation, 0.15f)
    adapter?.notifyDataSetChanged()
    scheduleLayoutAnimation()
}

/**
 * Replaces the fragment in the container, on the back stack when addToBackStack.
 */
fun AppCompatActivity.changeFragment(containerId: Int, fragment: Fragment, addToBackStack: Boolean = false) {
    val transaction = supportFragmentManager.beginTransaction()
        .replace(containerId, fragment, fragment.javaClass.simpleName)
    if (addToBackStack) transaction.addToBackStack(fragment.javaClass.simpleName)
    transaction.commitAllowingStateLoss()
}

/**
 * Draws the view into a bitmap, measuring it first when it has no parent to lay it out.
 */
fun View.createBitmap(): Bitmap {
    if (width == 0 || height == 0) {
        val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        measure(spec, spec)
        layout(0, 0, measuredWidth, measuredHeight)
    }
    val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    draw(Canvas(bitmap))
    return bitmap
}

/**
 * Makes the dialog 90% of the activity's width.
 */
fun AlertDialog.setSize(activity: Activity) {
    val width = (activity.resources.displayMetrics.widthPixels * 0.9f).toInt()
    window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
}

/**
 * Shows the dialog at the bottom of the screen, full width.
 */
fun AlertDialog.alignBottom() {
    window?.let { window ->
        window.setGravity(Gravity.BOTTOM)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }
}

@JvmName("alignDialogBottom")
fun alignBottom(dialog: AlertDialog) = dialog.alignBottom()

fun DialogFragment.alignBottom() {
    dialog?.window?.let { window ->
        window.setGravity(Gravity.BOTTOM)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }
}
