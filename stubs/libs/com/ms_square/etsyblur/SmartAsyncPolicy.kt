// Stand-in for EtsyBlur's SmartAsyncPolicy (not served here): always blurs asynchronously.
package com.ms_square.etsyblur

import android.content.Context

class SmartAsyncPolicy(context: Context, private val debug: Boolean) : AsyncPolicy {
    override fun shouldAsync(): Boolean = true
}
