/*
 * Keeps a drag that starts on the map from being taken over by scrolling ancestors, so the gesture
 * pans the map instead of scrolling the page.
 */
package com.telrovia.store.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.google.android.gms.maps.MapView

/**
 * A MapView that keeps its drag gestures when it sits inside a scrolling parent.
 */
class ASQMapView : MapView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            // Only the direct parent is asked, and ViewGroup passes the request further up; UP or
            // CANCEL lifts it so the ancestors can scroll on the next gesture.
            MotionEvent.ACTION_DOWN -> parent?.requestDisallowInterceptTouchEvent(true)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                parent?.requestDisallowInterceptTouchEvent(false)
        }
        return super.dispatchTouchEvent(ev)
    }
}
