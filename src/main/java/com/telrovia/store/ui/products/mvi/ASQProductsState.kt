/*
 * Lists every view state the products screen can be given, each holding the data from one finished
 * request. Because the class is sealed, a `when` over these states can cover all cases without an
 * else branch; Loading and ProductNotFound carry nothing, while the rest wrap responses, flags or
 * errors.
 */
package com.telrovia.store.ui.products.mvi

import com.telrovia.store.model.ASQErrorData
import com.telrovia.store.network.response.attribute.ASQAttributeResponse
import com.telrovia.store.network.response.products.ASQProductReviewsResponse
import com.telrovia.store.network.response.products.ASQProductsItem
import com.telrovia.store.network.response.products.ASQProductsResponse
import com.telrovia.store.network.response.store.ASQStoreFromServerResponse
import com.telrovia.store.network.response.wish_list.ASQAddToWishListResponse
import com.telrovia.store.network.response.wishlist.ASQWishListResponse
import com.telrovia.store.ui.mvibase.MviViewState

sealed class ASQProductsState : MviViewState {
    object Loading : ASQProductsState()

    object ProductNotFound : ASQProductsState()

    data class Logout(val errorData: ASQErrorData?) : ASQProductsState()

    /**
     * Holds a plain message, while FailureData below holds a structured error; both pass the same
     * isLogout flag.
     */
    data class Failure(val error: String?, val isLogout: Boolean) : ASQProductsState()

    data class GetProducts(val products: ASQProductsResponse) : ASQProductsState()

    data class GetProductDetails(val product: ASQProductsItem) : ASQProductsState()

    data class GetProductReviews(val reviews: List<ASQProductReviewsResponse>?) : ASQProductsState()

    /**
     * Keeps the SKU list together with the product it was read for, so the receiver gets both in
     * one state.
     */
    data class GetConfigProductSkus(val productSkus: List<String>, val product: ASQProductsItem) :
        ASQProductsState()

    data class GetConfigProduct(val productResponse: ASQProductsItem) : ASQProductsState()

    data class AddToCartState(val product: ASQProductsItem?) : ASQProductsState()

    /**
     * GetBottleTypeAttributes has the same fields, but as a separate type a `when` branch can tell
     * the two results apart.
     */
    data class GetAttributes(val attributeCode: String, val attributes: List<ASQAttributeResponse>) :
        ASQProductsState()

    data class GetBottleTypeAttributes(
        val attributeCode: String,
        val attributes: List<ASQAttributeResponse>
    ) : ASQProductsState()

    /**
     * The capacity is nullable, so this state can be sent with no capacity at all.
     */
    data class SelectCapacity(val capacity: ASQAttributeResponse?) : ASQProductsState()

    data class AddToWishList(val addToWishListResponse: ASQAddToWishListResponse?) :
        ASQProductsState()

    data class GetWishList(val wishList: ASQWishListResponse) :
        ASQProductsState()

    data class IsWishListed(val isWishListed: Boolean) : ASQProductsState()

    data class DeleteWishListItem(val isDeleted: Boolean) : ASQProductsState()

    data class FailureData(val error: ASQErrorData?, val isLogout: Boolean) :
        ASQProductsState()


    /**
     * Two levels of string keys lead to a nullable attribute, so an inner key can be present with
     * no attribute.
     */
    data class GetConfigProductAttributes(val attributeMap: HashMap<String,HashMap<String,ASQAttributeResponse?>>) :
        ASQProductsState()

    /**
     * The field is a var, so the map can be replaced after construction, which also changes the
     * result of equals and hashCode.
     */
    data class GetIncredients(var incredients: HashMap<String, List<String>>):
        ASQProductsState()

    data class GetStore(val storeResponse: ASQStoreFromServerResponse):
        ASQProductsState()

}
