package com.telrovia.store.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.telrovia.store.network.response.store.ASQStoreData
import com.telrovia.store.network.response.store.ASQStoreView

/**
 * Saved values of the app, in one private SharedPreferences file. Getters of text values return
 * null when nothing was saved; the selected store and store view are kept as JSON.
 */
object ASQPreference {

    private const val PREFERENCE_NAME = "telrovia_store_preferences"

    private const val API_TOKEN = "api_token"
    private const val USER_TOKEN = "user_token"
    private const val USER_EMAIL = "user_email"
    private const val USER_PASSWORD = "user_password"
    private const val ENCRYPTION_KEY = "encryption_key"
    private const val FIRST_NAME = "first_name"
    private const val LAST_NAME = "last_name"
    private const val USER_ID = "user_id"
    private const val CART_ID = "cart_id"
    private const val SELECTED_STORE = "selected_store"
    private const val SELECTED_LANGUAGE = "selected_language"
    private const val STORE_CODE = "store_code"
    private const val STORE_NAME = "store_name"
    private const val WEBSITE_ID = "website_id"
    private const val LANGUAGE_CODE = "language_code"
    private const val CURRENCY_CODE = "currency_code"
    private const val FIRST_LAUNCH = "first_launch"
    private const val DEVICE_ID = "device_id"
    private const val APP_LINK_URL = "app_link_url"
    private const val CUSTOMER_POINT_BALANCE = "customer_point_balance"
    private const val ORDER_COMPLETED = "order_completed"
    private const val IS_RATED = "is_rated"

    // Keys of the signed-in customer; clearUserData removes exactly these.
    private val USER_KEYS = listOf(
        API_TOKEN, USER_TOKEN, USER_EMAIL, USER_PASSWORD, ENCRYPTION_KEY, FIRST_NAME, LAST_NAME,
        USER_ID, CART_ID, CUSTOMER_POINT_BALANCE
    )

    private val gson = Gson()

    private fun preferences(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)

    private fun putString(context: Context, key: String, value: String?) {
        preferences(context).edit().putString(key, value).apply()
    }

    private fun getString(context: Context, key: String): String? =
        preferences(context).getString(key, null)

    fun saveApiToken(context: Context, token: String?) = putString(context, API_TOKEN, token)

    fun getApiToken(context: Context): String? = getString(context, API_TOKEN)

    fun saveUserToken(context: Context, token: String?) = putString(context, USER_TOKEN, token)

    /**
     * Null or blank means a guest.
     */
    fun getUserToken(context: Context): String? = getString(context, USER_TOKEN)

    fun saveUserEmail(context: Context, email: String?) = putString(context, USER_EMAIL, email)

    fun getUserEmail(context: Context): String? = getString(context, USER_EMAIL)

    /**
     * The password is saved as given, already encrypted with the saved encryption key.
     */
    fun saveUserPassword(context: Context, password: String?) =
        putString(context, USER_PASSWORD, password)

    fun getUserPassword(context: Context): String? = getString(context, USER_PASSWORD)

    fun saveEncryptionKey(context: Context, key: String?) = putString(context, ENCRYPTION_KEY, key)

    fun getEncryptionKey(context: Context): String? = getString(context, ENCRYPTION_KEY)

    fun saveFirstName(context: Context, firstName: String?) =
        putString(context, FIRST_NAME, firstName)

    fun getFirstName(context: Context): String? = getString(context, FIRST_NAME)

    fun saveLastName(context: Context, lastName: String?) = putString(context, LAST_NAME, lastName)

    fun getLastName(context: Context): String? = getString(context, LAST_NAME)

    fun saveUserId(context: Context, userId: Int) {
        preferences(context).edit().putInt(USER_ID, userId).apply()
    }

    /**
     * 0 when no customer is saved.
     */
    fun getUserId(context: Context): Int = preferences(context).getInt(USER_ID, 0)

    /**
     * A guest's masked cart id or a customer's quote id; null removes it.
     */
    fun saveCartId(context: Context, cartId: String?) = putString(context, CART_ID, cartId)

    fun getCartId(context: Context): String? = getString(context, CART_ID)

    fun saveSelectedStore(context: Context, store: ASQStoreData?) =
        putString(context, SELECTED_STORE, store?.let { gson.toJson(it) })

    fun getSelectedStore(context: Context): ASQStoreData? =
        getString(context, SELECTED_STORE)?.let { gson.fromJson(it, ASQStoreData::class.java) }

    /**
     * The selected store view, which carries the language of the store.
     */
    fun saveSelectedLanguage(context: Context, storeView: ASQStoreView?) =
        putString(context, SELECTED_LANGUAGE, storeView?.let { gson.toJson(it) })

    fun getSelectedLanguage(context: Context): ASQStoreView? =
        getString(context, SELECTED_LANGUAGE)?.let { gson.fromJson(it, ASQStoreView::class.java) }

    /**
     * The store view code used in the shop's REST paths, e.g. "kw_en".
     */
    fun saveStoreCode(context: Context, storeCode: String?) =
        putString(context, STORE_CODE, storeCode)

    fun getStoreCode(context: Context): String? = getString(context, STORE_CODE)

    fun saveStoreName(context: Context, storeName: String?) =
        putString(context, STORE_NAME, storeName)

    fun saveWebsiteId(context: Context, websiteId: Int) {
        preferences(context).edit().putInt(WEBSITE_ID, websiteId).apply()
    }

    fun saveLanguageCode(context: Context, languageCode: String?) =
        putString(context, LANGUAGE_CODE, languageCode)

    /**
     * "en" until a language is saved.
     */
    fun getLanguageCode(context: Context): String = getString(context, LANGUAGE_CODE) ?: "en"

    fun saveCurrencyCode(context: Context, currencyCode: String?) =
        putString(context, CURRENCY_CODE, currencyCode)

    fun getCurrencyCode(context: Context): String? = getString(context, CURRENCY_CODE)

    fun setFirstLaunch(context: Context, isFirstLaunch: Boolean) {
        preferences(context).edit().putBoolean(FIRST_LAUNCH, isFirstLaunch).apply()
    }

    fun isFirstLaunch(context: Context): Boolean =
        preferences(context).getBoolean(FIRST_LAUNCH, true)

    fun saveDeviceId(context: Context, deviceId: String?) = putString(context, DEVICE_ID, deviceId)

    fun getDeviceId(context: Context): String? = getString(context, DEVICE_ID)

    /**
     * The product SKU or url key of a deep link that Home opens after launch.
     */
    fun saveAppLinkUrl(context: Context, url: String?) = putString(context, APP_LINK_URL, url)

    fun getAppLinkUrl(context: Context): String? = getString(context, APP_LINK_URL)

    fun saveCustomerPointBalance(context: Context, points: Int) {
        preferences(context).edit().putInt(CUSTOMER_POINT_BALANCE, points).apply()
    }

    fun getCustomerPointBalance(context: Context): Int =
        preferences(context).getInt(CUSTOMER_POINT_BALANCE, 0)

    /**
     * Set when an order was placed, so the cart screens start from an empty cart.
     */
    fun orderCompleted(context: Context, isCompleted: Boolean) {
        preferences(context).edit().putBoolean(ORDER_COMPLETED, isCompleted).apply()
    }

    fun orderCompleted(context: Context): Boolean =
        preferences(context).getBoolean(ORDER_COMPLETED, false)

    fun saveIsRated(context: Context, isRated: Boolean) {
        preferences(context).edit().putBoolean(IS_RATED, isRated).apply()
    }

    fun isRated(context: Context): Boolean = preferences(context).getBoolean(IS_RATED, false)

    /**
     * Removes the signed-in customer's values; store, language, currency, device id and the
     * launch flags stay.
     */
    fun clearUserData(context: Context) {
        val editor = preferences(context).edit()
        USER_KEYS.forEach { editor.remove(it) }
        editor.apply()
    }
}
