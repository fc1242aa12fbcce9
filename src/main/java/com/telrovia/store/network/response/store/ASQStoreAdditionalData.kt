/*
 * Holds store-level settings read from a JSON response: location and contact details, policy page
 * links, currency and tax, mobile number length limits, a store discount, and Tabby payment
 * settings. Moshi fills each property from the key named in its Json annotation, so the JSON keys
 * can differ from the property names, as with dial_code.
 */
package com.telrovia.store.network.response.store

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * Every property is nullable, so a key that is absent from the JSON becomes null. Callers must
 * check for null themselves. Serializable lets Java serialization write the object, but only if
 * the nested city and state types are serializable too.
 */
data class ASQStoreAdditionalData(
    @Json(name = "city") val city: List<ASQCity>?,
    @Json(name = "countryCode") val countryCode: String?,
    @Json(name = "countryName") val countryName: String?,
    @Json(name = "flagName") val flagName: String?,
    @Json(name = "flagUrl") val flagUrl: String?,
    @Json(name = "dial_code") val dialCode: String?,
    @Json(name = "address") val address: String?,
    @Json(name = "contactNumber") val contactNumber: String?,
    @Json(name = "contactToAddress") val contactToAddress: String?,
    @Json(name = "faqUrl") val faqUrl: String?,
    @Json(name = "termConditionUrl") val termConditionUrl: String?,
    @Json(name = "privacyPolicyUrl") val privacyPolicyUrl: String?,
    @Json(name = "deliveryReturnUrl") val deliveryReturnUrl: String?,
    @Json(name = "currency") val currency: String?,
    @Json(name = "searchIndex") val searchIndex: String?,
    @Json(name = "precisionLevel") val precisionLevel: Int?,
    @Json(name = "taxPercentage") val taxPercentage: Float?,
    @Json(name = "howtoearnpointsurl") val howtoearnpointsurl: String?,
    @Json(name = "states") val states: List<ASQStates>?,
    @Json(name = "minMobileNumberLength") val minMobileNumberLength: Int?,
    @Json(name = "maxMobileNumberLength") val maxMobileNumberLength: Int?,

    @Json(name = "storeDiscount") val storeDiscount: Float?,
    @Json(name = "storeDiscountExpiryDate") val storeDiscountExpiryDate: String?,
    // Tabby Configuration
    @Json(name = "tabbyEnabled") val tabbyEnabled: Boolean?,
    @Json(name = "tabbyMinPrice") val tabbyMinPrice: Double?,
    @Json(name = "tabbyMaxPrice") val tabbyMaxPrice: Double?,
    @Json(name = "tabbyDivident") val tabbyDivident: Double?,
    @Json(name = "tabbyMerchantAndroid") val tabbyMerchantAndroid: String?

    ) : Serializable
