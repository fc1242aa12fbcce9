/*
 * Defines the closed set of actions the profile screen can emit as MviIntent values. Singleton
 * objects stand for requests that need no input, while data classes carry the request body,
 * address, review or item the action works on. Consumers branch on the subtype to decide what to
 * load, send or change.
 */
package com.telrovia.store.ui.profile.mvi

import com.telrovia.store.model.ASQUserAddress
import com.telrovia.store.network.request.ASQAddressRequest
import com.telrovia.store.network.request.ASQContactUsRequest
import com.telrovia.store.network.request.cart.ASQAddToCartRequest
import com.telrovia.store.network.request.reviews.ASQAddReviewRequest
import com.telrovia.store.network.response.products.ASQProductsItem
import com.telrovia.store.network.response.reviews.ASQMyReviewResponse
import com.telrovia.store.network.response.wishlist.Item
import com.telrovia.store.ui.mvibase.MviIntent

/**
 * Because the class is sealed, a when expression over it can be exhaustive, so adding a subtype
 * makes every such when fail to compile until it handles the new case.
 */
sealed class ASQProfileIntent : MviIntent {
    object GetProfileIntent : ASQProfileIntent()
    object GetLoyaltyPointsIntent : ASQProfileIntent()
    object GetWishList : ASQProfileIntent()
    object GetMyReviewIntent : ASQProfileIntent()
    object GetRatingEntities : ASQProfileIntent()
    /**
     * EditProfile and SaveAddress carry the same ASQAddressRequest type, so only the chosen
     * subtype tells them apart.
     */
    data class EditProfile(val editProfileRequest: ASQAddressRequest) : ASQProfileIntent()
    data class SaveAddress(val addAddressRequest: ASQAddressRequest) : ASQProfileIntent()
    data class EditAddressIntent(val address: ASQUserAddress) : ASQProfileIntent()
    /**
     * Data-class equality compares this map's contents, so two GetOrder intents with equal entries
     * are equal.
     */
    data class GetOrder(val orderMap: HashMap<String, String>) : ASQProfileIntent()
    data class DeleteItemFromWishList(val item: Item) : ASQProfileIntent()
    /**
     * Only request is required; cartId and product may be null.
     */
    data class AddToCart(
        val cartId: String?,
        val request: ASQAddToCartRequest,
        val product: ASQProductsItem?,
    ) : ASQProfileIntent()

    data class SendContactUs(
        val sendContactUsRequest: ASQContactUsRequest
    ) : ASQProfileIntent()

    data class AddReviews(
        val reviewRequest: ASQAddReviewRequest
    ) : ASQProfileIntent()

    data class MyReviewsDetailsClickIntent(
        val review: ASQMyReviewResponse
    ) : ASQProfileIntent()

    object GetCountries : ASQProfileIntent()
    object DeleteAccount : ASQProfileIntent()
}
