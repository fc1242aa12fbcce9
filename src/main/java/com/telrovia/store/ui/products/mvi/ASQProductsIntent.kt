/*
 * Closed set of product-related actions sent through the MVI pipeline, each implementing MviIntent
 * and carrying only its input (SKU, attribute code, request body or string query map). Being
 * sealed, a when over ASQProductsIntent can be exhaustive.
 */
package com.telrovia.store.ui.products.mvi

import com.telrovia.store.network.request.cart.ASQAddToCartRequest
import com.telrovia.store.network.request.wish_list.ASQAddToWishListRequest
import com.telrovia.store.network.response.attribute.ASQAttributeResponse
import com.telrovia.store.network.response.products.ASQProductsItem
import com.telrovia.store.network.response.wishlist.Item
import com.telrovia.store.ui.mvibase.MviIntent

import java.util.HashMap

sealed class ASQProductsIntent : MviIntent {
    /**
     * Singleton with no payload, so it compares by identity; the data classes below compare by
     * their field values.
     */
    object GetStoreIntent : ASQProductsIntent()
    data class GetAttributes(val attributeCode: String) : ASQProductsIntent()
    data class GetBottleTypeAttributes(val attributeCode: String) : ASQProductsIntent()
    data class GetProductDetails(val sku: String) : ASQProductsIntent()
    data class GetProductReviews(val productMap: HashMap<String, String>) : ASQProductsIntent()
    data class GetProduct(val productMap: HashMap<String, String>) : ASQProductsIntent()
    /**
     * cartId and product are nullable, so handlers must cope with a missing cart or item; only
     * request is always present.
     */
    data class AddToCart(val cartId: String?, val request: ASQAddToCartRequest,val product: ASQProductsItem?) : ASQProductsIntent()
    data class SelectCapacityIntent(val capacity: ASQAttributeResponse?) : ASQProductsIntent()
    data class AddToWishListIntent(val wishListRequest: ASQAddToWishListRequest?) : ASQProductsIntent()
    data class IsWishListed(val productId: Int) : ASQProductsIntent()
    data class DeleteItemFromWishList(val item: Item) : ASQProductsIntent()
    object GetWishList : ASQProductsIntent()
    data class GetAppLinkProduct(val productMap: HashMap<String, String>) : ASQProductsIntent()

    data class GetConfigProduct(val product: ASQProductsItem) : ASQProductsIntent()
    data class GetConfigProductAttributes(val attributeMap: HashMap<String, HashMap<String, Any>>) : ASQProductsIntent()
    /**
     * Declared var, so the map can be reassigned after creation, changing equals and hashCode for
     * the same instance.
     */
    data class GetIncredients(var incredients: HashMap<String, List<String>>) : ASQProductsIntent()
}
