/*
 * Defines the closed set of view states for the home MVI package as a sealed class implementing
 * MviViewState, so a `when` over ASQHomeState can be exhaustive without an else branch. Each data
 * class wraps one response or model, while the objects are payload-free singletons matched by
 * identity.
 */
package com.telrovia.store.ui.home.mvi

import com.telrovia.store.model.ASQCategoryItem
import com.telrovia.store.model.ASQErrorData
import com.telrovia.store.network.response.ASQVersionCheckResponse
import com.telrovia.store.network.response.attribute.ASQAttributeResponse
import com.telrovia.store.network.response.banner.ASQBannerResponse
import com.telrovia.store.network.response.cart.ASQCartListResponse
import com.telrovia.store.network.response.category.ASQCategoriesResponse
import com.telrovia.store.network.response.category.ASQCategoryResponse
import com.telrovia.store.network.response.currency.ASQCurrencyResponse
import com.telrovia.store.network.response.products.ASQProductsResponse
import com.telrovia.store.network.response.store.ASQStoreFromServerResponse
import com.telrovia.store.network.response.user.ASQCountriesResponse
import com.telrovia.store.network.response.user.ASQUserDataResponse
import com.telrovia.store.ui.mvibase.MviViewState

import java.util.ArrayList

sealed class ASQHomeState : MviViewState {
    object Loading : ASQHomeState()
    data class GetCurrency(val currencyResponse: ASQCurrencyResponse) : ASQHomeState()
    /**
     * The payload is nullable and typed as java.util.ArrayList rather than a Kotlin List, so
     * consumers must handle null and receive a mutable list.
     */
    data class GetFilterOptionsState(val attributeOptions: ArrayList<ASQAttributeResponse>?) :
        ASQHomeState()

    object FilterAttributes : ASQHomeState()
    data class VersionCheck(val versionCheck: ASQVersionCheckResponse) : ASQHomeState()
    data class GetStore(val storeResponse: ASQStoreFromServerResponse) : ASQHomeState()
    /**
     * The response here may be null, unlike the non-null payloads of GetStore or GetCart.
     */
    data class GetProductLineState(val categoryResponse: ASQCategoriesResponse?) : ASQHomeState()
    data class GetApplinkProduct(val productResponse: ASQProductsResponse) : ASQHomeState()
    data class GetCart(val cartResponse: ASQCartListResponse) : ASQHomeState()
    data class GetCategories(val categoryResponse: ASQCategoryResponse?) : ASQHomeState()
    data class GetBanner(val bannerResponse: ASQBannerResponse) : ASQHomeState()
    data class GetProfile(val userResponse: ASQUserDataResponse) : ASQHomeState()
    /**
     * Individual entries, not the list itself, may be null.
     */
    data class GetCountry(val countryResponse: List<ASQCountriesResponse?>) : ASQHomeState()
    object ProductNotFound : ASQHomeState()
    /**
     * Unlike the other states, this one carries three values, and type is an unconstrained String.
     */
    data class GoToProduct(val category: ASQCategoryItem, val categoryResponse: ASQCategoryResponse, val type: String) : ASQHomeState()
    /**
     * Failure carries a plain nullable message, whereas FailureData carries a structured
     * ASQErrorData; both pair it with the needToShow flag.
     */
    data class Failure(val failureResponse: String?, val needToShow: Boolean) : ASQHomeState()
    data class FailureData(val failureResponse: ASQErrorData?, val needToShow: Boolean) :
        ASQHomeState()
    object Logout : ASQHomeState()
}
