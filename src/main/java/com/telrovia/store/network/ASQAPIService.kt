/*
 * Declares every HTTP call as a Retrofit method: Retrofit builds each request from the
 * annotations, and the converter set up in ASQRetrofitClient writes @Body objects and decodes
 * replies with Moshi. Every call except getSoudiMessage returns an Observable that sends nothing
 * until subscribed, sends a fresh request on each subscription, emits the decoded body once and
 * reports a non-2xx reply as an HttpException. Relative paths resolve against the base URL of the
 * client that created the instance, while getSystemStatus and checkItemStock carry absolute URLs
 * and getStoreList takes its URL per call. Some answers have the types that later @Path parameters
 * take, such as the guest cart id (String cartId) and the order id (Int id).
 */
package com.telrovia.store.network

import com.telrovia.store.model.ASQCartItem
import com.telrovia.store.network.request.ASQAddressRequest
import com.telrovia.store.network.request.ASQContactUsRequest
import com.telrovia.store.network.request.ASQStoreListRequest
import com.telrovia.store.network.request.ASQVersionCheckRequest
import com.telrovia.store.network.request.cart.ASQAddToCartRequest
import com.telrovia.store.network.request.cart.ASQAnalyticsRequest
import com.telrovia.store.network.request.cart.ASQCartBillingAddressRequest
import com.telrovia.store.network.request.cart.ASQCollectTotalRequest
import com.telrovia.store.network.request.cart.ASQCompletePaymentRequest
import com.telrovia.store.network.request.cart.ASQGiftCardRequest
import com.telrovia.store.network.request.cart.ASQGiftMessageRequest
import com.telrovia.store.network.request.cart.ASQSetPaymentInfoRequest
import com.telrovia.store.network.request.cart.ASQShippingInfoRequest
import com.telrovia.store.network.request.cart.ASQShippingMethodRequest
import com.telrovia.store.network.request.cart.ASQTabbyCheckoutRequest
import com.telrovia.store.network.request.checkItemstock.CheckItemStockRequest
import com.telrovia.store.network.request.checkout.ASQCheckoutRequest
import com.telrovia.store.network.request.login.ASQLoginRequest
import com.telrovia.store.network.request.otp.ASQOtpRequest
import com.telrovia.store.network.request.payment.ASQPaymentRequest
import com.telrovia.store.network.request.register.ASQChangePasswordRequest
import com.telrovia.store.network.request.register.ASQForgotPasswordRequest
import com.telrovia.store.network.request.register.ASQRegisterRequest
import com.telrovia.store.network.request.reviews.ASQAddReviewRequest
import com.telrovia.store.network.request.wish_list.ASQAddToWishListRequest
import com.telrovia.store.network.response.ASQBaseResponse
import com.telrovia.store.network.response.ASQVersionCheckResponse
import com.telrovia.store.network.response.attribute.ASQAttributeResponse
import com.telrovia.store.network.response.attribute.ASQFilterResponse
import com.telrovia.store.network.response.banner.ASQBannerResponse
import com.telrovia.store.network.response.cart.ASQCartListResponse
import com.telrovia.store.network.response.cart.ASQCartTotalResponse
import com.telrovia.store.network.response.cart.ASQShippingInfoResponse
import com.telrovia.store.network.response.cart.ASQShippingMethodResponse
import com.telrovia.store.network.response.cart.ASQSystemStatusResponse
import com.telrovia.store.network.response.cart.ASQTabbyResponse
import com.telrovia.store.network.response.category.ASQCategoriesResponse
import com.telrovia.store.network.response.category.ASQCategoryResponse
import com.telrovia.store.network.response.checkout.ASQCheckoutResponse
import com.telrovia.store.network.response.currency.ASQCurrencyResponse
import com.telrovia.store.network.response.itemStock.CheckItemStock
import com.telrovia.store.network.response.loyalty.ASQLoyaltyPointResponse
import com.telrovia.store.network.response.order.ASQOrderResponse
import com.telrovia.store.network.response.order.ASQPlaceOrderResponse
import com.telrovia.store.network.response.otp.ASQOtpResponse
import com.telrovia.store.network.response.payment.ASQPaymentResponse
import com.telrovia.store.network.response.products.ASQProductReviewsResponse
import com.telrovia.store.network.response.products.ASQProductsItem
import com.telrovia.store.network.response.products.ASQProductsResponse
import com.telrovia.store.network.response.register.ASQRegisterResponse
import com.telrovia.store.network.response.reviews.ASQMyReviewResponse
import com.telrovia.store.network.response.reviews.ASQProductRatingItemsResponse
import com.telrovia.store.network.response.shops.ASQShopResponse
import com.telrovia.store.network.response.store.ASQGetStoreListResponse
import com.telrovia.store.network.response.store.ASQStoreFromServerResponse
import com.telrovia.store.network.response.user.ASQCountriesResponse
import com.telrovia.store.network.response.user.ASQUserDataResponse
import com.telrovia.store.network.response.wish_list.ASQAddToWishListResponse
import com.telrovia.store.network.response.wishlist.ASQWishListResponse
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * The store-inventory service (same host as the store list), answering {data, msg, success}.
 */
private const val STORE_SERVICE = "http://203.0.113.10:80/rest/v1/"

/**
 * Every backend call of the app. Which base URL and token a call gets depends on the factory in
 * ASQRetrofitClient (or ASQNewRetrofitClient) that built the instance: shop REST for create, the
 * app server for createServer and createAnalyticsServer, the shop's web front for
 * createAjaxClient, Tabby for createTabby.
 */
interface ASQAPIService {

    // Customer account

    /**
     * Answers the customer token as a bare JSON string.
     */
    @POST(ASQAPIConstants.LOGIN)
    fun login(@Body loginRequest: ASQLoginRequest): Observable<String>

    @POST(ASQAPIConstants.SIGN_UP)
    fun register(@Body registerRequest: ASQRegisterRequest?): Observable<ASQRegisterResponse>

    /**
     * The reply must be a bare JSON true or false for the Boolean to decode.
     */
    @PUT(ASQAPIConstants.FORGOT_PASSWORD)
    fun forgotPassword(@Body forgotPasswordRequest: ASQForgotPasswordRequest?): Observable<Boolean>

    /**
     * The request holds no customer id; the only thing naming the customer is the Authorization
     * header, which a client from create with isLogged = true adds when a token is saved.
     */
    @GET(ASQAPIConstants.GET_PROFILE)
    fun getProfile(): Observable<ASQUserDataResponse>

    @PUT(ASQAPIConstants.EDIT_PROFILE)
    fun editProfile(@Body editProfileRequest: ASQAddressRequest): Observable<ASQUserDataResponse>

    /**
     * Sends exactly the same request as editProfile; only the Kotlin name differs.
     */
    @PUT(ASQAPIConstants.EDIT_PROFILE)
    fun updateAddress(@Body addressRequest: ASQAddressRequest): Observable<ASQUserDataResponse>

    @PUT(ASQAPIConstants.CHANGE_PASSWORD)
    fun changePassword(@Body changePasswordRequest: ASQChangePasswordRequest): Observable<Boolean>

    /**
     * A POST with no body parameter, so Retrofit sends an empty body and only the Authorization
     * header names the customer.
     */
    @POST(ASQAPIConstants.CUSTOMER_DELETE)
    fun customerDelete(): Observable<ASQBaseResponse>

    // Catalog

    @GET(ASQAPIConstants.GET_CATEGORIES)
    fun getCategories(@QueryMap categoryMap: Map<String, String>): Observable<ASQCategoryResponse>

    @GET("categories")
    fun getCategories(
        @Query("depth") depth: Int?,
        @Query("rootCategoryId") rootCategoryId: Int?
    ): Observable<ASQCategoriesResponse>

    /**
     * Each map entry becomes one query parameter in the map's iteration order, so a LinkedHashMap
     * keeps the order it was filled in.
     */
    @GET(ASQAPIConstants.GET_PRODUCT)
    fun getProduct(@QueryMap productMap: Map<String, String>): Observable<ASQProductsResponse>

    /**
     * The sku replaces {sku} in the path, percent-encoded where needed, e.g. a space becomes %20.
     */
    @GET(ASQAPIConstants.GET_PRODUCT_DETAILS)
    fun getProductDetails(@Path("sku") sku: String): Observable<ASQProductsItem>

    @GET(ASQAPIConstants.GET_CONFIG_PRODUCT_CHILD)
    fun getConfigProductChild(@Path("sku") parentSku: String): Observable<List<ASQProductsItem>>

    @GET(ASQAPIConstants.GET_FILTER_ATTRIBUTE)
    fun getFilterAttributes(@QueryMap searchCriteria: Map<String, String>): Observable<ASQFilterResponse>

    /**
     * attributeCode fills {attributeCode}, and the reply must be a JSON array.
     */
    @GET(ASQAPIConstants.GET_PRODUCT_ATTRIBUTE)
    fun getProductsAttributes(@Path("attributeCode") attributeCode: String): Observable<List<ASQAttributeResponse>>

    @GET(ASQAPIConstants.GET_COUNTRIES)
    fun getCountries(): Observable<List<ASQCountriesResponse>>

    @GET(ASQAPIConstants.GET_CURRENCY)
    fun getCurrency(): Observable<ASQCurrencyResponse>

    // Customer cart

    @GET(ASQAPIConstants.GET_CART)
    fun getCart(): Observable<ASQCartListResponse>

    /**
     * Answers the quote id as a bare JSON number.
     */
    @POST(ASQAPIConstants.CREATE_CART)
    fun createCart(): Observable<Int>

    /**
     * No cart id is sent, unlike the guest calls below; as with getProfile, only the Authorization
     * header names whose cart it is.
     */
    @POST(ASQAPIConstants.ADD_TO_CART)
    fun addToCart(@Body cartRequest: ASQAddToCartRequest): Observable<ASQCartItem>

    /**
     * itemId fills {itemId} and the body goes out with PUT; a null body fails the call as for
     * register.
     */
    @PUT(ASQAPIConstants.UPDATE_ITEM_FROM_CART)
    fun updateCartItem(
        @Path("itemId") itemId: Int,
        @Body cartRequest: ASQAddToCartRequest?
    ): Observable<ASQCartItem>

    @DELETE(ASQAPIConstants.DELETE_ITEM_FROM_CART)
    fun deleteCartItem(@Path("itemId") itemId: Int): Observable<Boolean>

    // Guest cart

    @GET(ASQAPIConstants.GET_CART_GUEST)
    fun getCartGuest(@Path("cartId") cartId: String): Observable<ASQCartListResponse>

    /**
     * Answers the masked guest cart id as a bare JSON string.
     */
    @POST(ASQAPIConstants.CREATE_CART_GUEST)
    fun createCartGuest(): Observable<String>

    /**
     * The cartId path value has the type createCartGuest answers, a String, while the customer
     * cart calls need no id at all.
     */
    @POST(ASQAPIConstants.ADD_TO_CART_GUEST)
    fun addToCartGuest(
        @Path("cartId") cartId: String,
        @Body cartRequest: ASQAddToCartRequest
    ): Observable<ASQCartItem>

    /**
     * Two path values, cartId and itemId, each fill their own placeholder.
     */
    @PUT(ASQAPIConstants.UPDATE_ITEM_FROM_CART_GUEST)
    fun updateCartItemGuest(
        @Path("cartId") cartId: String,
        @Path("itemId") itemId: Int,
        @Body cartRequest: ASQAddToCartRequest?
    ): Observable<ASQCartItem>

    @DELETE(ASQAPIConstants.DELETE_ITEM_FROM_CART_GUEST)
    fun deleteCartItemGuest(
        @Path("cartId") cartId: String,
        @Path("itemId") itemId: Int
    ): Observable<Boolean>

    // Checkout

    @POST(ASQAPIConstants.ESTIMATE_SHIPPING_METHOD)
    fun getShippingMethods(@Body shippingRequest: ASQShippingMethodRequest?): Observable<List<ASQShippingMethodResponse>>

    @POST(ASQAPIConstants.SET_CART_SHIPPING_INFORMATION)
    fun setShippingInformation(@Body shippingInfoRequest: ASQShippingInfoRequest): Observable<ASQShippingInfoResponse>

    /**
     * Answers the address id.
     */
    @POST(ASQAPIConstants.CART_BILLING_ADDRESS)
    fun cartBillingAddress(@Body billingAddressRequest: ASQCartBillingAddressRequest): Observable<String>

    /**
     * Declared as a property: Retrofit sees its getter getCartTotal(), and each read of cartTotal
     * creates a new Observable, so two reads that are both subscribed send two requests.
     */
    @get:GET(ASQAPIConstants.GET_CART_TOTAL)
    val cartTotal: Observable<ASQCartTotalResponse>

    /**
     * Decodes into the same type as cartTotal but sends a body with PUT.
     */
    @PUT(ASQAPIConstants.COLLECT_TOTALS)
    fun collectTotals(@Body collectTotalsRequest: ASQCollectTotalRequest): Observable<ASQCartTotalResponse>

    /**
     * The coupon code travels in the path, so characters such as spaces are percent-encoded.
     */
    @PUT(ASQAPIConstants.APPLY_COUPON_CODE)
    fun applyCouponCode(@Path("couponCode") couponCode: String): Observable<Boolean>

    /**
     * The request names no code, unlike applyCouponCode.
     */
    @DELETE(ASQAPIConstants.REMOVE_COUPON_CODE)
    fun removeCoupon(): Observable<Boolean>

    @POST(ASQAPIConstants.APPLY_GIFT_CARD)
    fun applyGiftCards(@Body giftCardRequest: ASQGiftCardRequest): Observable<Boolean>

    /**
     * The code to remove goes in the path, while applyGiftCards sends its request as a body.
     */
    @DELETE(ASQAPIConstants.DELETE_GIFT_CARD)
    fun removeGiftCard(@Path("giftCardCode") giftCardCode: String): Observable<Boolean>

    /**
     * Combines a path itemId with a body.
     */
    @POST(ASQAPIConstants.APPLY_GIFT_MESSAGE)
    fun applyGiftMessage(@Path("itemId") itemId: Int, @Body giftMessageRequest: ASQGiftMessageRequest): Observable<Boolean>

    /**
     * This, unApplyStoreCredit and useRewardToCart are bodiless POSTs, so Retrofit sends an empty
     * body with each.
     */
    @POST(ASQAPIConstants.APPLY_STORE_CREDIT)
    fun applyStoreCredit(): Observable<Boolean>

    @POST(ASQAPIConstants.UN_APPLY_STORE_CREDIT)
    fun unApplyStoreCredit(): Observable<Boolean>

    @POST(ASQAPIConstants.USER_REWADR_CART)
    fun useRewardToCart(): Observable<Boolean>

    /**
     * Places the order; answers the order id.
     */
    @POST(ASQAPIConstants.SET_PAYMENT_INFORMATION)
    fun setPaymentInformation(@Body paymentInfoRequest: ASQSetPaymentInfoRequest): Observable<Int>

    /**
     * An absolute URL overrides the client's base URL, so this goes to STORE_SERVICE's host; the
     * store-code interceptor leaves it alone since the host isn't the shop's, but a backend set
     * through telrovia.backend still redirects it.
     */
    @GET(STORE_SERVICE + "getSystemStatus")
    fun getSystemStatus(): Observable<ASQSystemStatusResponse>

    // Orders

    @GET(ASQAPIConstants.ORDER_HISTORY)
    fun orderHistory(@QueryMap orderSearchData: Map<String, String>): Observable<ASQOrderResponse>

    /**
     * orderId fills {id}; setPaymentInformation answers an Int of the same type.
     */
    @GET(ASQAPIConstants.PLACE_ORDER)
    fun placeOrder(@Path("id") orderId: Int): Observable<ASQPlaceOrderResponse>

    // Wishlist

    @GET(ASQAPIConstants.GET_WISHLIST)
    fun getWishList(): Observable<ASQWishListResponse>

    @POST(ASQAPIConstants.ADD_TO_WISH_LIST)
    fun addToWishList(@Body wishListRequest: ASQAddToWishListRequest): Observable<ASQAddToWishListResponse>

    /**
     * The Kotlin name wishlistDeleteId plays no part; the value fills {wishlistItemId}.
     */
    @DELETE(ASQAPIConstants.DELETE_FROM_WISHLIST)
    fun deleteFromWishList(@Path("wishlistItemId") wishlistDeleteId: Int): Observable<Boolean>

    /**
     * productId fills {productId} and the reply decodes as a JSON boolean.
     */
    @GET(ASQAPIConstants.CHECK_WISHLIST)
    fun checkWishList(@Path("productId") id: Int): Observable<Boolean>

    // Loyalty, ratings, reviews

    @GET(ASQAPIConstants.POINT_HISTORY)
    fun getPointHistory(): Observable<ASQLoyaltyPointResponse>

    /**
     * Same path as addProductReviews below, sent as GET with the map as query parameters.
     */
    @GET(ASQAPIConstants.GET_PRODUCT_REVIEWS)
    fun getProductReviews(@QueryMap productMap: Map<String, String>): Observable<List<ASQProductReviewsResponse>>

    /**
     * Same path as getProductReviews, sent as POST with a body.
     */
    @POST(ASQAPIConstants.GET_PRODUCT_REVIEWS)
    fun addProductReviews(@Body reviewRequest: ASQAddReviewRequest): Observable<ASQMyReviewResponse>

    @GET(ASQAPIConstants.MY_REVIEWS)
    fun getMyReviews(): Observable<List<ASQMyReviewResponse>>

    @GET(ASQAPIConstants.PRODUCT_RATING_ENTITY)
    fun getProductRatingEntities(): Observable<ASQProductRatingItemsResponse>

    // App server

    @POST(ASQAPIConstants.VERSION_CHECK)
    fun versionCheck(@Body versionCheckRequest: ASQVersionCheckRequest): Observable<ASQVersionCheckResponse>

    /**
     * Same request as versionCheck, returned as a Call: execute() runs it on the calling thread,
     * enqueue() callbacks run on the main thread through the callbackExecutor that
     * ASQRetrofitClient.service sets, and each Call runs only once, with clone() giving a new one.
     */
    @POST(ASQAPIConstants.VERSION_CHECK)
    fun getSoudiMessage(@Body versionCheckRequest: ASQVersionCheckRequest): Call<ASQVersionCheckResponse>

    @GET(ASQAPIConstants.GET_STORES_SERVER)
    fun getStoreServer(): Observable<ASQStoreFromServerResponse>

    /**
     * webStoreViewId fills {webStoreViewId}.
     */
    @GET(ASQAPIConstants.GET_BANNER)
    fun getBanner(@Path("webStoreViewId") webStoreViewId: Int): Observable<ASQBannerResponse>

    @GET(ASQAPIConstants.GET_SHOPS)
    fun getShops(@Path("web_store_id") webStoreId: Int): Observable<ASQShopResponse>

    @POST(ASQAPIConstants.PAYMENT_CHECK)
    fun addPayment(@Body paymentRequest: ASQPaymentRequest): Observable<ASQPaymentResponse>

    @POST(ASQAPIConstants.COMPLETE_PAYMENT)
    fun completePayment(@Body paymentData: ASQCompletePaymentRequest): Observable<ASQBaseResponse>

    @POST(ASQAPIConstants.SEND_OTP)
    fun sendOtp(@Body otpRequest: ASQOtpRequest): Observable<ASQOtpResponse>

    /**
     * Takes the same body type as sendOtp but decodes the reply as ASQBaseResponse.
     */
    @POST(ASQAPIConstants.VALIDATE_OTP)
    fun validateOtp(@Body otpRequest: ASQOtpRequest): Observable<ASQBaseResponse>

    @POST(ASQAPIConstants.SEND_CONTACT_US)
    fun sendContactUs(@Body contactUsRequest: ASQContactUsRequest): Observable<ASQBaseResponse>

    /**
     * Absolute like getSystemStatus, so it reaches STORE_SERVICE whichever factory built the
     * instance, apart from a telrovia.backend redirect.
     */
    @POST(STORE_SERVICE + "checkItemStock")
    fun checkItemStock(@Body checkItemStockRequest: CheckItemStockRequest): Observable<CheckItemStock>

    /**
     * createAnalyticsServer builds the same client as createServer, so this resolves against the
     * app server's base.
     */
    @POST(ASQAPIConstants.SEND_ANALYTICS)
    fun sendAnalytics(@Body analyticsRequest: ASQAnalyticsRequest): Observable<ASQBaseResponse>

    // Other services

    @POST(ASQAPIConstants.CHECKOUT_LOGIN)
    fun ajaxLogin(@Body checkoutRequest: ASQCheckoutRequest): Observable<ASQCheckoutResponse>

    /**
     * Relative path, so the host comes from the instance; through createTabby it resolves against
     * that base and carries no customer token.
     */
    @POST(ASQAPIConstants.TABBY_CHECKOUT)
    fun tabbyCheckout(@Body tabbyCheckoutRequest: ASQTabbyCheckoutRequest): Observable<ASQTabbyResponse>

    @POST
    fun getStoreList(@Url url: String, @Body request: ASQStoreListRequest): Observable<ASQGetStoreListResponse>
}
