/*
 * An edit text that applies a light typeface after each constructor has run the superclass: the
 * light Arabic font when the saved language code is "ar", and Raleway Light for any other code. It
 * uses the same cache keys as the light text view, so both classes share one loaded typeface per
 * key.
 */
package com.telrovia.store.views

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.telrovia.store.cache.ASQCache
import com.telrovia.store.utils.ASQPreference

class ASQRalewayLightEditText : AppCompatEditText{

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
        this.textDirection = TEXT_DIRECTION_LOCALE
        // Only an exact "ar" selects the Arabic font, and every other value takes the Raleway
        // branch.
        if(ASQPreference.getLanguageCode(context) == "ar") {

            synchronized(ASQCache.sharedGCache.fontCache) {
                if (!ASQCache.sharedGCache.fontCache.containsKey("dinar_two_light")) {
                    val tfExtra =
                        Typeface.createFromAsset(context.assets, "fonts/dinar_two_light.otf")
                    ASQCache.sharedGCache.setFontCache("dinar_two_light", tfExtra)
                }
                setTypeface(ASQCache.sharedGCache.fontCache["dinar_two_light"], Typeface.NORMAL)
                // Turning off font padding drops the extra space TextView reserves above and below
                // the glyphs, so line height follows the font's own metrics.
                includeFontPadding = false
            }
        }else {

            synchronized(ASQCache.sharedGCache.fontCache) {
                if (!ASQCache.sharedGCache.fontCache.containsKey("Raleway-Light")) {
                    val tfExtra = Typeface.createFromAsset(context.assets, "fonts/Raleway-Light.ttf")
                    ASQCache.sharedGCache.setFontCache("Raleway-Light", tfExtra)
                }
                setTypeface(ASQCache.sharedGCache.fontCache["Raleway-Light"], Typeface.NORMAL)
                includeFontPadding = false
            }
        }
    }
}
