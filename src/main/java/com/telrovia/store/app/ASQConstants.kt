/*
 * Collects the app's shared values in one object: base web addresses, Int ids for screens, String
 * keys, Int request codes, payment and status codes, and a few mutable flags. Most members are
 * const val, so the compiler inlines their values into each caller. The var flags are the only
 * state here: one value per process that stays until some code overwrites it. A lambda property at
 * the end turns a parent id into a fresh HashMap of searchCriteria query entries filtering on
 * parent_id with the eq condition. A null id becomes the text "null" through Kotlin's toString on
 * a nullable value.
 */
package com.telrovia.store.app

import java.util.HashMap

/**
 * Being a Kotlin object, this has one instance, created on first access, so every reader of a var
 * below sees the same value.
 */
object ASQConstants {
    //api
    const val CHCEKOUT_API="https://store.shop.example/##/checkout/"
    const val DELIVERY_RETURNS_URL="https://www.google.com/"
    const val PRIVACY_POLICY_URL="https://www.google.com/"
    const val TERMS_URL="https://www.google.com/"
    const val FAQS_URL="https://www.google.com/"
    const val PRODUCT_IMAGE_URL="https://staging-store.shop.example/media/catalog/product/cache/1727bccd9adf7cd3411b766bf2cc922e"
    const val BRAND_ID="BRAND_ID"

    //fragment ids
    const val FRAGMENT_ID_MY_PROFILE = 100
    const val FRAGMENT_ID_EDIT_PROFILE = 101
    const val FRAGMENT_ID_CHANGE_PASSWORD = 102
    const val FRAGMENT_ID_CHANGE_LANGUAGE = 103
    const val FRAGMENT_ID_CHANGE_STORE = 104
    const val FRAGMENT_ID_ADD_ADDRESS = 105
    const val FRAGMENT_ID_PRODUCTS = 106
    const val FRAGMENT_ID_SHOW_ADDRESS = 107
    const val FRAGMENT_ID_MY_ORDER = 108
    const val FRAGMENT_ID_WISH_LIST = 109
    const val FRAGMENT_ID_CONTACT_US = 110
    const val FRAGMENT_ID_LOYALTY_POINTS = 111
    const val FRAGMENT_ID_CHECK_OUT = 112
    /**
     * Ids 113 to 116, 118, 119, 121 and 128 to 130 are declared near the end of the object; check
     * all of them before choosing a new screen id.
     */
    const val FRAGMENT_ID_REVIEWS = 117
    /**
     * A var, not a constant, although it sits among the ids: it is one shared value that stays
     * true until some code writes false back.
     */
    var REFRESH_WISH_LIST = false
    const val FRAGMENT_ID_PRODUCT_DETAILS = 120
    const val FRAGMENT_ID_MY_ORDER_CANCEL = 122
    const val FRAGMENT_ID_ADD_REVIEWS = 123
    const val FRAGMENT_ID_SUB_CATEGORY = 124
    const val FRAGMENT_ID_SEARCH_DETAILS = 125
    const val FRAGMENT_ID_BRAND_LIST = 126
    const val FRAGMENT_ID_CONFIG_DETAILS = 127

    const val KIDS = 44
    const val MEN = 42
    const val UNISEX = 43
    const val WOMEN = 41

    const val PASSWORD_MINIMUM_LENGTH = 8
    const val FORGOT_PASSWORD_TEMPLATE = "email_reminder"

    //Error Code
    const val FAILURE_CODE = 20000

    // Error codes
    val ERROR_MAGENTO_FAIL = 2001
    /**
     * Like ERROR_MAGENTO_FAIL, this is a plain val rather than const val, so it is read as a
     * property at run time and cannot be used as an annotation argument.
     */
    val ERROR_CREDIT_CARD_FAIL = 2002

    // state flags
    var IS_CART_UPDATED = false
    /**
     * Like IS_CART_UPDATED, each of these flags is a plain, non-volatile var on the shared object,
     * so a write made on one thread is not guaranteed to be seen on another.
     */
    var IS_ORDER_PLACED = false
    var IS_PROFILE_EDITED = false
    var GUEST_CART_ADDED = false

    /**
     * Each String key holds its own constant name as its value, so sender and receiver only need
     * to use the same constant for a lookup to match.
     */
    const val FRAGMENT_ID = "FRAGMENT_ID"
    const val PAYMENT_ID = "PAYMENT_ID"
    const val FRAGMENT_NAME = "FRAGMENT_NAME"
    const val POSITION = "POSITION"
    const val IMAGE_HEADER = "IMAGE_HEADER"
    const val WEB_URL = "WEB_URL"
    const val WEB_URL_TITLE = "WEB_URL_TITLE"
    const val CATEGORY_PARENT_ID = "CATEGORY_PARENT_ID"
    const val CATEGORY_TYPE = "CATEGORY_TYPE"
    const val CATEGORY_DATA = "CATEGORY_DATA"
    const val FILTER_DATA = "FILTER_DATA"
    const val REVIEW_DATA = "REVIEW_DATA"
    const val IS_LINK_CLICKABLE = "IS_LINK_CLICKABLE"
    const val ORDER_ID = "ORDER_ID"
    const val ORDER_ITEM = "ORDER_ITEM"
    const val IS_REVIEW_ADD = "IS_REVIEW_ADD"
    const val MOBILE_NUMBER = "MOBILE_NUMBER"
    const val ADDRESS_ADD_REQUEST = 1000
    const val ADDRESS_ADD_REQUEST_BILLING = 1003
    const val OTP_REQUEST = 1005
    const val EDIT_PROFILE_REQUEST = 1002
    const val OTP = "OTP"
    const val IS_FROM_CHECKOUT = "IS_FROM_CHECKOUT"

    const val TYPE_BRAND = "TYPE_BRAND"
    const val TYPE_PRODUCT_LINE = "TYPE_PRODUCT_LINE"
    const val TYPE_CATEGORY = "TYPE_CATEGORY"

    const val STORE_ID = "STORE_ID"
    const val STORES = "STORES"
    const val USER_DETAILS = "USER_DETAILS"
    const val LANGUAGES = "LANGUAGES"

    const val ADDRESS_DATA = "ADDRESS_DATA"
    const val CART_DATA = "CART_DATA"
    const val PRODUCT_DATA = "PRODUCT_DATA"
    const val PRODUCT_DATA_SEARCH = "PRODUCT_DATA_SEARCH"
    const val PRODUCT_URL = "PRODUCT_URL"
    const val PRODUCT_SKUS = "PRODUCT_SKUS"
    const val BILLING_ADDRESS = "BILLING_ADDRESS"
    const val SHIPPING_ADDRESS = "SHIPPING_ADDRESS"
    const val SHIPPING_METHOD = "SHIPPING_METHOD"
    const val ADDRESS_DATA_EDIT = "ADDRESS_DATA_EDIT"
    const val ADDRESS_ID = "ADDRESS_ID"
    const val IS_FROM_GUEST = "IS_FROM_GUEST"
    const val SHOW_MY_ORDER = "SHOW_MY_ORDER"
    const val CART_TOTAL_DATA = "CART_TOTAL_DATA"
    /**
     * These values are mixed-case words rather than the constant names, and Kotlin String equality
     * is case-sensitive, so any comparison must use exactly this casing.
     */
    const val REVIEW_QUALITY = "Quality"
    const val REVIEW_PRICE = "Price"
    const val REVIEW_VALUE = "Value"
    /**
     * Two-letter lower-case codes, stored exactly as written.
     */
    const val STORE_CODE_UAE = "ae"
    const val ARABIC_CODE = "ar"
    const val ENGLISH_CODE = "en"
    const val FILTER_REQUEST = 100
    const val PRODUCT_SORT_REQUEST = 1001
    const val REVIEW_ADD_REQUEST = 1007
    const val PAYMENT_REQUEST = "PAYMENT_REQUEST"
    const val PAYMENT_RESPONSE = "PAYMENT_RESPONSE"
    const val CHECKOUT_REQUEST = 1003

    const val MESSAGE_TYPE_SUCESS = 1
    const val MESSAGE_TYPE_ERROR = 2
    const val SHOW_CLOSE = "SHOW_CLOSE"
    const val SHOP_BY_PRODUCTS_ID = 3
    const val SHOP_BY_PRODUCT_LINE_ID = 4
    const val SHOP_BY_PRODUCTS = "Shop By Products"
    const val SHOP_BY_PRODUCT_LINE = "Shop By Product Line"
    const val SHOP_BY_BRAND = "Shop By Brand"

    //Payment
    const val CHECKOUT_PAYMENT_CODE = "checkoutcom_card_payment"
    const val GRAND_TOTAL_CODE = "grand_total"
    const val SURCHARGE_CODE = "fooman_surcharge"
    const val CASH_ON_DELIVERY_CODE = "cashondelivery"

    //tabby
    const val TABBY_INSTALLMENTS = "installments"
    const val TABBY_PAYMENT_TYPE = "TABBY_PAYMENT_TYPE"
    const val TABBY_PAYMENT_CODE = "tabby_checkout"
    const val TABBY_INSTALLMENT_CODE = "tabby_installments"
    const val TABBY_PAY_LATTER = "pay_later"
    const val TABBY_STATUS_AUTHORIZED = "authorized"
    const val TABBY_STATUS_CLOSE = "close"
    const val TABBY_STATUS_REJECTED = "rejected"
    const val TABBY_SESSION = "TABBY_SESSION"
    const val TABBY_DATA = "TABBY_DATA"
    const val TABBY_PAYMENT_REQUEST = 1009

    const val LOCATION_ACCURACY_CODE = 1006
    const val PRODUCT_REQUEST = 1006
    const val ORDER_COMPLETED = "complete"

    const val ARG_REASON = "reason"

    const val SIGN_IN_REQUEST = 1008


    const val BANNER_DATA = "BANNER_DATA"
    const val BANNER_TYPE_BRAND = "brand"
    const val BANNER_TYPE_CATEGORY = "category"
    const val BANNER_TYPE_PRODUCT = "product"
    const val NOTIFICATION_VALUE = "NOTIFICATION_VALUE"
    const val NOTIFICATION_TYPE = "NOTIFICATION_TYPE"
    const val NOTIFICATION_TITLE = "NOTIFICATION_TITLE"
    /**
     * These hold the same strings as the BANNER_TYPE_ constants, so they are equal by equals().
     * Being val rather than const val, they cannot serve as annotation arguments.
     */
    val NOTIFICATION_TYPE_CATEGORY = "category"
    val NOTIFICATION_TYPE_PRODUCT = "product"
    val NOTIFICATION_TYPE_BRAND = "brand"
    /**
     * Number of products per page, an Int used as a count.
     */
    const val PRODUCT_PAGE_SIZE = 10

    const val SORT_ARRAY = "SORT_ARRAY"

    const val SHIPPING_INFO = "SHIPPING_INFO"
    const val FRAGMENT_ID_CHECK_OUT_ADD_GIFT = 113
    const val FRAGMENT_ID_SECURE_CHECK_OUT = 114
    const val FRAGMENT_ID_FILTERS = 116
    const val FRAGMENT_ID_REVIEW_DETAILS = 119
    const val FRAGMENT_ID_SUBSCRIPTION = 118
    const val FRAGMENT_ID_SORT = 121
    const val FRAGMENT_ID_CHECK_STORE_AVAILABILITY = 128
    const val FRAGMENT_ID_PICKUP_STORE = 129
const val FRAGMENT_ID_UNAVAILABLE_NOT_AVAIlABLE = 130

    // search criteria selecting categories with the given parent id
    val categoryMap: (Int?) -> HashMap<String, String> = { parentId ->
        val params = HashMap<String, String>()
        params["searchCriteria[filterGroups][0][filters][0][field]"] = "parent_id"
        params["searchCriteria[filterGroups][0][filters][0][value]"] =
            parentId.toString()
        params["searchCriteria[filterGroups][0][filters][0][conditionType]"] = "eq"
        params
    }


}
