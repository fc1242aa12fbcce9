/*
 * An edit text whose three constructors each run the same font hook after the superclass has
 * applied any XML attributes; the hook does nothing, so the inherited typeface stays in place.
 */
package com.telrovia.store.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class ASQEditText : AppCompatEditText {

    constructor(context: Context) : super(context) {
        setCustomFont()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setCustomFont()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setCustomFont()
    }

    // Keeps the default font.
    private fun setCustomFont() {
    }
}
