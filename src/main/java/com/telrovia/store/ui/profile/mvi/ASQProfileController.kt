/*
 * Turns each profile-screen intent into a stream of ASQProfileState for the MVI base controller.
 * execute picks one private method by intent type, and most of those methods wrap a single
 * Retrofit call. A typical chain does four things: it retries through retryWhen and retry, maps
 * the response to a state, turns a final error into Logout on an unauthorized code or into a
 * failure state, and emits Loading first. Two intents never touch the network and only echo their
 * payload back as a state. The retryCount field is shared by every retrying method and reset at
 * the start of each one, while retry keeps its own counter and can log in again to save a fresh
 * token.
 */
package com.telrovia.store.ui.profile.mvi

import android.annotation.SuppressLint
import android.app.Application
import com.telrovia.store.R
import com.telrovia.store.model.ASQUserAddress
import com.telrovia.store.network.ASQAPIConstants
import com.telrovia.store.network.ASQRetrofitClient
import com.telrovia.store.network.request.ASQAddressRequest
import com.telrovia.store.network.request.ASQContactUsRequest
import com.telrovia.store.network.request.cart.ASQAddToCartRequest
import com.telrovia.store.network.request.login.ASQLoginRequest
import com.telrovia.store.network.request.reviews.ASQAddReviewRequest
import com.telrovia.store.network.response.products.ASQProductsItem
import com.telrovia.store.network.response.reviews.ASQMyReviewResponse
import com.telrovia.store.network.response.wishlist.Item
import com.telrovia.store.ui.mvibase.MviBaseController
import com.telrovia.store.ui.mvibase.MviIntent
import com.telrovia.store.utils.AESHelper
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Each call to execute builds a new stream for one intent. Streams built for different intents
 * share nothing in this class except retryCount.
 */
class ASQProfileController : MviBaseController<ASQProfileState>() {

    /**
     * Read only inside the retryWhen handlers, which run when a chain is subscribed. Each retrying
     * method sets it to 0, and choosing retry(...) bumps it to 1. The give-up-at-once branch is
     * therefore reached only if the field already holds 3 or more at subscription time. The limit
     * that actually caps attempts is the local counter inside retry.
     */
    var retryCount = 0

    @SuppressLint("CheckResult")
    override fun execute(
        intent: MviIntent,
        application: Application
    ): Observable<ASQProfileState> {
        // Wrapping the intent in a one-item stream and flat-mapping it lets each branch return a
        // stream with several emissions. For example, one GetProfileIntent yields Loading followed
        // by GetProfile.
        return Observable.just(intent)
            .flatMap {
                // The branch is chosen by the runtime type of the intent parameter, which is the
                // same object the flatMap receives. Any MviIntent type not listed here falls to
                // the else branch.
                when (intent) {
                    is ASQProfileIntent.GetProfileIntent -> {
                        getProfile(application)
                    }
                    is ASQProfileIntent.EditProfile -> {
                        editProfile(application, intent.editProfileRequest)
                    }
                    is ASQProfileIntent.SaveAddress -> {
                        saveAddress(application, intent.addAddressRequest)
                    }
                    is ASQProfileIntent.EditAddressIntent -> {
                        editAddress(intent.address)
                    }
                    is ASQProfileIntent.MyReviewsDetailsClickIntent -> {
                        clickReviewsDetails(intent.review)
                    }
                    is ASQProfileIntent.GetOrder -> {
                        getOrder(application, intent.orderMap)
                    }
                    is ASQProfileIntent.GetLoyaltyPointsIntent -> {
                        getPointHistory(application)
                    }
                    is ASQProfileIntent.GetWishList -> {
                        getWishList(application)
                    }
                    is ASQProfileIntent.SendContactUs -> {
                        sendContactUs(application, intent.sendContactUsRequest)
                    }
                    is ASQProfileIntent.GetRatingEntities -> {
                        getProductRatingEntities(application)
                    }
                    is ASQProfileIntent.GetMyReviewIntent -> {
                        getMyReviews(application)
                    }
                    is ASQProfileIntent.AddReviews -> {
                        addReviews(application, intent.reviewRequest)
                    }
                    is ASQProfileIntent.DeleteItemFromWishList -> {
                        deleteItemFromWishList(application, intent.item)
                    }
                    is ASQProfileIntent.AddToCart -> {
                        // The cart id decides the path inside addToCart. Null creates a cart
                        // first; any other value posts straight to the existing cart.
                        addToCart(
                            application,
                            intent.cartId,
                            intent.request,
                            intent.product
                        )
                    }
                    is ASQProfileIntent.GetCountries -> getCountries(application)
                    is ASQProfileIntent.DeleteAccount -> {
                        deleteAccount(application)
                    }
                    else -> {
                        null
                    }
                }
            }
    }

    /**
     * Emits EditAddress once, synchronously, and completes. Unlike the network methods, it has no
     * Loading state and no thread switch.
     */
    private fun editAddress(address: ASQUserAddress): Observable<ASQProfileState> {
        return Observable.just(ASQProfileState.EditAddress(address))
    }

    /**
     * Same pattern as editAddress: the chosen review is passed through unchanged inside a
     * MyReviewsDetailsClick state.
     */
    private fun clickReviewsDetails(review: ASQMyReviewResponse): Observable<ASQProfileState> {
        return Observable.just(ASQProfileState.MyReviewsDetailsClick(review))
    }


    /**
     * Emits Loading first, then either GetProfile with the response or one error state. A 401 is
     * handled in two places. retry logs in and repeats the call, up to three times. If the last
     * attempt still fails with the unauthorized code, the error state becomes Logout.
     */
    private fun getProfile(application: Application): Observable<ASQProfileState> {
        // Reset before the chain is built. The retryWhen handler below reads the field when the
        // chain is subscribed, not at this point.
        retryCount = 0
        return ASQRetrofitClient.create(application, true)
            .getProfile()
            .doOnError {
            }.retryWhen { error ->
                if (retryCount < 3) {
                    // Only this branch installs retry(...) as the handler. The else branch
                    // re-emits each error as a terminal error, so no retry happens.
                    retryCount++
                    retry(
                        application,
                        error,
                        ASQRetrofitClient.create(application, true).getProfile()
                    )
                } else error.flatMap { Observable.error<Any>(it) }
            }.map { ASQProfileState.GetProfile(it) }
            .cast(ASQProfileState::class.java)
            .onErrorReturn {
                // Connectivity is checked when the final error arrives, not when the request
                // started. Offline here always yields the no_internet string, whatever the error
                // was.
                if (ASQUtils.isInternetOn(application)) {
                    // Example: online with an UNAUTHORIZED errorCode gives Logout. Online with any
                    // other code, or with a null result from getErrorData, gives
                    // FailureData(error, true). Offline gives Failure with the no_internet text.
                    val error = ASQUtils.getErrorData(application, it)

                    if (error != null && ASQAPIConstants.UNAUTHORIZED == error.errorCode) ASQProfileState.Logout
                    else ASQProfileState.FailureData(error, true)
                } else ASQProfileState.Failure(
                    application.resources.getString(R.string.no_internet),
                    true
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .startWith(ASQProfileState.Loading)

    }

    /**
     * Sends the edited profile with the same retry and error mapping as getProfile. The same
     * request object is sent again on every retry.
     */
    private fun editProfile(
        application: Application,
        editProfileRequest: ASQAddressRequest
    ): Observable<ASQProfileState> {
        retryCount = 0
        return ASQRetrofitClient.create(application, true)
            .editProfile(editProfileRequest)
            .doOnError { }
            .retryWhen { error ->
                if (retryCount < 3) {
                    retryCount++
                    retry(
                        application,
                        error,
                        ASQRetrofitClient.create(application, true)
                            .editProfile(editProfileRequest)
                    )
                } else error.flatMap { Observable.error<Any>(it) }
            }
            .map { ASQProfileState.EditProfile(it) }
            .cast(ASQProfileState::class.java)
            .onErrorReturn {
                if (ASQUtils.isInternetOn(application)) {
                    val error = ASQUtils.getErrorData(application, it)

                    if (error != null && ASQAPIConstants.UNAUTHORIZED == error.errorCode) ASQProfileState.Logout
                    else ASQProfileState.FailureData(error, true)
                } else ASQProfileState.Failure(
                    application.resources.getString(R.string.no_internet),
                    true
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .startWith(ASQProfileState.Loading)

    }

    /**
     * The request goes to updateAddress rather than editProfile, although it has the same type.
     * Success yields SaveAddress.
     */
    private fun saveAddress(
        application: Application,
        editProfileRequest: ASQAddressRequest
    ): Observable<ASQProfileState> {
        retryCount = 0
        return ASQRetrofitClient.create(application, true)
            .updateAddress(editProfileRequest)
            .doOnError { }
            .retryWhen { error ->
                if (retryCount < 3) {
                    retryCount++
                    retry(
                        application,
                        error,
                        ASQRetrofitClient.create(application, true)
                            .updateAddress(editProfileRequest)
                    )
                } else error.flatMap { Observable.error<Any>(it) }
            }
            .map { ASQProfileState.SaveAddress(it) }
            .cast(ASQProfileState::class.java)
            .onErrorReturn {
                if (ASQUtils.isInternetOn(application)) {
                    val error = ASQUtils.getErrorData(application, it)

                    if (error != null && ASQAPIConstants.UNAUTHORIZED == error.errorCode) ASQProfileState.Logout
                    else ASQProfileState.FailureData(error, true)
                } else ASQProfileState.Failure(
                    application.resources.getString(R.string.no_internet),
                    true
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .startWith(ASQProfileState.Loading)

    }

    /**
     * Order history differs from the other loaders in three ways. It uses the one-argument client
     * factory. It emits no Loading state. Its error path yields only a Failure with
     * getErrorMessage text, never Logout.
     */
    private fun getOrder(
        application: Application,
        orderMap: Map<String, String>
    ): Observable<ASQProfileState> {
        retryCount = 0
        return ASQRetrofitClient.create(application)
            .orderHistory(orderMap).doOnError { }
            .retryWhen { error ->
                if (retryCount < 3) {
                    retryCount++
                    retry(
                        application,
                        error,
                        ASQRetrofitClient.create(application).orderHistory(orderMap)
                    )
                } else error.flatMap { Observable.error<Any>(it) }
            }
            .map { ASQProfileState.OrderHistory(it) }
            .cast(ASQProfileState::class.java)
            .onErrorReturn {
                // An unauthorized error also ends here as a plain Failure, because this branch
                // never inspects the error code.
                if (ASQUtils.isInternetOn(application))
                    ASQProfileState.Failure(ASQUtils.getErrorMessage(application, it), true)
                else ASQProfileState.Failure(
                    application.resources.getString(R.string.no_internet),
                    true
                )

            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
    }

    /**
     * Loyalty point history has the same shape as getProfile and ends in GetLoyaltyPoint.
     */
    private fun getPointHistory(application: Application): Observable<ASQProfileState> {
        retryCount = 0
        return ASQRetrofitClient.create(application, true)
            .getPointHistory()
            .doOnError {
            }.retryWhen { error ->
                if (retryCount < 3) {
                    retryCount++
                    retry(
                        application,
                        error,
                        ASQRetrofitClient.create(application, true).getPointHistory()
                    )
                } else error.flatMap { Observable.error<Any>(it) }
            }.map { ASQProfileState.GetLoyaltyPoint(it) }
            .cast(ASQProfileState::class.java)
            .onErrorReturn {
                if (ASQUtils.isInternetOn(application)) {
                    val error = ASQUtils.getErrorData(application, it)

                    if (error != null && ASQAPIConstants.UNAUTHORIZED == error.errorCode) ASQProfileState.Logout
                    else ASQProfileState.FailureData(error, true)
                } else ASQProfileState.Failure(
                    application.resources.getString(R.string.no_internet),
                    true
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .startWith(ASQProfileState.Loading)
    }


    /**
     * Like getPointHistory but without startWith. A subscriber sees only the final GetWishList or
     * error state, with no Loading before it.
     */
    private fun getWishList(application: Application): Observable<ASQProfileState> {
        retryCount = 0
        return ASQRetrofitClient.create(application, true)
            .getWishList()
            .doOnError {
            }.retryWhen { error ->
                if (retryCount < 3) {
                    retryCount++
                    retry(
                        application,
                        error,
                        ASQRetrofitClient.create(application, true).getWishList()
                    )
                } else error.flatMap { Observable.error<Any>(it) }
            }.map { ASQProfileState.GetWishList(it) }
            .cast(ASQProfileState::class.java)
            .onErrorReturn {
                if (ASQUtils.isInternetOn(application)) {
                    val error = ASQUtils.getErrorData(application, it)

                    if (error != null && ASQAPIConstants.UNAUTHORIZED == error.errorCode) ASQProfileState.Logout
                    else ASQProfileState.FailureData(error, true)
                } else ASQProfileState.Failure(
                    application.resources.getString(R.string.no_internet),
                    true
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
    }


    /**
     * Precondition: wishlist_item_id must be non-null. The first !! runs while this method builds
     * the chain, so a null id throws before any stream exists and none of the error states below
     * is emitted.
     */
    private fun deleteItemFromWishList(
        application: Application,
        item: Item
    ): Observable<ASQProfileState> {
        retryCount = 0
        return ASQRetrofitClient.create(application, true)
            .deleteFromWishList(item.wishlist_item_id!!)
            .doOnError {
            }.retryWhen { error ->
                if (retryCount < 3) {
                    retryCount++
                    retry(
                        application,
                        error,
                        ASQRetrofitClient.create(application, true).deleteFromWishList(item.wishlist_item_id!!)
                    )
                } else error.flatMap { Observable.error<Any>(it) }
            }.map { ASQProfileState.DeleteItemApi(it) }
            .cast(ASQProfileState::class.java)
            .onErrorReturn {
                if (ASQUtils.isInternetOn(application)) {
                    val error = ASQUtils.getErrorData(application, it)

                    if (error != null && ASQAPIConstants.UNAUTHORIZED == error.errorCode) ASQProfileState.Logout
                    else ASQProfileState.FailureData(error, true)
                } else ASQProfileState.Failure(
                    application.resources.getString(R.string.no_internet),
                    true
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .startWith(ASQProfileState.Loading)
    }

    /**
     * Success maps to AddToCartState carrying the product passed in, not anything read from the
     * response. The caller gets back the same item it asked to add, or null if none was given.
     */
    private fun addToCart(
        application: Application,
        cartId: String?,
        cartRequest: ASQAddToCartRequest,
        product: ASQProductsItem?
    ): Observable<ASQProfileState> {
        // Reset here, and again inside createAndAddToCart when that path is taken.
        retryCount = 0
        // Example: cartId null goes to createAndAddToCart. cartId "42" sends cartRequest as given
        // to addToCart, and this method leaves its quote id untouched.
        if (cartId == null) {
            return createAndAddToCart(application, cartRequest, product)
        } else {
            return ASQRetrofitClient.create(application, true)
                .addToCart(cartRequest).doOnError {
                }
                .retryWhen { error ->
                    if (retryCount < 3) {
                        retryCount++
                        retry(
                            application,
                            error,
                            ASQRetrofitClient.create(application, true).addToCart(cartRequest)
                        )
                    } else error.flatMap { Observable.error<Any>(it) }
                }
                .map {
                    ASQProfileState.AddToCartState(product)
                }.cast(ASQProfileState::class.java)
                .onErrorReturn {
                    if (ASQUtils.isInternetOn(application)) {
                        val error = ASQUtils.getErrorData(application, it)

                        if (error != null && ASQAPIConstants.UNAUTHORIZED == error.errorCode) ASQProfileState.Logout
                        else ASQProfileState.FailureData(error, true)
                    } else ASQProfileState.Failure(
                        application.resources.getString(R.string.no_internet),
                        true
                    )
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .startWith(ASQProfileState.Loading)
        }
    }

    /**
     * Chains two calls: create a cart, then add to it. Only createCart is wrapped in retryWhen. A
     * failure in the following addToCart goes straight to onErrorReturn without a login or resend.
     */
    @SuppressLint("CheckResult")
    private fun createAndAddToCart(
        application: Application,
        cartRequest: ASQAddToCartRequest,
        product: ASQProductsItem?
    ): Observable<ASQProfileState> {
        retryCount = 0
        return ASQRetrofitClient.create(application, true)
            .createCart().subscribeOn(Schedulers.io()).retryWhen { error ->
                if (retryCount < 3) {
                    retryCount++
                    retry(
                        application,
                        error,
                        ASQRetrofitClient.create(application, true).createCart()
                    )
                } else error.flatMap { Observable.error<Any>(it) }
            }.flatMap {
                // The created cart's response is stored as the cart id through toString(). This
                // happens before the add request, so the id stays saved even if adding then fails.
                ASQPreference.saveCartId(application, it.toString())
                // The caller's request object is changed in place: its item gets the new id as
                // quote_id before it is sent. If cartItem is null, nothing is set and the request
                // goes out unchanged.
                cartRequest.cartItem?.quote_id = it.toString()

                // The result of this inner call is what the map below turns into AddToCartState.
                // The cart-creation response itself is never emitted as a state.
                ASQRetrofitClient.create(application, true)
                    .addToCart(cartRequest)
            }
            .subscribeOn(Schedulers.io()).doOnError { }
            .map { ASQProfileState.AddToCartState(product) }
            .cast(ASQProfileState::class.java)
            .onErrorReturn {
                if (ASQUtils.isInternetOn(application)) {
                    val error = ASQUtils.getErrorData(application, it)

                    if (error != null && ASQAPIConstants.UNAUTHORIZED == error.errorCode) ASQProfileState.Logout
                    else ASQProfileState.FailureData(error, true)
                } else ASQProfileState.Failure(
                    application.resources.getString(R.string.no_internet),
                    true
                )
            }
            .startWith(ASQProfileState.Loading)
    }

    /**
     * Sent once through createServer instead of create, with no retryWhen. Like getOrder, it
     * reports errors only as Failure with getErrorMessage or no_internet text.
     */
    private fun sendContactUs(
        application: Application,
        contactUsRequest: ASQContactUsRequest
    ): Observable<ASQProfileState> {
        return ASQRetrofitClient.createServer(application)
            .sendContactUs(contactUsRequest)
            .doOnError {
            }.map { ASQProfileState.SendContactUs(it) }
            .cast(ASQProfileState::class.java)
            .onErrorReturn {
                if (ASQUtils.isInternetOn(application))
                    ASQProfileState.Failure(ASQUtils.getErrorMessage(application, it), true)
                else ASQProfileState.Failure(
                    application.resources.getString(R.string.no_internet),
                    true
                )

            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .startWith(ASQProfileState.Loading)
    }

    /**
     * Retried like getProfile but, as with getWishList, no Loading state is emitted before the
     * result.
     */
    private fun getMyReviews(application: Application): Observable<ASQProfileState> {
        retryCount = 0
        return ASQRetrofitClient.create(application, true)
            .getMyReviews()
            .doOnError {
            }.retryWhen { error ->
                if (retryCount < 3) {
                    retryCount++
                    retry(
                        application,
                        error,
                        ASQRetrofitClient.create(application, true).getMyReviews()
                    )
                } else error.flatMap { Observable.error<Any>(it) }
            }.map { ASQProfileState.GetMyReviews(it) }
            .cast(ASQProfileState::class.java)
            .onErrorReturn {
                if (ASQUtils.isInternetOn(application)) {
                    val error = ASQUtils.getErrorData(application, it)

                    if (error != null && ASQAPIConstants.UNAUTHORIZED == error.errorCode) ASQProfileState.Logout
                    else ASQProfileState.FailureData(error, true)
                } else ASQProfileState.Failure(
                    application.resources.getString(R.string.no_internet),
                    true
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
    }

    /**
     * Posts a review once with no retryWhen. An unauthorized reply therefore gets no
     * login-and-resend and, when online, maps straight to Logout.
     */
    private fun addReviews(
        application: Application,
        reviewRequest: ASQAddReviewRequest
    ): Observable<ASQProfileState> {
        return ASQRetrofitClient.create(application, true)
            .addProductReviews(reviewRequest)
            .doOnError {
            }.map { ASQProfileState.AddReviews(it) }
            .cast(ASQProfileState::class.java)
            .onErrorReturn {
                if (ASQUtils.isInternetOn(application)) {
                    val error = ASQUtils.getErrorData(application, it)

                    if (error != null && ASQAPIConstants.UNAUTHORIZED == error.errorCode) ASQProfileState.Logout
                    else ASQProfileState.FailureData(error, true)
                } else ASQProfileState.Failure(
                    application.resources.getString(R.string.no_internet),
                    true
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .startWith(ASQProfileState.Loading)
    }


    /**
     * Rating entities use the one-argument client factory and are fetched in one attempt. The
     * error mapping matches addReviews.
     */
    private fun getProductRatingEntities(application: Application): Observable<ASQProfileState> {
        return ASQRetrofitClient.create(application)
            .getProductRatingEntities()
            .doOnError {
            }.map { ASQProfileState.GetRatingItems(it) }
            .cast(ASQProfileState::class.java)
            .onErrorReturn {
                if (ASQUtils.isInternetOn(application)) {
                    val error = ASQUtils.getErrorData(application, it)

                    if (error != null && ASQAPIConstants.UNAUTHORIZED == error.errorCode) ASQProfileState.Logout
                    else ASQProfileState.FailureData(error, true)
                } else ASQProfileState.Failure(
                    application.resources.getString(R.string.no_internet),
                    true
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .startWith(ASQProfileState.Loading)
    }

    /**
     * One attempt through the one-argument factory. Loading comes first, then GetCountries or one
     * error state.
     */
    private fun getCountries(application: Application): Observable<ASQProfileState> {
        return ASQRetrofitClient.create(application)
            .getCountries()
            .doOnError {
            }.map { ASQProfileState.GetCountries(it) }
            .cast(ASQProfileState::class.java)
            .onErrorReturn { throwable ->
                if (ASQUtils.isInternetOn(application)) {
                    val error = ASQUtils.getErrorData(application, throwable)

                    if (error != null && ASQAPIConstants.UNAUTHORIZED == error.errorCode) ASQProfileState.Logout
                    else ASQProfileState.FailureData(error, true)
                } else ASQProfileState.Failure(
                    application.resources.getString(R.string.no_internet),
                    true
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .startWith(ASQProfileState.Loading)
    }

    /**
     * Account deletion is sent only once. Without retryWhen there is no login-and-resend, and an
     * unauthorized reply becomes Logout.
     */
    private fun deleteAccount(application: Application): Observable<ASQProfileState> {
        return ASQRetrofitClient.create(application, true)
            .customerDelete()
            .doOnError {
            }.map { ASQProfileState.DeleteAccount(it) }
            .cast(ASQProfileState::class.java)
            .onErrorReturn { throwable ->
                if (ASQUtils.isInternetOn(application)) {
                    val error = ASQUtils.getErrorData(application, throwable)

                    if (error != null && ASQAPIConstants.UNAUTHORIZED == error.errorCode) ASQProfileState.Logout
                    else ASQProfileState.FailureData(error, true)
                } else ASQProfileState.Failure(
                    application.resources.getString(R.string.no_internet),
                    true
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .startWith(ASQProfileState.Loading)
    }


    // On a 401 logs in again with the stored credentials and saves the new token,
    // then resubscribes to the original API call.
    private fun retry(
        application: Application,
        errors: Observable<Throwable>,
        currentApiObservable: Observable<*>
    ): Observable<*> {
        // retryWhen hands this function the stream of errors once per subscription. Each item the
        // returned stream emits makes retryWhen resubscribe to the original request, and an error
        // from it ends the chain with that error. After three retries the error is passed on.
        var retries = 0
        // Worked example: the request fails with 401 four times in a row. Errors 1 to 3 each
        // trigger a login, a token save and a resubscribe. Error 4 raises retries to 4, so it is
        // emitted as an error, and the caller's onErrorReturn maps it to that method's error
        // state.
        return errors.flatMap { error ->
            if (++retries > 3) return@flatMap Observable.error<Any?>(error)
            // Non-401 errors are not rethrown but emitted as an item through
            // Observable.just(error). Those errors, too, cause an immediate resubscribe, with no
            // delay, until the counter passes 3.
            val errorData = ASQUtils.getErrorData(application, error)

            // When the device is offline this only changes the message on the local error data.
            // The choice between logging in and retrying below depends on errorCode alone.
            if (!ASQUtils.isInternetOn(application) && errorData != null) {
                errorData.errorMessage =
                    application.resources.getString(R.string.no_internet)

            }

            // Credentials come from preferences, and the stored password is decrypted with the
            // stored encryption key when a 401 sends the login request; a guest has no key.
            val loginRequest by lazy { ASQLoginRequest(
                ASQPreference.getUserEmail(application),
                AESHelper.getDecryptedPassword(
                    ASQPreference.getUserPassword(application) ?: "",
                    ASQPreference.getEncryptionKey(application) ?: ""
                )
            ) }

            (if (errorData?.errorCode == ASQAPIConstants.UNAUTHORIZED)
                ASQRetrofitClient.create(application).login(loginRequest)
            else Observable.just(error)) as Observable<*>
        }
            .flatMap {
                // The login reply is saved only when it is a String. Any other item, such as the
                // Throwable passed on for a non-401 error, skips the saves but still triggers the
                // resubscribe.
                if (it is String) {
                    // The same value goes to both the API token and the user token preferences.
                    // Both writes finish before the emission below, so they are done before the
                    // resubscribe starts.
                    ASQPreference.saveApiToken(application, it)
                    ASQPreference.saveUserToken(application, it)
                }
                // This emission is what makes retryWhen resubscribe, so the original request runs
                // again once, with whatever token was just saved.
                Observable.just(it)
            }
    }
}
