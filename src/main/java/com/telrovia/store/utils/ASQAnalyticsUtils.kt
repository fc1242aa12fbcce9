/*
 * Sends shopping and checkout analytics events to the Adjust SDK and Firebase Analytics from one
 * stateless singleton. Catalogue, cart, account and store events build a Bundle from the caller's
 * arguments and the selected store code held in ASQPreference, then go through
 * trackEventWithParam, which reports the same keys to both backends. Purchase builds its Adjust
 * event by hand so it can attach revenue and an order id, and logs a separate Firebase bundle.
 * Funnel, card payment and tabby steps go only to Firebase through trackEventFunnel. No state is
 * kept between calls, and the methods need no set order.
 */
package com.telrovia.store.utils

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.google.firebase.analytics.FirebaseAnalytics

object ASQAnalyticsUtils {

    /**
     * Each of these codes is passed to the AdjustEvent constructor by exactly one public method,
     * which pairs it with the matching Firebase event name further down.
     */
    private const val ADD_REVIEW = "irwkby"
    private const val ADD_TO_CART = "5a4fhj"
    private const val ADD_TO_WISHLIST = "929r77"
    private const val CHECKOUT = "oo52g6"
    private const val CONTINUE_AS_GUEST = "li382b"
    private const val LOGIN = "whgd1b"
    private const val PURCHASE = "sj19pi"
    private const val REGISTRATION = "2mxo7z"
    private const val SEARCH_PRODUCTS = "r6ri5d"
    private const val STORE_SELECTION = "lzumfh"
    private const val VIEW_PRODUCTS = "rt5u0q"
    private const val PRODUCT_LISTING = "udmefm"

    //Firebase KEYS
    private const val CONTENT_TYPE = "content_type"
    /**
     * These keys go into the Bundle. trackEventWithParam copies every key to Adjust as well, so
     * Firebase and Adjust receive the same names for each event.
     */
    private const val QUANTITY = "quantity"
    private const val CURRENCY = "currency"
    private const val VALUE = "value"
    private const val PRODUCT_ID = "product_id"
    private const val PRODUCT_IDS = "product_ids"
    private const val PRODUCT = "product"


    /**
     * These are Firebase event names. Most are paired with an Adjust code above, and the funnel
     * names from funnel_checkout_started onward are logged to Firebase alone.
     */
    private const val FIREBSE_KEY_ADD_REVIEW = "add_review"
    private const val FIREBSE_KEY_ADD_TO_CART = "add_to_cart"
    private const val FIREBSE_KEY_ADD_TO_WISHLIST = "add_to_wishlist"
    private const val FIREBSE_KEY_CHECKOUT = "checkout"
    private const val FIREBSE_KEY_CONTINUE_AS_GUEST = "continue_as_guest"
    private const val FIREBSE_KEY_LOGIN = "login"
    private const val FIREBSE_KEY_PURCHASE = "purchase"
    private const val FIREBSE_KEY_REGISTRATION = "registration"
    private const val FIREBSE_KEY_SEARCH_PRODUCTS = "search_product"
    private const val FIREBSE_KEY_STORE_SELECTION = "store_selection"
    private const val FIREBSE_KEY_VIEW_PRODUCTS = "view_product"
    private const val FIREBSE_KEY_PRODUCT_LISTING = "view_product_listing"
    private const val FIREBSE_KEY_FUNNEL_CHECKOUT = "funnel_checkout_started"
    private const val FIREBSE_KEY_FUNNEL_SHIPPING_METHOD = "funnel_shipping_method_selected"
    private const val FIREBSE_KEY_FUNNEL_PAYMENT_METHOD_SELECT = "funnel_payment_method_selected"
    private const val FIREBSE_KEY_FUNNEL_PLACE_ORDER_PRESSED = "funnel_place_order_pressed"
    private const val FIREBSE_KEY_FUNNEL_ORDER_PLACED = "funnel_order_placed"
    //tabby
    val FIREBSE_KEY_FUNNEL_TABYY_SESSION = "funnel_tabby_sessionCreated"
    /**
     * The tabby names are public vals rather than private consts, so callers can pass them to
     * tabbyFunnel. Like the other funnel events, they reach Firebase only.
     */
    val FIREBSE_KEY_FUNNEL_TABYY_AUTHORIZED = "funnel_tabby_authorized"
    val FIREBSE_KEY_FUNNEL_TABYY_CALL_PLACE_ORDER = "funnel_tabby_calledPlaceOrder"
    val FIREBSE_KEY_FUNNEL_TABYY_CALL_PLACE_ORDER_FAILED = "funnel_tabby_faildedPlaceOrder"
    val FIREBSE_KEY_FUNNEL_TABYY_CALL_PLACE_ORDER_SUCCESS = "funnel_tabby_successPlaceOrder"
    val FIREBSE_KEY_FUNNEL_TABYY_CALL_RECEIVED_ORDER_ID = "funnel_tabby_receivedOrderId"

    //card payment funnel
    private const val CC_TOKENIZATION_FAILED = "cc_tokenization_failed"
    /**
     * These card payment event names are logged only to Firebase, together with whatever optional
     * Bundle the calling method forwards.
     */
    private const val CC_PLACE_ORDER_MAGENTO_FAILED = "cc_place_order_magento_failed"
    private const val CC_ORDER_DETAILES_FAILED = "cc_order_details_failure"
    private const val CC_CHECKOUT_FAILED = "cc_checkout_failure"
    private const val CC_STARTED = "cc_started"
    private const val CC_TOKENIZATION_SUCCESS = "cc_tokenization_success"
    private const val CC_PLACE_ORDER_MAGENTO_SUCCESS = "cc_place_order_magento_success"
    private const val CC_ORDER_DETAILES_SUCCESS = "cc_order_details_success"
    private const val CC_CHECKOUT_SUCCESS = "cc_checkout_success"

    /**
     * Reports one event to both backends. event is the Adjust code and eventName the Firebase
     * name. When data is null, Adjust gets the event with no parameters and Firebase logs it
     * without a bundle.
     */
    private fun trackEventWithParam(
        context: Context,
        event: String,
        eventName: String,
        data: Bundle?
    ) {

        val adjustEvent = AdjustEvent(event)
        // Every Bundle value is turned into a string through a template, so quantity 3 is sent as
        // "3" and a null sku as "null". Each pair is added both as a partner parameter and as a
        // callback parameter.
        data?.keySet()?.forEach {
            adjustEvent.addPartnerParameter(it, "${data[it]}")
            adjustEvent.addCallbackParameter(it, "${data[it]}")
            Log.d("AdjustLogEvent", "event: $event Key : $it  value: ${data[it]}")

        }
        // The Adjust event is sent before the Firebase log, and the Firebase bundle is the same
        // object that was read above, unchanged.
        Adjust.trackEvent(adjustEvent)
        // Collection is switched on just before each log, so this path logs even if collection was
        // disabled elsewhere.
        FirebaseAnalytics.getInstance(context).apply {
            setAnalyticsCollectionEnabled(true)
            logEvent(eventName, data)
        }
    }

    /**
     * Firebase-only counterpart of trackEventWithParam, used for funnel, card and tabby events. A
     * null bundle logs the event name alone.
     */
    private fun trackEventFunnel(
        context: Context,
        eventName: String,
        data: Bundle?
    ) {
        FirebaseAnalytics.getInstance(context).apply {
            setAnalyticsCollectionEnabled(true)
            logEvent(eventName, data)
        }
    }

    /**
     * Passes the device id stored in ASQPreference to Adjust as the push token, read at call time.
     */
    fun sendDeviceToken(context: Context) {
        val deviceId = ASQPreference.getDeviceId(context)
        Adjust.setPushToken(deviceId, context)
    }

    /**
     * Handled apart from trackEventWithParam so the Adjust event can carry revenue and an order
     * id. Adjust receives product_ids, content_type, value and currency, while Firebase receives
     * email, store_code and order_id instead.
     */
    fun purchase(
        context: Context,
        categoryName: String? = null,
        skus: String,
        amount: Double,
        currency: String,
        orderId: String
    ) {
        val adjustEvent =
            AdjustEvent(PURCHASE)
        adjustEvent.setRevenue(amount, currency)
        adjustEvent.setOrderId(orderId)
        adjustEvent.addPartnerParameter(PRODUCT_IDS, skus)
        adjustEvent.addPartnerParameter(CONTENT_TYPE, PRODUCT)
        // amount.toString() sends Kotlin's Double text form, so 49.5 becomes "49.5" and 10.0
        // becomes "10.0".
        adjustEvent.addPartnerParameter(VALUE, amount.toString())
        adjustEvent.addPartnerParameter(CURRENCY,currency)
        adjustEvent.addCallbackParameter(PRODUCT_IDS, skus)
        adjustEvent.addCallbackParameter(CONTENT_TYPE, PRODUCT)
        adjustEvent.addCallbackParameter(VALUE, amount.toString())
        adjustEvent.addCallbackParameter(CURRENCY,currency)
        Adjust.trackEvent(adjustEvent)

        // This Firebase call does not switch collection on the way the helper methods do.
        // store_code is null when no store is selected.
        FirebaseAnalytics.getInstance(context).logEvent(FIREBSE_KEY_PURCHASE, Bundle().apply {
            putString("email", ASQPreference.getUserEmail(context))
            putString("store_code", ASQPreference.getSelectedStore(context)?.store_code)
            putString("order_id", orderId)
        })
    }

    /**
     * The quantity is fixed at 1 whatever the caller passes. The sku is stored under both "sku"
     * and product_id, so a null sku puts null in both.
     */
    fun addReview(
        context: Context,
        sku: String?,
        categoryName: String,
        price: String,
        currency: String
    ) {

        val data = Bundle().apply {
            putString("sku", sku)
            putString("store_code", ASQPreference.getSelectedStore(context)?.store_code)
            putString(CONTENT_TYPE, PRODUCT)
            putString(PRODUCT_ID, sku)
            putString(VALUE, price)
            putString(CURRENCY, currency)
            putInt(QUANTITY, 1)

        }
        trackEventWithParam(context, ADD_REVIEW, FIREBSE_KEY_ADD_REVIEW, data)
    }

    /**
     * Same bundle layout as addReview and addToWishList, but the quantity is the caller's value,
     * so adding 2 units sends quantity 2.
     */
    fun addToCart(
        context: Context,
        sku: String?,
        categoryName: String? = null,
        price: String,
        currency: String,
        quantity: Int
    ) {

        val data = Bundle().apply {
            putString("sku", sku)
            putString("store_code", ASQPreference.getSelectedStore(context)?.store_code)
            putString(CONTENT_TYPE, PRODUCT)
            putString(PRODUCT_ID, sku)
            putString(VALUE, price)
            putString(CURRENCY, currency)
            putInt(QUANTITY, quantity)

        }
        trackEventWithParam(context, ADD_TO_CART, FIREBSE_KEY_ADD_TO_CART, data)
    }

    fun addToWishList(
        context: Context,
        sku: String?,
        categoryName: String,
        price: String,
        currency: String,
        quantity: Int
    ) {

        val data = Bundle().apply {
            putString("sku", sku)
            putString("store_code", ASQPreference.getSelectedStore(context)?.store_code)
            putString(CONTENT_TYPE, PRODUCT)
            putString(PRODUCT_ID, sku)
            putString(VALUE, price)
            putString(CURRENCY, currency)
            putInt(QUANTITY, quantity)
        }
        trackEventWithParam(context, ADD_TO_WISHLIST, FIREBSE_KEY_ADD_TO_WISHLIST, data)
    }

    /**
     * skus is passed through as one string under product_ids, so any joining of several SKUs is up
     * to the caller.
     */
    fun checkout(context: Context, skus: String, price: String, currency: String, quantity: Int) {

        val data = Bundle().apply {
            putString(CONTENT_TYPE, PRODUCT)
            putString("store_code", ASQPreference.getSelectedStore(context)?.store_code)
            putString(VALUE, price)
            putString(PRODUCT_IDS, skus)
            putString(CURRENCY, currency)
            putInt(QUANTITY, quantity)

        }
        trackEventWithParam(context, CHECKOUT, FIREBSE_KEY_CHECKOUT, data)
    }

    /**
     * The only parameter is the current store code, which may be null when no store has been
     * chosen yet.
     */
    fun continueAsGuest(context: Context) {
        val data = Bundle().apply {
            putString("store_code", ASQPreference.getSelectedStore(context)?.store_code)
        }
        trackEventWithParam(context, CONTINUE_AS_GUEST, FIREBSE_KEY_CONTINUE_AS_GUEST, data)
    }

    /**
     * The email is read from ASQPreference at call time, so the event carries whatever address is
     * stored when login is called.
     */
    fun login(context: Context) {
        val data = Bundle().apply {
            putString("email", ASQPreference.getUserEmail(context))
            putString("store_code", ASQPreference.getSelectedStore(context)?.store_code)

        }
        trackEventWithParam(context, LOGIN, FIREBSE_KEY_LOGIN, data)
    }

    /**
     * Builds the same two parameters as login, but under the registration event code and name.
     */
    fun registration(context: Context) {
        val data = Bundle().apply {
            putString("email", ASQPreference.getUserEmail(context))
            putString("store_code", ASQPreference.getSelectedStore(context)?.store_code)

        }
        trackEventWithParam(context, REGISTRATION, FIREBSE_KEY_REGISTRATION, data)
    }

    /**
     * The query is turned into a String once for each key, and the same text is sent under both
     * search_text and search_string.
     */
    fun searchProducts(context: Context, serchQuery: CharSequence) {

        val data = Bundle().apply {
            putString("store_code", ASQPreference.getSelectedStore(context)?.store_code)
            putString("search_text", serchQuery.toString())
            putString("search_string", serchQuery.toString())

        }
        trackEventWithParam(context, SEARCH_PRODUCTS, FIREBSE_KEY_SEARCH_PRODUCTS, data)
    }

    fun storeSelection(context: Context) {
        val data = Bundle().apply {
            putString("store_code", ASQPreference.getSelectedStore(context)?.store_code)
        }
        trackEventWithParam(context, STORE_SELECTION, FIREBSE_KEY_STORE_SELECTION, data)
    }

    /**
     * Unlike addToCart and addToWishList, this event carries no quantity. The sku fills both "sku"
     * and product_id.
     */
    fun viewProducts(
        context: Context,
        sku: String?,
        categoryName: String,
        productId: String,
        price: String,
        currency: String
    ) {
        val data = Bundle().apply {
            putString("sku", sku)
            putString("store_code", ASQPreference.getSelectedStore(context)?.store_code)
            putString(CONTENT_TYPE, PRODUCT)
            putString(PRODUCT_ID, sku)
            putString(VALUE, price)
            putString(CURRENCY, currency)
        }
        trackEventWithParam(context, VIEW_PRODUCTS, FIREBSE_KEY_VIEW_PRODUCTS, data)
    }

    /**
     * Carries only the store code, in the same way as storeSelection and continueAsGuest.
     */
    fun productListing(context: Context) {
        val data = Bundle().apply {
            putString("store_code", ASQPreference.getSelectedStore(context)?.store_code)
        }
        trackEventWithParam(context, PRODUCT_LISTING, FIREBSE_KEY_PRODUCT_LISTING, data)
    }

    /**
     * Each checkout funnel step logs a fixed Firebase name with no parameters. The steps are
     * separate events, and this object does not enforce their order.
     */
    fun funnelCheckout(context: Context){
        trackEventFunnel(context,FIREBSE_KEY_FUNNEL_CHECKOUT, null)
    }
    fun funnelShippingMethod(context: Context){
        trackEventFunnel(context,FIREBSE_KEY_FUNNEL_SHIPPING_METHOD, null)
    }
    fun funnelPaymentMethod(context: Context){
        trackEventFunnel(context,FIREBSE_KEY_FUNNEL_PAYMENT_METHOD_SELECT, null)
    }
    fun funnelPlaceOrderPressed(context: Context){
        trackEventFunnel(context,FIREBSE_KEY_FUNNEL_PLACE_ORDER_PRESSED, null)
    }
    fun funnelOrderPlaced(context: Context){
        trackEventFunnel(context,FIREBSE_KEY_FUNNEL_ORDER_PLACED, null)
    }

    /**
     * Each card payment method forwards the caller's optional Bundle unchanged, and it defaults to
     * null, which logs the event name alone.
     */
    fun ccTokenizationFailed(context: Context, data : Bundle? = null){
        trackEventFunnel(context,CC_TOKENIZATION_FAILED, data)
    }
    fun ccPlaceOrderMagentoFailed(context: Context,data: Bundle? = null ){
        trackEventFunnel(context,CC_PLACE_ORDER_MAGENTO_FAILED, data)
    }
    fun ccOrderDetailsFailed(context: Context,data: Bundle? = null ){
        trackEventFunnel(context,CC_ORDER_DETAILES_FAILED, data)
    }
    fun ccCheckoutFailed(context: Context, data: Bundle? = null){
        trackEventFunnel(context,CC_CHECKOUT_FAILED, data)
    }
    fun ccStarted(context: Context, data: Bundle? = null){
        trackEventFunnel(context,CC_STARTED, data)
    }
    fun ccTokenizationSuccess(context: Context,data: Bundle? = null ){
        trackEventFunnel(context,CC_TOKENIZATION_SUCCESS, data)
    }
    fun ccPlaceOrderSuccess(context: Context,data: Bundle? = null ){
        trackEventFunnel(context,CC_PLACE_ORDER_MAGENTO_SUCCESS, data)
    }
    fun ccOrderDetailsSuccess(context: Context,data: Bundle? = null){
        trackEventFunnel(context,CC_ORDER_DETAILES_SUCCESS, data)
    }
    fun ccCheckoutSuccess(context: Context,data: Bundle? = null ){
        trackEventFunnel(context,CC_CHECKOUT_SUCCESS, data)
    }

    /**
     * The event name comes from the caller, normally one of the public tabby constants above, and
     * the bundle is passed on unchanged to Firebase only.
     */
    fun tabbyFunnel(context: Context,funnel: String, data: Bundle?){
        trackEventFunnel(context,funnel, data)
    }

}
