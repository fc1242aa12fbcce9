/*
 * A text view with a light italic face chosen by the saved language code: the light italic Arabic
 * font for "ar" and Raleway Light Italic otherwise. Each constructor runs the selection after the
 * superclass, so the chosen face wins over any XML typeface. No other class in this package uses
 * its two cache keys, so this view loads its own assets on first use.
 */
package com.telrovia.store.views

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.telrovia.store.cache.ASQCache
import com.telrovia.store.utils.ASQPreference

class ASQRalewayLightItalicTextView  : AppCompatTextView{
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
        textDirection = TEXT_DIRECTION_LOCALE
        if(ASQPreference.getLanguageCode(context)== "ar") {

            // The lock is the cache object itself, so this check and insert cannot interleave with
            // another view doing the same.
            synchronized(ASQCache.sharedGCache.fontCache) {
                if (!ASQCache.sharedGCache.fontCache.containsKey("dinar_two_light_italic")) {
                    val tfExtra = Typeface.createFromAsset(context.assets, "fonts/dinar_two_light_italic.otf")
                    ASQCache.sharedGCache.setFontCache("dinar_two_light_italic", tfExtra)
                }
                setTypeface(ASQCache.sharedGCache.fontCache["dinar_two_light_italic"], Typeface.NORMAL)
                includeFontPadding = false
            }

        }else {

            synchronized(ASQCache.sharedGCache.fontCache) {
                if (!ASQCache.sharedGCache.fontCache.containsKey("Raleway-LightItalic")) {
                    val tfExtra =
                        Typeface.createFromAsset(context.assets, "fonts/Raleway-LightItalic.ttf")
                    ASQCache.sharedGCache.setFontCache("Raleway-LightItalic", tfExtra)
                }
                // The slant comes from the Raleway Light Italic file itself, and Typeface.NORMAL
                // adds no synthetic skew on top of it.
                setTypeface(ASQCache.sharedGCache.fontCache["Raleway-LightItalic"], Typeface.NORMAL)
                includeFontPadding = false
            }
        }
    }
}
