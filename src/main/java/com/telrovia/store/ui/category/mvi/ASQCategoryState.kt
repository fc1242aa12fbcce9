/*
 * Closed set of category-screen view states, so a renderer can match them exhaustively; states
 * with data carry a network response or the clicked item, while Loading and GoToProducts carry
 * none.
 */
package com.telrovia.store.ui.category.mvi

import com.telrovia.store.model.ASQCategoryItem
import com.telrovia.store.network.response.banner.ASQBannerResponse
import com.telrovia.store.network.response.category.ASQCategoryResponse
import com.telrovia.store.ui.mvibase.MviViewState

/*
 * ViewState: this state contains data to be shown depending upon the Intent
 * */
sealed class ASQCategoryState : MviViewState {

    // View cat item success
    data class ClickCatItemState(val categoryResponse: ASQCategoryResponse?, val category: ASQCategoryItem) : ASQCategoryState()

    object Loading : ASQCategoryState()

    /**
     * failureResponse is nullable, so a failure state can be built with no message text.
     */
    data class Failure(val failureResponse: String?, val needToShow: Boolean) : ASQCategoryState()

    data class GetBanner(val bannerResponse:ASQBannerResponse) : ASQCategoryState()

    data class GetCategoriesState(val categoryResponse: ASQCategoryResponse?) : ASQCategoryState()

    object GoToProducts : ASQCategoryState()

}
