// Stand-in for EtsyBlur's AsyncPolicy (not served here): tells whether blurring runs off the main thread.
package com.ms_square.etsyblur

interface AsyncPolicy {
    fun shouldAsync(): Boolean
}
