/*
 * An edit text whose constructors all end by replacing its typeface with one chosen by language:
 * the medium Arabic font when the saved language code is "ar", and Raleway Bold for any other
 * value. The call runs after the superclass constructor, so it overrides any typeface set through
 * XML attributes. Typefaces come from the shared font cache and are loaded from assets only when a
 * key is missing.
 */
package com.telrovia.store.views

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.telrovia.store.cache.ASQCache
import com.telrovia.store.utils.ASQPreference

class ASQRalewayBoldEditText : AppCompatEditText{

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
        // Direction is resolved from the locale rather than from the text's first strong
        // character, so mixed Arabic and Latin input lays out one consistent way.
        this.textDirection = TEXT_DIRECTION_LOCALE
        if(ASQPreference.getLanguageCode(context) == "ar") {
            synchronized(ASQCache.sharedGCache.fontCache) {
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
                if (!ASQCache.sharedGCache.fontCache.containsKey("Raleway-Bold")) {
                    val tfExtra =
                        Typeface.createFromAsset(context.assets, "fonts/Raleway-Bold.ttf")
                    ASQCache.sharedGCache.setFontCache("Raleway-Bold", tfExtra)
                }
                setTypeface(ASQCache.sharedGCache.fontCache["Raleway-Bold"], Typeface.NORMAL)
                includeFontPadding = false
            }
        }
    }
}
