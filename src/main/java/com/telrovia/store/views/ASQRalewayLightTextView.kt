/*
 * A text view that sets a light typeface when it is built: the light Arabic font if the saved
 * language code is "ar", and Raleway Light otherwise. Typefaces are looked up in the shared font
 * cache and loaded from assets only on a miss, and the light edit text uses the same keys. Each
 * constructor calls the setup after the superclass, so typeface attributes from XML are
 * overridden.
 */
package com.telrovia.store.views

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.telrovia.store.cache.ASQCache
import com.telrovia.store.utils.ASQPreference

class ASQRalewayLightTextView  : AppCompatTextView{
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

        // This is set before the font so that both branches get locale-based direction; under an
        // Arabic locale, text lays out right to left.
        textDirection = TEXT_DIRECTION_LOCALE
        if(ASQPreference.getLanguageCode(context) == "ar") {
            synchronized(ASQCache.sharedGCache.fontCache) {
                if (!ASQCache.sharedGCache.fontCache.containsKey("dinar_two_light")) {
                    val tfExtra =
                        Typeface.createFromAsset(context.assets, "fonts/dinar_two_light.otf")
                    ASQCache.sharedGCache.setFontCache("dinar_two_light", tfExtra)
                }
                setTypeface(ASQCache.sharedGCache.fontCache["dinar_two_light"], Typeface.NORMAL)
                includeFontPadding = false
            }
        } else {
            synchronized(ASQCache.sharedGCache.fontCache) {
                if (!ASQCache.sharedGCache.fontCache.containsKey("Raleway-Light")) {
                    val tfExtra =
                        Typeface.createFromAsset(context.assets, "fonts/Raleway-Light.ttf")
                    ASQCache.sharedGCache.setFontCache("Raleway-Light", tfExtra)
                }
                setTypeface(ASQCache.sharedGCache.fontCache["Raleway-Light"], Typeface.NORMAL)
                includeFontPadding = false
            }
        }
    }
}
