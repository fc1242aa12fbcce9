/*
 * Defines the closed set of view states the profile feature's MVI layer can emit, implementing the
 * shared MviViewState contract. Each variant stands for one outcome, such as loading, logout, a
 * failure, or a finished request like wishlist, orders, reviews, countries or account deletion.
 * Most variants carry that outcome's response payload.
 */
package com.telrovia.store.ui.profile.mvi

import com.telrovia.store.model.ASQErrorData
import com.telrovia.store.model.ASQUserAddress
import com.telrovia.store.network.response.ASQBaseResponse
import com.telrovia.store.network.response.loyalty.ASQLoyaltyPointResponse
import com.telrovia.store.network.response.order.ASQOrderResponse
import com.telrovia.store.network.response.products.ASQProductsItem
import com.telrovia.store.network.response.reviews.ASQMyReviewResponse
import com.telrovia.store.network.response.reviews.ASQProductRatingItemsResponse
import com.telrovia.store.network.response.user.ASQCountriesResponse
import com.telrovia.store.network.response.user.ASQUserDataResponse
import com.telrovia.store.network.response.wishlist.ASQWishListResponse
import com.telrovia.store.ui.mvibase.MviViewState

/**
 * Being sealed, every subtype lives here, so a when over this type with no else branch must name
 * each variant, and adding one makes such code fail to compile until it is handled.
 */
sealed class ASQProfileState : MviViewState {
    /**
     * Loading and Logout are singletons with no data, so each compares equal only to itself.
     */
    object Loading: ASQProfileState()
    object Logout:ASQProfileState()
    /**
     * Data class variants compare by their payload, so two states holding equal responses are
     * equal.
     */
    data class GetWishList(val wishList: ASQWishListResponse) : ASQProfileState()
    data class DeleteItemApi(val isDeleted: Boolean) : ASQProfileState()
    data class EditProfile(val editProfileResponse: ASQUserDataResponse) : ASQProfileState()
    /**
     * Shares its payload type with EditProfile, so only the variant tells the two results apart.
     */
    data class SaveAddress(val editProfileResponse: ASQUserDataResponse) : ASQProfileState()
    data class EditAddress(val address: ASQUserAddress) : ASQProfileState()
    data class GetProfile(val userResponse: ASQUserDataResponse) :
        ASQProfileState()
    /**
     * Failure holds a plain nullable message while FailureData holds structured ASQErrorData; both
     * let the error be null and pair it with the needToShow flag.
     */
    data class Failure(val failureResponse: String?, val needToShow: Boolean) : ASQProfileState()
    data class FailureData(val failureResponse: ASQErrorData?, val needToShow: Boolean) :
        ASQProfileState()
    data class SendContactUs(val sendContactUsResponse: ASQBaseResponse) : ASQProfileState()
    data class OrderHistory(val orderHistory: ASQOrderResponse) : ASQProfileState()
    data class GetLoyaltyPoint(val pointHistory: ASQLoyaltyPointResponse) : ASQProfileState()
    data class AddReviews(val reviewResponse:ASQMyReviewResponse):ASQProfileState()
    data class GetMyReviews(val reviewResponse:List<ASQMyReviewResponse>):ASQProfileState()
    data class MyReviewsDetailsClick(val review: ASQMyReviewResponse):ASQProfileState()
    data class GetRatingItems(val ratingItemResponse: ASQProductRatingItemsResponse):ASQProfileState()
    /**
     * The product may be null, so consumers must handle a state without an item.
     */
    data class AddToCartState(val product: ASQProductsItem?):ASQProfileState()
    data class GetCountries(val countries:List<ASQCountriesResponse>):ASQProfileState()
    data class DeleteAccount(val deleteAccountResponse:ASQBaseResponse):ASQProfileState()
}
