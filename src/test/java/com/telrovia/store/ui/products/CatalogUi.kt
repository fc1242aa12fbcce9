package com.telrovia.store.ui.products

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import com.telrovia.store.AppRun
import com.telrovia.store.network.response.store.ASQStoreFromServerResponse
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQUtils
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.robolectric.RuntimeEnvironment

/** A guest of store kw (view kw_en) with a cart of two Rose Nuit, saved as store selection and guest login do. */
object CatalogUi {

    private val http = OkHttpClient()

    private fun call(path: String, body: String? = null): String {
        val url = System.getProperty("telrovia.backend") + path
        val request = Request.Builder().url(url)
        if (body != null) request.post(RequestBody.create(MediaType.parse("application/json"), body))
        return http.newCall(request.build()).execute().body()!!.string()
    }

    fun guestAtHome(): Activity {
        AppRun.startBackend()
        ASQUtils::class.java.getDeclaredField("hasClicked").apply { isAccessible = true }.set(ASQUtils, false)
        val context = RuntimeEnvironment.getApplication()
        val store = Gson().fromJson(call("/api/customer/stores"), ASQStoreFromServerResponse::class.java)
            .data!!.first { it.store_code == "kw" }
        val view = store.storeViews!!.first { it.store_view_code == "kw_en" }
        ASQPreference.saveStoreName(context, store.store_name_english)
        ASQPreference.saveSelectedStore(context, store)
        ASQPreference.saveCurrencyCode(context, store.additional_data?.currency)
        ASQPreference.saveLanguageCode(context, "en")
        ASQPreference.saveSelectedLanguage(context, view)
        ASQPreference.saveStoreCode(context, view.store_view_code)
        ASQPreference.setFirstLaunch(context, false)
        val cartId = Gson().fromJson(call("/rest/kw_en/V1/guest-carts", "{}"), String::class.java)
        call("/rest/kw_en/V1/guest-carts/$cartId/items", """{"cartItem":{"sku":"TV-ROSE-50","qty":2,"quote_id":"$cartId"}}""")
        ASQPreference.saveCartId(context, cartId)
        return AppRun.launch().also { settle() }
    }

    /** AppRun.settle, then a short run of the clock so the frames laid out after the last answers are drawn. */
    fun settle() {
        AppRun.settle()
        AppRun.settle(200)
    }

    fun follow(activity: Activity): Activity = AppRun.follow(activity).also { settle() }

    /** The shown texts once all of [wanted] are among them (or after a few more rounds of answers). */
    fun await(activity: Activity, vararg wanted: String): List<String> {
        repeat(8) {
            if (texts(activity).containsAll(wanted.toList())) return texts(activity)
            settle()
        }
        return texts(activity)
    }

    fun root(activity: Activity): View = activity.window.decorView

    fun texts(activity: Activity): List<String> = AppRun.shownTexts(root(activity))

    fun find(view: View, test: (View) -> Boolean): View? {
        if (!view.isShown) return null
        if (test(view)) return view
        if (view is ViewGroup) (0 until view.childCount).forEach { find(view.getChildAt(it), test)?.let { found -> return found } }
        return null
    }

    /** Taps the shown text [text] (or the nearest clickable view holding it) and lets the app answer. */
    fun tap(activity: Activity, text: String) {
        await(activity, text)
        var view = find(root(activity)) { it is TextView && it.text.toString() == text }
            ?: error("'$text' not shown in ${texts(activity)}")
        while (!view.hasOnClickListeners()) view = view.parent as? View ?: error("'$text' is not clickable")
        view.performClick()
        settle()
    }

    fun tap(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        settle()
    }
}
