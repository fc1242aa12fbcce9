/*
 * Sets a fixed semi-bold font on a text view chosen by the saved language code: Raleway-SemiBold
 * for any code but "ar", and for "ar" the same dinar_two_medium face the medium views use.
 * Typefaces are loaded lazily from assets and kept in the shared font cache by asset base name for
 * reuse.
 */
package com.telrovia.store.views

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.telrovia.store.cache.ASQCache
import com.telrovia.store.utils.ASQPreference

/**
 * The typeface is applied after super in every constructor, so XML fontFamily or textStyle values
 * do not survive.
 */
class ASQRalewaySemiBoldTextView : AppCompatTextView {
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

    private fun setCustomFont() {

        // Direction is taken from the locale rather than from the characters, so the label keeps
        // the locale's reading direction.
        textDirection = TEXT_DIRECTION_LOCALE
        if (ASQPreference.getLanguageCode(context) == "ar") {
            // The lookup and insert share the map's lock, so a face is loaded once even when views
            // are built on several threads.
            synchronized(ASQCache.sharedGCache.fontCache) {
                // Arabic has no semi-bold face here; this key is shared with the medium views, so
                // whichever loads it first serves both.
                if (!ASQCache.sharedGCache.fontCache.containsKey("dinar_two_medium")) {
                    val tfExtra =
                        Typeface.createFromAsset(context.assets, "fonts/dinar_two_medium.otf")
                    ASQCache.sharedGCache.setFontCache("dinar_two_medium", tfExtra)
                }
                setTypeface(ASQCache.sharedGCache.fontCache["dinar_two_medium"], Typeface.NORMAL)
                includeFontPadding = false
            }
        } else {
            synchronized(ASQCache.sharedGCache.fontCache) {
                if (!ASQCache.sharedGCache.fontCache.containsKey("Raleway-SemiBold")) {
                    // A missing asset makes createFromAsset throw and the view fails to construct.
                    val tfExtra = Typeface.createFromAsset(context.assets, "fonts/Raleway-SemiBold.ttf")
                    ASQCache.sharedGCache.setFontCache("Raleway-SemiBold", tfExtra)
                }
                setTypeface(ASQCache.sharedGCache.fontCache["Raleway-SemiBold"], Typeface.NORMAL)
                // Without font padding the label is only as tall as the font's own metrics.
                includeFontPadding = false
            }
        }
    }
}
