package com.telrovia.store.network.request.payment

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * Payment Api Request model class for payment.
 * Make all data as optional.
 */
class ASQPaymentRequest(
    @Json(name = "userId") var userId:Int? = null,
    @Json(name = "token") var token:String? = null,
    @Json(name = "amount") var amount:Double? = null,
    @Json(name = "currency") var currency:String? = null,
    @Json(name = "refernceId") var refernceId:String? = null,
    @Json(name = "cartId") var cartId:Int? = null,
    @Json(name = "storeViewCode") var storeViewCode:String? = null,
    @Json(name = "storeCode") var storeCode:String? = null) :Serializable
