/*
 * Declares one no-argument callback, onAnimationEnd, for implementers to receive.
 */
package com.telrovia.store.app

interface ASQAnimationEndCallback {
    fun onAnimationEnd()
}
