// Stand-in for EtsyBlur's SmartAsyncPolicy (not served here): nothing blurs, so it decides nothing.
package com.ms_square.etsyblur

import android.content.Context

class SmartAsyncPolicy(context: Context, debug: Boolean) : AsyncPolicy
