/*
 * A check box that picks its typeface from the saved language code once it is built: a medium
 * Arabic font for "ar" and Raleway Bold otherwise. Each typeface is loaded from the app's assets
 * on a cache miss and kept in a shared font cache under its asset base name. Later views of any
 * class that use the same key reuse that typeface.
 */
package com.telrovia.store.views

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import com.telrovia.store.cache.ASQCache
import com.telrovia.store.utils.ASQPreference

class ASQRalewayBoldCheckBox constructor(context: Context, attrs: AttributeSet? = null) : AppCompatCheckBox(context, attrs) {
    init {
        setCustomFont()
    }

    private fun setCustomFont() {
        textDirection = TEXT_DIRECTION_LOCALE
        if (ASQPreference.getLanguageCode(context) == "ar") {
            // Checking and filling the cache under one lock keeps two views built at once from
            // both loading the same asset.
            synchronized(ASQCache.sharedGCache.fontCache) {
                if (!ASQCache.sharedGCache.fontCache.containsKey("dinar_two_medium")) {
                    val tfExtra = Typeface.createFromAsset(context.assets, "fonts/dinar_two_medium.otf")
                    ASQCache.sharedGCache.setFontCache("dinar_two_medium", tfExtra)
                }
                setTypeface(ASQCache.sharedGCache.fontCache["dinar_two_medium"], Typeface.NORMAL)
                includeFontPadding = false
            }
        } else {
            synchronized(ASQCache.sharedGCache.fontCache) {
                if (!ASQCache.sharedGCache.fontCache.containsKey("Raleway-Bold")) {
                    val tfExtra = Typeface.createFromAsset(context.assets, "fonts/Raleway-Bold.ttf")
                    ASQCache.sharedGCache.setFontCache("Raleway-Bold", tfExtra)
                }
                setTypeface(ASQCache.sharedGCache.fontCache["Raleway-Bold"], Typeface.NORMAL)
                includeFontPadding = false
            }
        }
    }
}
