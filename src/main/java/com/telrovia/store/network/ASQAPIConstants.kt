/*
 * Collects compile-time constants for talking to a store backend: a base path segment, HTTP status
 * numbers, result codes, a device type label and relative endpoint paths. Brace-wrapped segments
 * such as {cartId} or {sku} mark values a caller must substitute before requesting the path.
 */
package com.telrovia.store.network

/**
 * Members live in the companion object as const vals, so callers read them as ASQAPIConstants.NAME
 * and each value is inlined where it is used.
 */
interface ASQAPIConstants {

    companion object {
        /**
         * Has slashes on both ends, so a relative path can be appended directly, e.g. "/api/" plus
         * VERSION_CHECK gives "/api/customer/version".
         */
        const val API = "/api/"

        const val NOT_FOUND = 404
        const val UNAUTHORIZED = 401

        /**
         * Both result codes lie far outside the 100–599 HTTP status range, so neither can be
         * mistaken for NOT_FOUND or UNAUTHORIZED.
         */
        const val FAILURE_CODE = 20000
        const val SUCCESS_CODE = 10000

        const val DEVICE_TYPE = "Android"

        /**
         * Endpoint paths carry no leading slash, so joining them with API does not produce a
         * double slash.
         */
        const val VERSION_CHECK = "customer/version"
        const val GET_STORE_LIST = "getStoreList"
        const val GET_BANNER = "customer/banners/{webStoreViewId}"
        const val GET_CATEGORIES = "categories/list"
        const val GET_PRODUCT = "products"
        /**
         * The "carts/mine" paths take no cart id, while each guest-carts counterpart needs
         * {cartId} filled in.
         */
        const val GET_CART = "carts/mine"
        const val GET_CART_GUEST = "guest-carts/{cartId}"
        const val GET_PROFILE = "customers/me"
        const val GET_WISHLIST = "mobiiworld/wishlist/me"
        const val ORDER_HISTORY = "orders"
        const val GET_STORES = "store/storeViews"
        const val GET_STORES_SERVER = "customer/stores"
        /**
         * Unlike the other endpoint constants, this is an absolute URL, so prefixing it with API
         * would produce an invalid address.
         */
        const val PERFUME_NOTE_URL = "https://store.perfumery.example/media/wysiwyg/perfume-notes/"
        //sign in
        const val LOGIN = "integration/customer/token"
        const val SIGN_UP = "customers"
        const val CHANGE_PASSWORD = "customers/me/password"
        const val FORGOT_PASSWORD = "customers/password"
        const val EDIT_PROFILE = "customers/me"
        //wishlist
        const val ADD_TO_WISH_LIST = "mobiiworld/wishlist/me/items"
        const val DELETE_FROM_WISHLIST = "mobiiworld/wishlist/me/items/{wishlistItemId}"
        const val CHECK_WISHLIST = "mobiiworld/wishlist/check/{productId}"
        //product
        const val GET_FILTER_ATTRIBUTE = "products/attributes"
        const val GET_PRODUCT_ATTRIBUTE = "products/attributes/{attributeCode}/options"
        const val GET_PRODUCT_DETAILS = "products/{sku}"
        const val GET_CONFIG_PRODUCT_CHILD = "configurable-products/{sku}/children"
        /**
         * Already contains a query string, so any further parameter must be appended with "&"
         * rather than "?".
         */
        const val PRODUCT_RATING_ENTITY = "mobiiworld/rating?searchCriteria[entity_id]=product"
        //cart
        const val CREATE_CART = "carts/mine"
        const val CREATE_CART_GUEST = "guest-carts"
        const val ADD_TO_CART = "carts/mine/items"
        const val ADD_TO_CART_GUEST = "guest-carts/{cartId}/items"
        const val UPDATE_ITEM_FROM_CART = "carts/mine/items/{itemId}"
        const val UPDATE_ITEM_FROM_CART_GUEST = "guest-carts/{cartId}/items/{itemId}"
        const val DELETE_ITEM_FROM_CART = "carts/mine/items/{itemId}"
        const val DELETE_ITEM_FROM_CART_GUEST = "guest-carts/{cartId}/items/{itemId}"
        const val SET_CART_SHIPPING_INFORMATION = "carts/mine/shipping-information"
        const val SET_PAYMENT_INFORMATION = "carts/mine/payment-information"
        const val GET_CART_TOTAL = "carts/mine/totals"
        const val APPLY_COUPON_CODE = "carts/mine/coupons/{couponCode}"
        const val APPLY_GIFT_CARD = "carts/mine/giftCards"
        const val DELETE_GIFT_CARD = "carts/mine/giftCards/{giftCardCode}"
        const val REMOVE_COUPON_CODE = "carts/mine/coupons"
        const val ESTIMATE_SHIPPING_METHOD = "carts/mine/estimate-shipping-methods"
        const val MIGRATE_GUEST_CART = "guest-carts/{cartId}"
        const val CHECKOUT_LOGIN = "asqcustomer/ajax/login"
        const val PLACE_ORDER = "orders/{id}"
        const val CUSTOMER_DELETE = "mobiiworld/customer/delete"
        const val GET_CURRENCY = "directory/currency"
        const val GET_SHOPS = "customer/shops/{web_store_id}"
        const val COLLECT_TOTALS = "carts/mine/collect-totals"
        const val PAYMENT_CHECK = "customer/payment"
        const val CART_BILLING_ADDRESS = "carts/mine/billing-address"
        const val COMPLETE_PAYMENT = "customer/complete-payment"
        const val APPLY_STORE_CREDIT = "carts/mine/balance/apply"
        const val UN_APPLY_STORE_CREDIT = "carts/mine/balance/unapply"
        const val APPLY_GIFT_MESSAGE = "carts/mine/gift-message/{itemId}"
        const val POINT_HISTORY = "mobiiworld/balance-history/me"
        const val MY_REVIEWS = "mobiiworld/product/review/me"
        const val GET_PRODUCT_REVIEWS = "mobiiworld/product/review"
        const val USER_REWADR_CART = "reward/mine/use-reward"
        /**
         * The explicit String type changes nothing, since the other constants infer the same type.
         */
        const val GET_COUNTRIES: String = "directory/countries"
        const val SEND_ANALYTICS = "customer/save-data"
        const val GET_STORES_GROUPS = "store/storeGroups"
        const val SEND_OTP = "customer/generate-otp"
        const val VALIDATE_OTP = "customer/validate-otp"
        const val SEND_CONTACT_US = "customer/contact"
        const val TABBY_CHECKOUT = "v2/checkout"





    }

}
