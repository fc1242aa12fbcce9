/*
 * Lets the user write a review for one product, or shows the review header instead when the add
 * flag is false. initViews reads the mode, product and category from the arguments.
 * onViewModelReady then asks the profile controller for rating entities (add mode only) and for
 * the profile when no first name is stored. processState keeps the rating items for building votes
 * and writes profile data to preferences. A successful add logs analytics, returns RESULT_OK and
 * closes the hosting activity, while the submit button builds and validates a request before
 * sending it as an intent.
 */
package com.telrovia.store.ui.profile.reviews

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Toast

import butterknife.OnClick

import com.telrovia.store.R
import com.telrovia.store.model.ASQCategoryItem
import com.telrovia.store.network.request.reviews.ASQAddReviewRequest
import com.telrovia.store.network.request.reviews.Review
import com.telrovia.store.network.response.products.ASQProductsItem
import com.telrovia.store.network.response.reviews.ASQMyReviewVote
import com.telrovia.store.network.response.reviews.ASQProductRatingItemsResponse
import com.telrovia.store.network.response.user.ASQUserDataResponse
import com.telrovia.store.ui.mvibase.ASQBaseViewModelFragment
import com.telrovia.store.ui.profile.mvi.ASQProfileController
import com.telrovia.store.ui.profile.mvi.ASQProfileIntent
import com.telrovia.store.ui.profile.mvi.ASQProfileState
import com.telrovia.store.utils.ASQAnalyticsUtils
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.load
import kotlinx.android.synthetic.main.fragment_review_details.*

class ASQAddReviewsFragment :
        ASQBaseViewModelFragment<ASQProfileIntent, ASQProfileState, ASQProfileController>(
            ASQProfileController::class.java
        ) {
    private var category: ASQCategoryItem? = null
    private var product: ASQProductsItem? = null
    // Rating entities from the controller; each item becomes one vote on submit. It stays null in
    // non-add mode or until GetRatingItems arrives, which gives an empty vote list.
    private var ratingItemResponse: ASQProductRatingItemsResponse? = null
    // Defaults to add mode when the argument is absent; it picks the visible layout and decides
    // whether rating entities are fetched.
    private var isReviewAdd = true

    override fun getLayoutId(): Int = R.layout.fragment_review_details
    override fun initViews(view: View, savedInstanceState: Bundle?) {

        arguments?.let {
            isReviewAdd = it.getBoolean("IS_REVIEW_ADD", true)
            // The nullable casts leave product or category null when an extra is missing, and
            // later code guards those nulls with safe calls.
            product = it.getSerializable("PRODUCT_DATA") as ASQProductsItem?
            category = it.getSerializable("CATEGORY_DATA") as ASQCategoryItem?
        }
        // Must run after the arguments are read, since it branches on isReviewAdd and product.
        initView()
    }

    override fun onViewModelReady() {
        if (isReviewAdd)
            invokeIntent(ASQProfileIntent.GetRatingEntities)

        // The stored first name becomes the review nickname, so when it is blank the profile is
        // fetched and saved by setUserData before a submit can use it.
        if (ASQPreference.getFirstName(activityContext).isNullOrBlank())
            invokeIntent(ASQProfileIntent.GetProfileIntent)
    }

    private fun initView() {

        if (isReviewAdd) {
            addReviewLayout.visibility = View.VISIBLE
            reviewTitleLayout.visibility = View.GONE
        } else {
            addReviewLayout.visibility = View.GONE
            reviewTitleLayout.visibility = View.VISIBLE
        }

        product?.let { it ->
            productImage.load(
                activityContext,
                product?.extension_attributes?.image_url,
                R.drawable.placeholder
            )
            ASQUtils.setValueToView(reviewedItemName, it.name)
        }
    }

    override fun processState(state: ASQProfileState) {
        when (state) {
            is ASQProfileState.Loading -> {
                requestDidStart()
            }
            is ASQProfileState.Failure -> {
                if (state.needToShow) showToast(state.failureResponse)
                requestDidFinish()
            }
            is ASQProfileState.FailureData -> {
                if (state.needToShow) showToast(state.failureResponse?.errorMessage)
                requestDidFinish()
            }
            is ASQProfileState.Logout -> {
                requestDidFinish()
                logOut()
            }
            is ASQProfileState.AddReviews -> {
                ASQAnalyticsUtils.addReview(
                    activityContext, product?.sku,
                    category?.name ?: "", product?.price?.toString() ?: "",
                    ASQPreference.getCurrencyCode(activityContext) ?: ""
                )
                requestDidFinish()
                showToast(getString(R.string.review_success_message), Toast.LENGTH_LONG)
                // RESULT_OK tells the launching screen that a review was added before this
                // activity closes.
                activityContext.setResult(Activity.RESULT_OK);
                activityContext.finish()
            }

            is ASQProfileState.GetRatingItems -> {
                ratingItemResponse = state.ratingItemResponse
                requestDidFinish()
            }

            is ASQProfileState.GetProfile -> {
                requestDidFinish()
                setUserData(state.userResponse)
            }
        }
    }

    private fun setUserData(userResponse: ASQUserDataResponse?) {

        if (userResponse != null) {
            // A missing user id is saved as 0.
            ASQPreference.saveUserId(activityContext, userResponse.id ?: 0)

            ASQPreference.saveLastName(activityContext, userResponse.lastname)
            ASQPreference.saveFirstName(activityContext, userResponse.firstname)
            ASQPreference.saveUserEmail(activityContext, userResponse.email)
            userResponse.extension_attributes?.let {
                it.points_balance?.let { pointsBalance ->
                    ASQPreference.saveCustomerPointBalance(
                        activityContext, pointsBalance
                    )
                }
            }
        }
    }

    // Returns null after showing a toast when validation fails. The checks run in order (zero
    // rating, summary, description), so only the first failure is reported.
    private fun getAddReviewRequest(): ASQAddReviewRequest? {
        var hasZeroRating = false
        val request = ASQAddReviewRequest()
        val productReview = Review()
        productReview.title = ASQUtils.getValueFromView(add_review_summary)
        productReview.detail = ASQUtils.getValueFromView(add_review_description)
        val reviewList: MutableList<ASQMyReviewVote> = mutableListOf()
        // Each rating item is matched to one star bar by its code, ignoring case. toInt truncates
        // the rating, so 3.5 becomes 3 and 0.5 becomes 0, which fails the zero check. An item
        // matching none of the three codes is still added, with its value not set by this loop.
        ratingItemResponse?.items?.forEach { item ->
            val myReviewVote = ASQMyReviewVote()
            myReviewVote.rating_id = item.rating_id
            when {
                item.rating_code.equals("Quality", ignoreCase = true) -> {
                    myReviewVote.value = qualityRating.rating.toInt()
                }
                item.rating_code.equals("Price", ignoreCase = true) -> {
                    myReviewVote.value = priceRating.rating.toInt()
                }
                item.rating_code.equals("Value", ignoreCase = true) -> {

                    myReviewVote.value = valueRating.rating.toInt()
                }
            }
            reviewList.add(myReviewVote)
        }
        productReview.votes = reviewList
        // any rating left at zero stars blocks the submission
        hasZeroRating = reviewList.isNotEmpty() && reviewList.any {
            it.value == 0
        }

        when {
            // With no rating items the vote list is empty, so this check passes and the review
            // goes out with no votes.
            hasZeroRating -> {
                showToast(getString(R.string.rating_validation))
                return null
            }
            ASQUtils.getValueFromView(add_review_summary) == null -> {
                showToast(getString(R.string.please_enter_summary))
                return null
            }
            ASQUtils.getValueFromView(add_review_description) == null -> {
                showToast(getString(R.string.please_enter_review))
                return null
            }
            else -> {
                // The product id and stored first name are filled only once every check has
                // passed.
                productReview.entity_pk_value = product?.id
                productReview.nickname = ASQPreference.getFirstName(activityContext)

                request.productReview = productReview
            }
        }
        return request
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick(R.id.submitBtn)
    fun submitReviewClick() {
        // A null request means a validation toast was already shown, so no intent is sent.
        getAddReviewRequest()?.let { request ->
            invokeIntent(ASQProfileIntent.AddReviews(request))
        }
    }
}
