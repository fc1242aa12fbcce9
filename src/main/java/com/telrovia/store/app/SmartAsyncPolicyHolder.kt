/*
 * Keeps one process-wide blur AsyncPolicy in an enum singleton. smartAsyncPolicy() returns null
 * until init has run, and each init call replaces the stored policy.
 */
package com.telrovia.store.app

import android.content.Context
import com.ms_square.etsyblur.AsyncPolicy
import com.ms_square.etsyblur.SmartAsyncPolicy

enum class SmartAsyncPolicyHolder private constructor() {
    INSTANCE;

    private var smartAsyncPolicy: AsyncPolicy? = null

    fun init(context:Context) {
        smartAsyncPolicy = SmartAsyncPolicy(context, true)
    }

    fun smartAsyncPolicy():AsyncPolicy?{
        return smartAsyncPolicy
    }
}
