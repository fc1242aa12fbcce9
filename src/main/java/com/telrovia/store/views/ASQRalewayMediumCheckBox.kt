/*
 * A check box that sets its typeface in its init block: the medium Arabic font when the saved
 * language code is "ar", and Raleway Medium otherwise. In Arabic it shares the "dinar_two_medium"
 * cache key with the bold views, so only its Latin face, stored under "Raleway-Medium", is loaded
 * separately.
 */
package com.telrovia.store.views

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import com.telrovia.store.cache.ASQCache
import com.telrovia.store.utils.ASQPreference

/**
 * attrs defaults to null for construction in code, and there is no constructor that takes a
 * default style attribute.
 */
class ASQRalewayMediumCheckBox constructor(context: Context, attrs: AttributeSet? = null) : AppCompatCheckBox(context, attrs) {
    init {
        // The init block runs after the AppCompatCheckBox constructor, so the context and the XML
        // attributes are already in place.
        setCustomFont()
    }

    private fun setCustomFont() {
        textDirection = TEXT_DIRECTION_LOCALE
        if (ASQPreference.getLanguageCode(context) == "ar") {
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
                if (!ASQCache.sharedGCache.fontCache.containsKey("Raleway-Medium")) {
                    val tfExtra = Typeface.createFromAsset(context.assets, "fonts/Raleway-Medium.ttf")
                    ASQCache.sharedGCache.setFontCache("Raleway-Medium", tfExtra)
                }
                setTypeface(ASQCache.sharedGCache.fontCache["Raleway-Medium"], Typeface.NORMAL)
                includeFontPadding = false
            }
        }
    }
}
