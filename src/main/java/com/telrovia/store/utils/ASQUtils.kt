package com.telrovia.store.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.SystemClock
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.Patterns
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.telrovia.store.R
import com.telrovia.store.cache.ASQCache
import com.telrovia.store.model.ASQErrorData
import com.telrovia.store.views.ASQRalewayLightTextView
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException
import java.io.IOException
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.ConnectException
import java.net.UnknownHostException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

object ASQUtils {

    /**
     * Taps closer together than this are dropped by singleClick.
     */
    private const val SINGLE_CLICK_INTERVAL = 1000L

    private var lastClickTime = 0L
    private var hasClicked = false

    interface ANLinkClickCallback {
        fun onClick(title: String?, url: String?)
    }

    /**
     * The HTTP status of a Retrofit HttpException as errorCode, and as errorMessage the "message"
     * of the JSON error body with its %1-style placeholders filled from "parameters". Without a
     * connection the message is the no_internet string.
     */
    fun getErrorData(context: Context, throwable: Throwable?): ASQErrorData {
        val errorData = ASQErrorData()
        if (throwable is HttpException) {
            errorData.errorCode = throwable.code()
            errorData.errorMessage = getErrorBodyMessage(throwable) ?: throwable.message()
        } else if (!isInternetOn(context) || throwable is UnknownHostException
            || throwable is ConnectException
        ) {
            errorData.errorMessage = context.getString(R.string.no_internet)
        } else {
            errorData.errorMessage = throwable?.message
        }
        return errorData
    }

    fun getErrorMessage(context: Context, throwable: Throwable?): String? =
        getErrorData(context, throwable).errorMessage

    /**
     * The body is read from a copy of its buffer, so it can be read again for the same error.
     */
    private fun getErrorBodyMessage(exception: HttpException): String? {
        val body = exception.response()?.errorBody() ?: return null
        return try {
            val source = body.source()
            source.request(Long.MAX_VALUE)
            val json = JSONObject(source.buffer().clone().readUtf8())
            if (json.isNull("message")) null
            else fillParameters(json.getString("message"), json.opt("parameters"))
        } catch (e: IOException) {
            null
        } catch (e: JSONException) {
            null
        }
    }

    /**
     * A parameter array fills %1, %2, …; a parameter object fills %name.
     */
    private fun fillParameters(message: String, parameters: Any?): String {
        var result = message
        when (parameters) {
            is JSONArray -> for (index in parameters.length() - 1 downTo 0) {
                result = result.replace("%${index + 1}", parameters.optString(index))
            }
            is JSONObject -> parameters.keys().asSequence().sortedByDescending { it.length }
                .forEach { key -> result = result.replace("%$key", parameters.optString(key)) }
        }
        return result
    }

    fun isInternetOn(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return false
        @Suppress("DEPRECATION")
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }

    fun emailValidator(email: String?): Boolean =
        !email.isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()

    /**
     * The text of a TextView or EditText; null when it is empty or blank.
     */
    fun getValueFromView(view: View?): String? {
        val text = (view as? TextView)?.text?.toString() ?: return null
        return if (text.isBlank()) null else text
    }

    fun setValueToView(view: View?, value: CharSequence?) {
        (view as? TextView)?.text = value
    }

    fun TextView.setValueToView(value: CharSequence?) {
        text = value
    }

    /**
     * Wraps the context in a configuration of the given language ("en" when null), which also
     * sets the layout direction, and applies it to the context's own resources.
     */
    fun setAppLanguage(context: Context, languageCode: String?): Context {
        val locale = Locale(if (languageCode.isNullOrBlank()) "en" else languageCode)
        Locale.setDefault(locale)
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        configuration.setLayoutDirection(locale)
        @Suppress("DEPRECATION")
        context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
        return context.createConfigurationContext(configuration)
    }

    fun clearUserData(context: Context) {
        ASQPreference.clearUserData(context)
    }

    /**
     * The price with the tax percentage added, e.g. 100.0 and 5% give 105.0.
     */
    fun getAmountWithTax(price: Double?, taxPercentage: Float?): Double {
        val tax = BigDecimal((taxPercentage ?: 0F).toString())
        return BigDecimal((price ?: 0.0).toString())
            .multiply(BigDecimal.ONE.add(tax.divide(BigDecimal(100))))
            .toDouble()
    }

    /**
     * The value rounded half up to precision decimals (2 when null), with ASCII digits, e.g.
     * 10.005 gives "10.01".
     */
    fun roundTwoDecimals(context: Context, value: Number?, precision: Int? = 2): String {
        val scale = precision ?: 2
        val number = try {
            BigDecimal((value ?: 0).toString())
        } catch (e: NumberFormatException) {
            BigDecimal.ZERO
        }
        return number.setScale(scale, RoundingMode.HALF_UP).toPlainString()
    }

    /**
     * Reformats a date from inFormat to outFormat; a date that does not parse is returned as
     * given, a null date as "".
     */
    fun getDate(date: String?, inFormat: String, outFormat: String): String =
        formatDate(date, inFormat, outFormat, null)

    fun getDate(context: Context, date: String?, inFormat: String, outFormat: String): String =
        formatDate(date, inFormat, outFormat, null)

    /**
     * As getDate, for a date given in UTC and shown in the device's time zone.
     */
    fun getDateUTC(context: Context, date: String?, inFormat: String, outFormat: String): String =
        formatDate(date, inFormat, outFormat, TimeZone.getTimeZone("UTC"))

    private fun formatDate(
        date: String?,
        inFormat: String,
        outFormat: String,
        inTimeZone: TimeZone?
    ): String {
        if (date.isNullOrBlank()) return ""
        return try {
            val parser = SimpleDateFormat(inFormat, Locale.ENGLISH)
            inTimeZone?.let { parser.timeZone = it }
            val parsed = parser.parse(date) ?: return date
            SimpleDateFormat(outFormat, Locale.ENGLISH).format(parsed)
        } catch (e: ParseException) {
            date
        } catch (e: IllegalArgumentException) {
            date
        }
    }

    /**
     * True while the date ("yyyy-MM-dd HH:mm:ss", or "yyyy-MM-dd" meaning the end of that day) is
     * in the future; false for null or an unreadable date.
     */
    fun isDateGreaterThanCurrent(date: String?): Boolean {
        if (date.isNullOrBlank()) return false
        val now = Date().time
        try {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(date.trim())
                ?.let { return it.time > now }
        } catch (e: ParseException) {
        }
        try {
            SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date.trim())
                ?.let { return it.time + TimeUnit.DAYS.toMillis(1) > now }
        } catch (e: ParseException) {
        }
        return false
    }

    /**
     * False when called again within a second of the last accepted call, so double taps run once.
     */
    fun singleClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (hasClicked && now - lastClickTime < SINGLE_CLICK_INTERVAL) return false
        hasClicked = true
        lastClickTime = now
        return true
    }

    fun getDimen(context: Context, @DimenRes dimenId: Int): Int =
        context.resources.getDimensionPixelSize(dimenId)

    @ColorInt
    fun getColor(context: Context, @ColorRes colorId: Int): Int =
        ContextCompat.getColor(context, colorId)

    fun getDrawable(context: Context, @DrawableRes drawableId: Int): Drawable? =
        ContextCompat.getDrawable(context, drawableId)

    /**
     * The id of the drawable with that name, or 0 when there is none.
     */
    fun getDrawableByName(context: Context, name: String?): Int {
        if (name.isNullOrBlank()) return 0
        return context.resources.getIdentifier(name, "drawable", context.packageName)
    }

    fun getDeviceWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getDeviceHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    fun getBoldFont(context: Context): Typeface =
        if (ASQPreference.getLanguageCode(context) == "ar") getFont(context, "dinar_two_medium", "otf")
        else getFont(context, "Raleway-Bold", "ttf")

    fun getLightFont(context: Context): Typeface =
        if (ASQPreference.getLanguageCode(context) == "ar") getFont(context, "dinar_two_light", "otf")
        else getFont(context, "Raleway-Light", "ttf")

    private fun getFont(context: Context, name: String, extension: String): Typeface {
        synchronized(ASQCache.sharedGCache.fontCache) {
            if (!ASQCache.sharedGCache.fontCache.containsKey(name)) {
                ASQCache.sharedGCache.setFontCache(
                    name, Typeface.createFromAsset(context.assets, "fonts/$name.$extension")
                )
            }
            return ASQCache.sharedGCache.fontCache[name]!!
        }
    }

    /**
     * type 1 shows a short toast, any other type a long one.
     */
    fun showToast(context: Context, message: String?, type: Int) {
        if (message.isNullOrEmpty()) return
        Toast.makeText(context, message, if (type == 1) Toast.LENGTH_SHORT else Toast.LENGTH_LONG)
            .show()
    }

    /**
     * Shows the html in the text view; a tapped link runs the callback with its text and URL
     * instead of opening it.
     */
    fun setTextViewHTML(textView: TextView, html: String, callback: ANLinkClickCallback) {
        val sequence = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
        val builder = SpannableStringBuilder(sequence)
        builder.getSpans(0, builder.length, URLSpan::class.java).forEach { span ->
            val start = builder.getSpanStart(span)
            val end = builder.getSpanEnd(span)
            val flags = builder.getSpanFlags(span)
            val title = builder.subSequence(start, end).toString()
            builder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    callback.onClick(title, span.url)
                }
            }, start, end, flags)
            builder.removeSpan(span)
        }
        textView.text = builder
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Adds one note line to the layout, below the notes already there.
     */
    fun addBaseNoteLayouts(layout: ViewGroup, context: Context, note: String, marginTop: Int) {
        val noteView = ASQRalewayLightTextView(context)
        noteView.text = note
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.topMargin = marginTop
        layout.addView(noteView, params)
    }

    /**
     * Opens the given store URL, or the app's Play Store page when it is empty.
     */
    fun showPlayUpdate(context: Context, url: String) {
        val uri = if (url.isBlank()) playStoreUri(context) else Uri.parse(url)
        startView(context, uri)
    }

    fun showRateUs(context: Context) {
        startView(context, playStoreUri(context))
    }

    private fun playStoreUri(context: Context): Uri =
        Uri.parse("https://play.google.com/store/apps/details?id=${context.packageName}")

    /**
     * Opens the dialer with the number; nothing happens for an empty number.
     */
    fun call(context: Context, number: String?) {
        if (number.isNullOrBlank()) return
        startIntent(context, Intent(Intent.ACTION_DIAL, Uri.parse("tel:${number.trim()}")))
    }

    /**
     * Opens directions to the point in a maps app.
     */
    fun navigate(context: Context, latitude: Double, longitude: Double) {
        startView(
            context,
            Uri.parse("https://www.google.com/maps/dir/?api=1&destination=$latitude,$longitude")
        )
    }

    private fun startView(context: Context, uri: Uri) {
        startIntent(context, Intent(Intent.ACTION_VIEW, uri))
    }

    private fun startIntent(context: Context, intent: Intent) {
        try {
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }
}
