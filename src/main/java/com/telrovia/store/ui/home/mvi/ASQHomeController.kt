/*
 * Turns home-screen intents into streams of ASQHomeState for an MVI view. execute matches the
 * intent type and hands it to one private method. Each method calls a Retrofit service from
 * ASQRetrofitClient, maps the response into a success state and turns an upstream error into a
 * failure state, so the stream completes instead of ending in onError. Work runs on the RxJava io
 * scheduler and results arrive on the Android main thread. The cart, filter-attribute and profile
 * calls share retryCount and send errors through retry, which logs in again with stored
 * credentials on a 401 and saves the new token before the call is resubscribed.
 */
package com.telrovia.store.ui.home.mvi

import android.app.Application

import com.telrovia.store.R
import com.telrovia.store.app.ASQAttributesConstants
import com.telrovia.store.app.ASQConstants
import com.telrovia.store.model.ASQCategoryItem
import com.telrovia.store.network.ASQAPIConstants
import com.telrovia.store.network.ASQRetrofitClient
import com.telrovia.store.network.request.ASQVersionCheckRequest
import com.telrovia.store.network.request.login.ASQLoginRequest
import com.telrovia.store.ui.mvibase.MviBaseController
import com.telrovia.store.ui.mvibase.MviIntent
import com.telrovia.store.utils.AESHelper
import com.telrovia.store.utils.ASQCountryConstants
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ASQHomeController : MviBaseController<ASQHomeState>() {

    /**
     * Shared by every retrying call on this controller: getCart, getCartUser, getCartGuest,
     * getFilterAttributes and getProfile set it to 0, and their retryWhen handlers read and raise
     * it. A retryWhen handler runs once per subscription, so it checks this value once. The limit
     * on repeated attempts within one subscription comes from the counter inside retry.
     */
    var retryCount = 0

    /**
     * Starts from a single-item stream of the intent on the io scheduler and flatMaps it into the
     * stream of the matched handler. The caller sees the states that handler emits; execute adds
     * none of its own.
     */
    override fun execute(intent: MviIntent, application: Application): Observable<ASQHomeState> {
        return Observable.just(intent)
                .subscribeOn(Schedulers.io())
                .flatMap {
                    when (it) {
                        is ASQHomeIntent.GetCategoryIntent -> getCategories(application, it.categoryMap)
                        is ASQHomeIntent.GetProductLineIntent -> getProductLine(application, it.depth, it.rootCategoryId)
                        is ASQHomeIntent.GetCurrency -> getCurrency(application)
                        is ASQHomeIntent.GetBannerIntent -> getBanner(application, it.webStoreViewId)
                        is ASQHomeIntent.GoToProductIntent -> clickCategory(application, it.category, it.type)
                        is ASQHomeIntent.FilterAttributes -> getFilterAttributes(application)
                        is ASQHomeIntent.GetFilterOptionsIntent -> getFilterOptions(application, it.attributeCode)
                        is ASQHomeIntent.GetStoreIntent -> getStoreFromServer(application)
                        is ASQHomeIntent.GetCart -> getCart(application)
                        is ASQHomeIntent.GetCountry -> getCountry(application)
                        is ASQHomeIntent.VersionCheck -> versionCheck(application, it.versionCheckRequest)
                        is ASQHomeIntent.GetProfileIntent -> getProfile(application)
                        is ASQHomeIntent.GetAppLinkProduct -> getApplinkProduct(application, it.productMap)
                        else -> null
                    }
                }
    }

    /**
     * Product Categories
     */
    private fun getCategories(application: Application, categoryMap: HashMap<String, String>): Observable<ASQHomeState> {
        // Query parameters come from the caller's map unchanged. The map step yields a concrete
        // subtype, and cast widens the stream to ASQHomeState so onErrorReturn can substitute
        // Failure, which is a different subtype.
        return ASQRetrofitClient.create(application)
                .getCategories(categoryMap)
                .doOnError { }
                .map {
                    ASQHomeState.GetCategories(it)
                }.cast(ASQHomeState::class.java)
                .onErrorReturn {
                    // An upstream network or parse error becomes a Failure with a message from
                    // ASQUtils, so the stream ends with this state instead of onError.
                    ASQHomeState.Failure(ASQUtils.getErrorMessage(application, it), true)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * Product Line
     */
    private fun getProductLine(application: Application, depth: Int? = null, rootCategoryId: Int? = null): Observable<ASQHomeState> {
        // Calls getCategories by depth and rootCategoryId instead of by a query map. Both are
        // nullable and default to null, and execute passes the intent's values.
        return ASQRetrofitClient.create(application)
                .getCategories(depth, rootCategoryId)
                .doOnError { }
                .map {
                    // Wrapped as GetProductLineState, so the view can tell this result apart from
                    // GetCategories even though both come from getCategories.
                    ASQHomeState.GetProductLineState(it)
                }.cast(ASQHomeState::class.java)
                .onErrorReturn {
                    ASQHomeState.Failure(ASQUtils.getErrorMessage(application, it), true)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * Currency
     */
    private fun getCurrency(application: Application): Observable<ASQHomeState> {
        // Same map, cast and error pattern as getCategories, with no request parameters.
        return ASQRetrofitClient.create(application)
                .getCurrency()
                .doOnError { }
                .map {
                    ASQHomeState.GetCurrency(it)
                }.cast(ASQHomeState::class.java)
                .onErrorReturn {
                    ASQHomeState.Failure(ASQUtils.getErrorMessage(application, it), true)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * Banner
     */
    private fun getBanner(application: Application, webStoreViewId: Int): Observable<ASQHomeState> {
        // Built with createServer rather than create, the same factory used by getStoreFromServer
        // and versionCheck. The banner is selected by webStoreViewId.
        return ASQRetrofitClient.createServer(application)
                .getBanner(webStoreViewId)
                .doOnError { }
                .map {
                    ASQHomeState.GetBanner(it)
                }.cast(ASQHomeState::class.java)
                .onErrorReturn {
                    ASQHomeState.Failure(ASQUtils.getErrorMessage(application, it), true)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * Category
     */
    private fun clickCategory(application: Application, category: ASQCategoryItem, type: String): Observable<ASQHomeState> {
        // The query map is built by ASQConstants.categoryMap from the clicked category's id.
        // startWith puts Loading first, so a subscriber sees Loading and then either GoToProduct
        // or Failure.
        return ASQRetrofitClient.create(application)
                .getCategories(ASQConstants.categoryMap.invoke(category.id))
                .doOnError { }
                .map {
                    // GoToProduct carries the tapped category and type through unchanged alongside
                    // the response, so the view does not need to hold them while the request runs.
                    ASQHomeState.GoToProduct(category, it, type)
                }.cast(ASQHomeState::class.java)
                .onErrorReturn {
                    ASQHomeState.Failure(ASQUtils.getErrorMessage(application, it), true)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .startWith(ASQHomeState.Loading)
    }

    /**
     * Get Cart
     */
    private fun getCart(application: Application): Observable<ASQHomeState> {
        // Resets the shared counter, then picks the path by the stored user token. A non-blank
        // token selects the logged-in cart; a null, empty or whitespace-only token selects the
        // guest cart.
        retryCount = 0
        return if (!ASQPreference.getUserToken(application).isNullOrBlank()) {
            getCartUser(application)
        } else {
            getCartGuest(application)
        }
    }

    /**
     * Get Cart
     */
    private fun getCartUser(application: Application): Observable<ASQHomeState> {
        retryCount = 0
        // Errors pass through retryWhen before onErrorReturn sees them. Example: three failures in
        // a row each lead to a resubscription, and a fourth failure reaches onErrorReturn.
        return ASQRetrofitClient.create(application, true)
                .getCart()
                .doOnError { }
                .retryWhen { error ->
                    return@retryWhen if (retryCount < 3) {
                        retryCount++
                        retry(application, error, ASQRetrofitClient.create(application, true).getCart())
                    } else {
                        // When the counter check fails, each incoming error is turned into a
                        // terminal error, so the first failure ends the stream without
                        // resubscribing.
                        error.flatMap { Observable.error<Throwable>(it) }
                    }
                }
                .map {
                    ASQHomeState.GetCart(it)
                }.cast(ASQHomeState::class.java)
                .onErrorReturn {
                    val errorData = ASQUtils.getErrorData(application, it)
                    // On NOT_FOUND the saved cart id is set to null, so later cart calls do not
                    // read the old id.
                    if (errorData?.errorCode == ASQAPIConstants.NOT_FOUND) {
                        ASQPreference.saveCartId(application, null)
                    }
                    // FailureData keeps the parsed error object rather than only a message. This
                    // cart path passes false as the second argument, where most other failures
                    // here pass true.
                    ASQHomeState.FailureData(errorData, false)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * Get Cart
     */
    private fun getCartGuest(application: Application): Observable<ASQHomeState> {
        retryCount = 0
        // The guest cart is looked up by the stored cart id, with a fallback when none is saved.
        return ASQRetrofitClient.create(application, false)
                .getCartGuest(ASQPreference.getCartId(application) ?: "")
                .doOnError { }
                .retryWhen { error ->
                    return@retryWhen if (retryCount < 3) {
                        retryCount++
                        retry(application, error, ASQRetrofitClient.create(application, false).getCartGuest(ASQPreference.getCartId(application) ?: ""))
                    } else {
                        error.flatMap { Observable.error<Throwable>(it) }
                    }
                }
                .map {
                    ASQHomeState.GetCart(it)
                }.cast(ASQHomeState::class.java)
                .onErrorReturn {
                    val errorData = ASQUtils.getErrorData(application, it)
                    // Unlike getCartUser, a NOT_FOUND here leaves the saved cart id in place.
                    ASQHomeState.FailureData(errorData, false)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     *Filter Attributes
     */
    private fun getFilterAttributes(application: Application): Observable<ASQHomeState> {
        retryCount = 0
        // The search criteria come from ASQAttributesConstants.filterSearchCriteria. A 401 goes
        // through the same re-login path as the cart and profile calls.
        return ASQRetrofitClient.create(application)
                .getFilterAttributes(ASQAttributesConstants.filterSearchCriteria)
                .retryWhen { error ->
                    return@retryWhen if (retryCount < 3) {
                        retryCount++
                        retry(application, error, ASQRetrofitClient.create(application).getFilterAttributes(ASQAttributesConstants.filterSearchCriteria))
                    } else {
                        error.flatMap { Observable.error<Throwable>(it) }
                    }
                }
                .doOnError { }
                .map {
                    // The response is stored under the key filters, and the emitted state carries
                    // no data. Consumers must read the saved filters after they receive
                    // FilterAttributes.
                    ASQAttributesConstants.saveFilter(application, it, "filters")
                    ASQHomeState.FilterAttributes
                }.cast(ASQHomeState::class.java)
                .onErrorReturn {
                    ASQHomeState.Failure(ASQUtils.getErrorMessage(application, it), true)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     *Filter Options
     */
    private fun getFilterOptions(application: Application, attributeCode: String): Observable<ASQHomeState> {
        // No Retrofit client is built here; the options for attributeCode come from
        // ASQAttributesConstants.getProductAttributes.
        return ASQAttributesConstants.getProductAttributes(application, attributeCode)
                .doOnError { }
                .map {
                    // The returned list is copied into a new ArrayList for the state.
                    ASQHomeState.GetFilterOptionsState(ArrayList(it))
                }.cast(ASQHomeState::class.java)
                .onErrorReturn {
                    ASQHomeState.Failure(ASQUtils.getErrorMessage(application, it), true)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * Store
     */
    private fun getStoreFromServer(application: Application): Observable<ASQHomeState> {
        // Failures here use the throwable's own message instead of ASQUtils.getErrorMessage, and
        // they pass false as the second argument.
        return ASQRetrofitClient.createServer(application)
                .getStoreServer()
                .doOnError { }
                .map {
                    ASQHomeState.GetStore(it)
                }.cast(ASQHomeState::class.java)
                .onErrorReturn {
                    if (ASQUtils.isInternetOn(application)) {
                        ASQHomeState.Failure(it.message, false)
                    } else {
                        ASQHomeState.Failure(it.message, false)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * Country
     */
    private fun getCountry(application: Application): Observable<ASQHomeState> {
        return ASQRetrofitClient.create(application)
                .getCountries()
                .doOnError { }
                .map {
                    // Countries are saved through ASQCountryConstants before the state is emitted,
                    // so the saved list is written by the time the view handles GetCountry.
                    ASQCountryConstants.saveCountry(application, it)
                    ASQHomeState.GetCountry(it)
                }.cast(ASQHomeState::class.java)
                .onErrorReturn {
                    ASQHomeState.Failure(ASQUtils.getErrorMessage(application, it), true)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * Version Check
     */
    private fun versionCheck(application: Application, versionCheckRequest: ASQVersionCheckRequest): Observable<ASQHomeState> {
        // The request object is sent as given. Loading is emitted first through startWith, then
        // VersionCheck, or Failure with the raw throwable message.
        return ASQRetrofitClient.createServer(application)
                .versionCheck(versionCheckRequest)
                .doOnError { }
                .map {
                    ASQHomeState.VersionCheck(it)
                }.cast(ASQHomeState::class.java)
                .onErrorReturn {
                    if (ASQUtils.isInternetOn(application)) {
                        ASQHomeState.Failure(it.message, false)
                    } else {
                        ASQHomeState.Failure(it.message, false)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .startWith(ASQHomeState.Loading)
    }

    /**
     * Profile
     */
    private fun getProfile(application: Application): Observable<ASQHomeState> {
        // Uses the same retry path as the cart calls, so a 401 from getProfile triggers a fresh
        // login with stored credentials before the call is resubscribed.
        retryCount = 0
        return ASQRetrofitClient.create(application, true)
                .getProfile()
                .doOnError { }
                .retryWhen { error ->
                    return@retryWhen if (retryCount < 3) {
                        retryCount++
                        retry(application, error, ASQRetrofitClient.create(application, true).getProfile())
                    } else {
                        error.flatMap { Observable.error<Throwable>(it) }
                    }
                }
                .map {
                    ASQHomeState.GetProfile(it)
                }.cast(ASQHomeState::class.java)
                .onErrorReturn {
                    // Error states are chosen in order: offline gives the no_internet message, an
                    // online UNAUTHORIZED gives Logout, and any other online error gives
                    // FailureData. A 401 gets here only after retry stops resubscribing.
                    if (ASQUtils.isInternetOn(application)) {
                        val errorData = ASQUtils.getErrorData(application, it)
                        if (errorData != null && ASQAPIConstants.UNAUTHORIZED == errorData.errorCode) {
                            ASQHomeState.Logout
                        } else {
                            ASQHomeState.FailureData(errorData, true)
                        }
                    } else {
                        ASQHomeState.Failure(application.resources.getString(R.string.no_internet), true)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * Logs in again on 401, then retries the API; after three retries the next error ends it
     */
    private fun retry(application: Application, errors: Observable<Throwable>,
                      currentApiObservable: Observable<*>): Observable<*> {
        // Counts the errors seen by this retry stream, separately from retryCount. Example:
        // failures one, two and three set retries to 1, 2 and 3, and each emits a retry signal.
        // The fourth sets retries to 4, which is over 3, so that throwable ends the stream.
        var retries = 0
        // Each item emitted downstream of this flatMap makes retryWhen resubscribe the API call,
        // and an emitted error stops retrying.
        return errors.flatMap { throwable ->
            if (++retries > 3) return@flatMap Observable.error<Any?>(throwable)
            val errorData = ASQUtils.getErrorData(application, throwable)
            // When the device is offline, the message on the parsed error object is replaced with
            // the no_internet string.
            if (!ASQUtils.isInternetOn(application) && errorData != null) {
                errorData.errorMessage = application.resources.getString(R.string.no_internet)
            }
            // The stored password is decrypted with the stored key when a 401 needs it. If either
            // is missing, an empty string is passed to the decryptor.
            val loginRequest by lazy { ASQLoginRequest(ASQPreference.getUserEmail(application), AESHelper.getDecryptedPassword(ASQPreference.getUserPassword(application)
                    ?: "", ASQPreference.getEncryptionKey(application) ?: "")) }
            // Only a 401 triggers a fresh login. Every other error goes straight to the retry
            // signal.
            if (errorData?.errorCode == ASQAPIConstants.UNAUTHORIZED) {
                // The login response becomes the retry signal. If the login call itself fails,
                // flatMap forwards that error and the whole stream ends with it.
                ASQRetrofitClient.create(application).login(loginRequest)
            } else {
                // A non-401 error is re-emitted as the signal itself, so it also causes a
                // resubscription until the count runs out.
                Observable.just(throwable)
            }
        }.flatMap {
            // Only a String item is treated as a new token, and it is saved as both the API token
            // and the user token. A throwable passed through for a non-401 error is forwarded
            // without saving anything.
            if (it is String) {
                ASQPreference.saveApiToken(application, it)
                ASQPreference.saveUserToken(application, it)
            }
            // Whatever arrives is emitted unchanged, because retryWhen only needs an item to
            // trigger the resubscription.
            Observable.just(it)
        }
    }

    /**
     * App link product
     */
    private fun getApplinkProduct(application: Application, productMap: HashMap<String, String>): Observable<ASQHomeState> {
        // The product is looked up with the caller's query map from the app-link intent. Loading
        // is emitted first through startWith.
        return ASQRetrofitClient.create(application)
                .getProduct(productMap)
                .doOnError { }
                .map {
                    ASQHomeState.GetApplinkProduct(it)
                }.cast(ASQHomeState::class.java)
                .onErrorReturn {
                    // Connectivity is checked before the error is parsed. No connection gives
                    // no_internet, NOT_FOUND gives ProductNotFound, and any other error gives
                    // FailureData.
                    if (!ASQUtils.isInternetOn(application)) {
                        ASQHomeState.Failure(application.getString(R.string.no_internet), true)
                    } else {
                        val errorData = ASQUtils.getErrorData(application, it)
                        if (errorData?.errorCode == ASQAPIConstants.NOT_FOUND) {
                            ASQHomeState.ProductNotFound
                        } else {
                            ASQHomeState.FailureData(errorData, true)
                        }
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .startWith(ASQHomeState.Loading)
    }
}
