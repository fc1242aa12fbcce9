package com.telrovia.store.cache

import android.graphics.Typeface

/**
 * Process-wide cache. The custom font views lock fontCache themselves while they check and fill
 * it.
 */
class ASQCache private constructor() {

    // Keyed by the asset file name without extension, e.g. "Raleway-Bold".
    val fontCache: MutableMap<String, Typeface> = HashMap()

    fun setFontCache(name: String, typeface: Typeface) {
        fontCache[name] = typeface
    }

    companion object {
        val sharedGCache = ASQCache()
    }
}
