/*
 * Turns each products-screen intent into a stream of ASQProductsState values for an MVI view.
 * execute takes the intent on an io thread and hands it to one private method per intent type.
 * Each method builds a Retrofit or attribute-lookup Observable and maps its result to a success
 * state. onErrorReturn turns a failure into a Failure, FailureData, Logout or ProductNotFound
 * state, so the screen receives a state instead of an error. The cart-creation and wish-list calls
 * wrap their request in retryWhen, using the shared retryCount field and the retry helper, which
 * logs in again on a 401 before the call is repeated.
 */
package com.telrovia.store.ui.products.mvi

import android.app.Application
import com.telrovia.store.R
import com.telrovia.store.app.ASQAttributesConstants
import com.telrovia.store.network.ASQAPIConstants
import com.telrovia.store.network.ASQRetrofitClient
import com.telrovia.store.network.request.cart.ASQAddToCartRequest
import com.telrovia.store.network.request.login.ASQLoginRequest
import com.telrovia.store.network.request.wish_list.ASQAddToWishListRequest
import com.telrovia.store.network.response.products.ASQProductsItem
import com.telrovia.store.network.response.wishlist.Item
import com.telrovia.store.ui.mvibase.MviBaseController
import com.telrovia.store.ui.mvibase.MviIntent
import com.telrovia.store.utils.AESHelper
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

/**
 * Apart from retryCount, the class holds no state, so every intent gets a new, independent
 * Observable chain built from the Application it is given.
 */
class ASQProductsController : MviBaseController<ASQProductsState>() {

    /**
     * Shared by every retrying chain on this instance. Each retrying method sets it to 0 before it
     * builds its chain. When the chain is subscribed, the retryWhen handler reads it. Below 3, the
     * handler increments it and returns retry's notification stream. Otherwise each error is
     * rethrown, so no resubscription happens.
     */
    var retryCount = 0

    /**
     * Wraps the intent in a one-item Observable subscribed on the io scheduler, then flatMaps it
     * to the stream of the matching private method. A new intent type needs a branch here before
     * it produces any state.
     */
    override fun execute(
        intent: MviIntent,
        application: Application
    ): Observable<ASQProductsState> {
        // Because of subscribeOn here, the dispatch and any synchronous setup inside the chosen
        // method, such as the token reads in addToCart, run on io rather than on the caller's
        // thread.
        return Observable.just(intent).subscribeOn(Schedulers.io())
            .flatMap {
                when (it) {
                    is ASQProductsIntent.GetProduct -> getProducts(application, it.productMap)
                    is ASQProductsIntent.AddToCart -> addToCart(
                        application, it.cartId, it.request, it.product
                    )
                    is ASQProductsIntent.GetProductDetails -> getProductDetails(
                        application, it.sku
                    )
                    is ASQProductsIntent.GetConfigProduct -> getConfigProductChild(
                        application, it.product
                    )
                    is ASQProductsIntent.GetAppLinkProduct -> getApplinkProduct(
                        application, it.productMap
                    )
                    is ASQProductsIntent.GetAttributes -> getAttributes(
                        application, it.attributeCode
                    )
                    is ASQProductsIntent.GetBottleTypeAttributes -> getBottleTypeAttributes(
                        application, it.attributeCode
                    )
                    is ASQProductsIntent.AddToWishListIntent -> addToWishList(
                        application, it.wishListRequest
                    )
                    is ASQProductsIntent.GetWishList -> getWishList(application)
                    is ASQProductsIntent.IsWishListed -> checkIfWishList(
                        application, it.productId
                    )
                    is ASQProductsIntent.DeleteItemFromWishList -> deleteItemFromWishList(
                        application, it.item
                    )
                    is ASQProductsIntent.GetProductReviews -> getProductsReviews(
                        application, it.productMap
                    )
                    is ASQProductsIntent.GetConfigProductAttributes -> getConfigurableAttributes(
                        application, it.attributeMap
                    )
                    is ASQProductsIntent.GetIncredients -> getIncredients(
                        application, it.incredients
                    )
                    is ASQProductsIntent.GetStoreIntent -> getStoreFromServer(application)
                    else -> null
                }
            }
    }


    /**
     * Fetches a product list for the query map and emits GetProducts with the whole response. No
     * Loading state is emitted first. Any error becomes a single Failure with the message from
     * ASQUtils.getErrorMessage and isLogout true.
     */
    private fun getProducts(
        application: Application,
        productMap: HashMap<String, String>
    ): Observable<ASQProductsState> {
        return ASQRetrofitClient.create(application).getProduct(productMap = productMap)
            .doOnError { }
            .map<ASQProductsState.GetProducts> {
                ASQProductsState.GetProducts(
                    it
                )
            }
            .cast(ASQProductsState::class.java)
            .onErrorReturn { errors ->
                val errorMessage = ASQUtils.getErrorMessage(application, errors)
                ASQProductsState.Failure(error = errorMessage, isLogout = true)
            }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    /**
     * Loads one product by SKU. startWith makes Loading the first state. After it comes either
     * GetProductDetails or exactly one error state.
     */
    private fun getProductDetails(
        application: Application,
        sku: String
    ): Observable<ASQProductsState> {
        return ASQRetrofitClient.create(application).getProductDetails(sku = sku)
            .doOnError { }
            .map<ASQProductsState.GetProductDetails> {
                ASQProductsState.GetProductDetails(
                    it
                )
            }
            .cast(ASQProductsState::class.java)
            .onErrorReturn { errors ->
                if (!ASQUtils.isInternetOn(application)) {
                    return@onErrorReturn ASQProductsState.Failure(
                        application.getString(R.string.no_internet),
                        true
                    )
                } else {
                    val errorData = ASQUtils.getErrorData(application, errors)
                    // A NOT_FOUND code becomes ProductNotFound, so the screen can handle a missing
                    // SKU apart from other failures. A null errorData falls through to FailureData
                    // with a null error.
                    if (errorData != null && errorData.errorCode == ASQAPIConstants.NOT_FOUND) {
                        return@onErrorReturn ASQProductsState.ProductNotFound
                    }
                    return@onErrorReturn ASQProductsState.FailureData(
                        error = errorData, isLogout = true
                    )
                }
            }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .startWith(ASQProductsState.Loading)
    }

    /**
     * Loads the product's details by SKU. When the details list configurable_product_links, the
     * children are then fetched by the parent SKU and attached before the response is emitted.
     * Example: a non-empty links list costs two calls, and a null or empty list costs one.
     * product.sku must not be null, because it is read with !!.
     */
    private fun getConfigProductChild(
        application: Application,
        product: ASQProductsItem
    ): Observable<ASQProductsState> {
        return ASQRetrofitClient.create(application).getProductDetails(sku = product.sku!!)
            .doOnError { }
            .flatMap { response ->
                if (response.extension_attributes?.configurable_product_links?.isNotEmpty() == true) {
                    ASQRetrofitClient.create(application)
                        .getConfigProductChild(parentSku = response.sku!!).flatMap {
                            // The children are stored on the same response object, so the emitted
                            // GetConfigProduct carries the parent together with its childProducts.
                            response.childProducts = it
                            Observable.just(response)
                        }
                } else {
                    Observable.just(response)
                }
            }
            .map<ASQProductsState.GetConfigProduct> {
                ASQProductsState.GetConfigProduct(
                    it
                )
            }
            .cast(ASQProductsState::class.java)
            .onErrorReturn { errors ->
                if (!ASQUtils.isInternetOn(application)) {
                    return@onErrorReturn ASQProductsState.Failure(
                        application.getString(R.string.no_internet),
                        true
                    )
                } else {
                    val errorData = ASQUtils.getErrorData(application, errors)
                    if (errorData != null && errorData.errorCode == ASQAPIConstants.NOT_FOUND) {
                        return@onErrorReturn ASQProductsState.ProductNotFound
                    }
                    return@onErrorReturn ASQProductsState.FailureData(
                        error = errorData, isLogout = true
                    )
                }
            }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .startWith(ASQProductsState.Loading)
    }

    /**
     * Resolves an app link to one product. It searches with productMap and uses the first match. A
     * configurable match gets its children fetched and attached. Any other type is reloaded
     * through getProductDetails. Both paths end as GetConfigProduct, with Loading emitted first.
     */
    private fun getApplinkProduct(
        application: Application,
        productMap: HashMap<String, String>
    ): Observable<ASQProductsState> {
        return ASQRetrofitClient.create(application).getProduct(productMap = productMap)
            .doOnError { }
            .flatMap {
                val items = it.items
                var product: ASQProductsItem? = null
                // (items?.size ?: 0) makes a null items list behave like an empty one, so both
                // lead to the no-products error below.
                if ((items?.size ?: 0) > 0) {
                    // Only the first item is used; any further matches are ignored.
                    product = it.items!![0]!!
                    // equals with ignoreCase true, so "Configurable" or "CONFIGURABLE" also takes
                    // the children path.
                    if (product.type_id.equals("configurable", true)) {
                        ASQRetrofitClient.create(application)
                            .getConfigProductChild(parentSku = product.sku!!).flatMap {
                                product.childProducts = it
                                Observable.just(product)
                            }
                        } else {
                        ASQRetrofitClient.create(application).getProductDetails(sku = product.sku ?: "")
                    }
                } else {
                    // The empty result is raised as Observable.error, which keeps it inside the
                    // chain. onErrorReturn then maps it like any other failure instead of the
                    // stream breaking.
                    Observable.error(Throwable(application.getString(R.string.no_products_available)))
                }
            }
            .map<ASQProductsState.GetConfigProduct> {
                ASQProductsState.GetConfigProduct(
                    it
                )
            }
            .cast(ASQProductsState::class.java)
            .onErrorReturn { errors ->
                if (!ASQUtils.isInternetOn(application)) {
                    return@onErrorReturn ASQProductsState.Failure(
                        application.getString(R.string.no_internet),
                        true
                    )
                } else {
                    val errorData = ASQUtils.getErrorData(application, errors)
                    if (errorData != null && errorData.errorCode == ASQAPIConstants.NOT_FOUND) {
                        return@onErrorReturn ASQProductsState.ProductNotFound
                    }
                    return@onErrorReturn ASQProductsState.FailureData(
                        error = errorData, isLogout = true
                    )
                }
            }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .startWith(ASQProductsState.Loading)
    }

    /**
     * Picks one of four paths from two facts: whether a cart id was given and whether a non-blank
     * user token is stored. Example: cartId null with no token goes to createAndAddToCartGuest.
     * cartId "42" with a token goes to addToCartUser, which does not pass the id to its call.
     */
    private fun addToCart(
        application: Application,
        cartId: String?,
        cartRequest: ASQAddToCartRequest,
        product: ASQProductsItem?
    ): Observable<ASQProductsState> {
        if (cartId == null) {
            // A null token and a blank token both count as guest. The token is read twice here,
            // and the !! relies on the first read having returned non-null.
            return if (ASQPreference.getUserToken(application) == null || ASQPreference.getUserToken(
                    application
                )!!.isBlank()
            ) {
                createAndAddToCartGuest(application, cartRequest, product)
            } else {
                createAndAddToCartUser(application, cartRequest, product)
            }
        } else {
            return if (ASQPreference.getUserToken(application) == null || ASQPreference.getUserToken(
                    application
                )!!.isBlank()
            ) {
                addToCartGuest(application, cartId, cartRequest, product)
            } else {
                addToCartUser(application, cartRequest, product)
            }
        }
    }

    /**
     * Adds the item with the logged-in client. It emits AddToCartState with the product that was
     * passed in, not with the server's reply, and emits Loading first. No re-login is tried on
     * this path, and a 401 maps straight to Logout.
     */
    private fun addToCartUser(
        application: Application,
        cartRequest: ASQAddToCartRequest,
        product: ASQProductsItem?
    ): Observable<ASQProductsState> {
        return ASQRetrofitClient.create(application, isLogged = true)
            .addToCart(cartRequest)
            .doOnError { }
            .map<ASQProductsState.AddToCartState> {
                ASQProductsState.AddToCartState(
                    product
                )
            }
            .cast(ASQProductsState::class.java)
            .onErrorReturn { error ->
                if (ASQUtils.isInternetOn(application)) {
                    val errorData = ASQUtils.getErrorData(application, error)
                    if (errorData != null && ASQAPIConstants.UNAUTHORIZED == errorData.errorCode) {
                        return@onErrorReturn ASQProductsState.Logout(errorData = errorData)
                    } else if (errorData != null && errorData.errorCode == ASQAPIConstants.NOT_FOUND) {
                        // On NOT_FOUND the saved cart id is replaced with null. That failure is
                        // reported with isLogout false, while other server errors on this path use
                        // isLogout true.
                        ASQPreference.saveCartId(
                            application, null
                        )
                        return@onErrorReturn ASQProductsState.FailureData(
                            error = errorData, isLogout = false
                        )
                    } else {
                        return@onErrorReturn ASQProductsState.FailureData(
                            error = errorData, isLogout = true
                        )
                    }
                } else {
                    return@onErrorReturn ASQProductsState.Failure(
                        error = application.resources.getString(R.string.no_internet),
                        isLogout = true
                    )
                }
            }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .startWith(ASQProductsState.Loading)
    }

    /**
     * Guest variant that adds to the given cart id with the anonymous client. Only a 401 is
     * singled out. Every other server error becomes FailureData with isLogout false, and the saved
     * cart id is left unchanged.
     */
    private fun addToCartGuest(
        application: Application,
        cartId: String,
        cartRequest: ASQAddToCartRequest,
        product: ASQProductsItem?
    ): Observable<ASQProductsState> {
        return ASQRetrofitClient.create(application, isLogged = false)
            .addToCartGuest(cartId = cartId, cartRequest = cartRequest)
            .doOnError { }
            .map<ASQProductsState.AddToCartState> {
                ASQProductsState.AddToCartState(
                    product
                )
            }
            .cast(ASQProductsState::class.java)
            .onErrorReturn { error ->
                if (ASQUtils.isInternetOn(application)) {
                    val errorData = ASQUtils.getErrorData(application, error)
                    if (errorData != null && ASQAPIConstants.UNAUTHORIZED == errorData.errorCode) {
                        return@onErrorReturn ASQProductsState.Logout(errorData = errorData)
                    } else {
                        return@onErrorReturn ASQProductsState.FailureData(
                            error = errorData, isLogout = false
                        )
                    }
                } else {
                    return@onErrorReturn ASQProductsState.Failure(
                        error = application.resources.getString(R.string.no_internet),
                        isLogout = true
                    )
                }
            }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .startWith(ASQProductsState.Loading)
    }

    /**
     * Creates a cart for the logged-in user, saves its id and writes it into the request's
     * quote_id, then adds the item, so the cart exists before the add call. retryWhen sits before
     * flatMap, so it covers only the createCart call. Errors from addToCart go straight to
     * onErrorReturn. This chain sets no observeOn, unlike most methods here.
     */
    private fun createAndAddToCartUser(
        application: Application,
        cartRequest: ASQAddToCartRequest,
        product: ASQProductsItem?
    ): Observable<ASQProductsState> {
        // Set to 0 so that this chain's retryWhen check starts from zero.
        retryCount = 0
        return ASQRetrofitClient.create(application = application, isLogged = true)
            .createCart()
            .subscribeOn(Schedulers.io())
            .retryWhen { errors ->
                if (retryCount < 3) {
                    retryCount++
                    retry(
                        application, errors,
                        ASQRetrofitClient.create(
                            application = application, isLogged = true
                        ).createCart()
                    )
                } else {
                    // Once the count has reached 3, each error is passed through as an error.
                    // createCart is not repeated, and the failure reaches onErrorReturn.
                    errors.flatMap<Any>(Function { Observable.error<Any>(it) })
                }
            }
            .flatMap { cartId ->
                ASQPreference.saveCartId(application, cartId.toString())
                // quote_id must match the new cart so that the add call targets it. A null
                // cartItem skips this assignment.
                cartRequest.cartItem?.quote_id = cartId.toString()
                ASQRetrofitClient.create(application = application, isLogged = true)
                    .addToCart(cartRequest)
            }
            .subscribeOn(Schedulers.io())
            .doOnError { }
            .map<ASQProductsState.AddToCartState> { ASQProductsState.AddToCartState(product) }
            .cast(ASQProductsState::class.java)
            .onErrorReturn { errors ->
                val errorMessage = ASQUtils.getErrorMessage(application, errors)
                ASQProductsState.Failure(error = errorMessage, isLogout = true)
            }.startWith(ASQProductsState.Loading)
    }

    /**
     * Same flow as the user variant, but with the anonymous client: create a guest cart, save its
     * id, set quote_id, then add to that cart. Errors become Failure with isLogout true, and
     * Loading comes first.
     */
    private fun createAndAddToCartGuest(
        application: Application,
        cartRequest: ASQAddToCartRequest,
        product: ASQProductsItem?
    ): Observable<ASQProductsState> {
        retryCount = 0
        return ASQRetrofitClient.create(application = application, isLogged = false)
            .createCartGuest()
            .subscribeOn(Schedulers.io())
            .retryWhen { errors ->
                if (retryCount < 3) {
                    retryCount++
                    retry(
                        application, errors,
                        ASQRetrofitClient.create(
                            application = application, isLogged = false
                        ).createCartGuest()
                    )
                } else {
                    errors.flatMap<Any>(Function { Observable.error<Any>(it) })
                }
            }
            .flatMap { cartId ->
                ASQPreference.saveCartId(application, cartId.toString())
                cartRequest.cartItem?.quote_id = cartId.toString()
                // Unlike the user variant, the new id is also passed as the cartId argument of
                // addToCartGuest.
                ASQRetrofitClient.create(
                    application = application, isLogged = false
                )
                    .addToCartGuest(cartId = cartId, cartRequest = cartRequest)
            }
            .subscribeOn(Schedulers.io())
            .doOnError { }
            .map<ASQProductsState.AddToCartState> { ASQProductsState.AddToCartState(product) }
            .cast(ASQProductsState::class.java)
            .onErrorReturn { errors ->
                val errorMessage = ASQUtils.getErrorMessage(application, errors)
                ASQProductsState.Failure(error = errorMessage, isLogout = true)
            }.startWith(ASQProductsState.Loading)
    }

    /**
     * Loads the options for one attribute code through ASQAttributesConstants and emits them
     * together with that code. The screen can then tell which attribute a reply belongs to when
     * several are requested.
     */
    private fun getAttributes(
        application: Application,
        attributeCode: String
    ): Observable<ASQProductsState> {
        return ASQAttributesConstants.getProductAttributes(application, attributeCode)
            .doOnError { }
            .map<ASQProductsState.GetAttributes> {
                ASQProductsState.GetAttributes(
                    attributeCode = attributeCode, attributes = it
                )
            }
            .cast(ASQProductsState::class.java)
            .onErrorReturn { errors ->
                val errorMessage = ASQUtils.getErrorMessage(application, errors)
                ASQProductsState.Failure(error = errorMessage, isLogout = true)
            }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())

    }

    /**
     * Same lookup as getAttributes, but the result is wrapped in GetBottleTypeAttributes so the
     * screen can route it separately. Errors become Failure with isLogout true.
     */
    private fun getBottleTypeAttributes(
        application: Application,
        attributeCode: String
    ): Observable<ASQProductsState> {
        return ASQAttributesConstants.getProductAttributes(application, attributeCode)
            .map<ASQProductsState.GetBottleTypeAttributes> {
                ASQProductsState.GetBottleTypeAttributes(
                    attributeCode = attributeCode, attributes = it
                )
            }
            .cast(ASQProductsState::class.java)
            .onErrorReturn { errors ->
                val errorMessage = ASQUtils.getErrorMessage(application, errors)
                ASQProductsState.Failure(error = errorMessage, isLogout = true)
            }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    /**
     * Adds an item to the logged-in user's wish list, retrying through retry, which can log in
     * again on a 401 before it repeats the call. The request must not be null, since it is read
     * with !!. When retrying ends, a 401 becomes Logout and any other server error becomes
     * FailureData with isLogout true.
     */
    private fun addToWishList(
        application: Application, addToWishListRequest: ASQAddToWishListRequest?
    ): Observable<ASQProductsState> {
        retryCount = 0
        return ASQRetrofitClient.create(application, isLogged = true)
            .addToWishList(wishListRequest = addToWishListRequest!!)
            .doOnError { }
            .retryWhen { errors ->
                if (retryCount < 3) {
                    // The handler runs once per subscription of this chain. With retryCount just
                    // reset, this branch is taken and hands the errors to retry.
                    retryCount++
                    retry(
                        application, errors,
                        ASQRetrofitClient.create(
                            application, isLogged = true
                        ).addToWishList(addToWishListRequest!!)
                    )
                } else {
                    errors.flatMap<Any>(Function { Observable.error<Any>(it) })
                }
            }
            .map<ASQProductsState.AddToWishList> {
                ASQProductsState.AddToWishList(
                    it
                )
            }
            .cast(ASQProductsState::class.java)
            .onErrorReturn { errors ->
                if (ASQUtils.isInternetOn(application)) {
                    val errorData = ASQUtils.getErrorData(application, errors)
                    if (errorData != null && ASQAPIConstants.UNAUTHORIZED == errorData.errorCode) {
                        return@onErrorReturn ASQProductsState.Logout(errorData = errorData)
                    } else {
                        return@onErrorReturn ASQProductsState.FailureData(
                            errorData, isLogout = true
                        )
                    }
                } else {
                    return@onErrorReturn ASQProductsState.Failure(
                        error = application.resources.getString(R.string.no_internet),
                        isLogout = true
                    )
                }
            }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())

    }


    /**
     * Fetches the logged-in user's wish list with the same retry and error mapping as
     * addToWishList. It emits GetWishList on success and emits no Loading state.
     */
    private fun getWishList(
        application: Application
    ): Observable<ASQProductsState> {
        retryCount = 0
        return ASQRetrofitClient.create(application, isLogged = true)
            .getWishList()
            .doOnError { }
            .retryWhen { errors ->
                if (retryCount < 3) {
                    retryCount++
                    retry(
                        application, errors,
                        ASQRetrofitClient.create(
                            application, isLogged = true
                        ).getWishList()
                    )
                } else {
                    errors.flatMap<Any>(Function { Observable.error<Any>(it) })
                }
            }
            .map<ASQProductsState.GetWishList> {
                ASQProductsState.GetWishList(
                    it
                )
            }
            .cast(ASQProductsState::class.java)
            .onErrorReturn { errors ->
                if (ASQUtils.isInternetOn(application)) {
                    val errorData = ASQUtils.getErrorData(application, errors)
                    if (errorData != null && ASQAPIConstants.UNAUTHORIZED == errorData.errorCode) {
                        return@onErrorReturn ASQProductsState.Logout(errorData = errorData)
                    } else {
                        return@onErrorReturn ASQProductsState.FailureData(
                            errorData, isLogout = true
                        )
                    }
                } else {
                    return@onErrorReturn ASQProductsState.Failure(
                        error = application.resources.getString(R.string.no_internet),
                        isLogout = true
                    )
                }
            }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())

    }

    /**
     * Asks whether the product id is in the wish list. It uses the same retry and error mapping as
     * the other wish-list calls, but Loading is emitted first.
     */
    private fun checkIfWishList(
        application: Application, productId: Int
    ): Observable<ASQProductsState> {
        retryCount = 0
        return ASQRetrofitClient.create(application, isLogged = true)
            .checkWishList(id = productId)
            .doOnError { }
            .retryWhen { errors ->
                if (retryCount < 3) {
                    retryCount++
                    retry(
                        application, errors,
                        ASQRetrofitClient.create(
                            application, isLogged = true
                        ).checkWishList(id = productId)
                    )
                } else {
                    errors.flatMap<Any>(Function { Observable.error<Any>(it) })
                }
            }
            .map<ASQProductsState.IsWishListed> {
                ASQProductsState.IsWishListed(
                    it
                )
            }
            .cast(ASQProductsState::class.java)
            .onErrorReturn { errors ->
                if (ASQUtils.isInternetOn(application)) {
                    val errorData = ASQUtils.getErrorData(application, errors)
                    if (errorData != null && ASQAPIConstants.UNAUTHORIZED == errorData.errorCode) {
                        return@onErrorReturn ASQProductsState.Logout(errorData = errorData)
                    } else {
                        return@onErrorReturn ASQProductsState.FailureData(
                            errorData, isLogout = true
                        )
                    }
                } else {
                    return@onErrorReturn ASQProductsState.Failure(
                        error = application.resources.getString(R.string.no_internet),
                        isLogout = true
                    )
                }
            }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .startWith(ASQProductsState.Loading)
    }

    /**
     * Removes one wish-list entry by its wishlist_item_id. That id must not be null, because it is
     * read with !! both for the first call and for the call passed to retry.
     */
    private fun deleteItemFromWishList(
        application: Application, item: Item
    ): Observable<ASQProductsState> {
        retryCount = 0
        return ASQRetrofitClient.create(application, isLogged = true)
            .deleteFromWishList(wishlistDeleteId = item.wishlist_item_id!!)
            .doOnError { }
            .retryWhen { errors ->
                if (retryCount < 3) {
                    retryCount++
                    retry(
                        application, errors,
                        ASQRetrofitClient.create(
                            application, isLogged = true
                        ).deleteFromWishList(wishlistDeleteId = item.wishlist_item_id!!)
                    )
                } else {
                    errors.flatMap<Any>(Function { Observable.error<Any>(it) })
                }
            }
            .map<ASQProductsState.DeleteWishListItem> {
                ASQProductsState.DeleteWishListItem(
                    it
                )
            }
            .cast(ASQProductsState::class.java)
            .onErrorReturn { errors ->
                if (ASQUtils.isInternetOn(application)) {
                    val errorData = ASQUtils.getErrorData(application, errors)
                    if (errorData != null && ASQAPIConstants.UNAUTHORIZED == errorData.errorCode) {
                        return@onErrorReturn ASQProductsState.Logout(errorData = errorData)
                    } else {
                        return@onErrorReturn ASQProductsState.FailureData(
                            errorData, isLogout = true
                        )
                    }
                } else {
                    return@onErrorReturn ASQProductsState.Failure(
                        error = application.resources.getString(R.string.no_internet),
                        isLogout = true
                    )
                }
            }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())

    }

    /**
     * Loads the reviews for the product map and keeps only those whose status_id is 1, so
     * GetProductReviews can hold fewer entries than the server sent, or none. Example: statuses 1,
     * 2 and 1 give two reviews.
     */
    private fun getProductsReviews(
        application: Application, productMap: HashMap<String, String>
    ): Observable<ASQProductsState> {
        return ASQRetrofitClient.create(application = application)
            .getProductReviews(productMap = productMap)
            .doOnError { }
            .map {
                ASQProductsState.GetProductReviews(it.filter { it.status_id == 1 })
            }
            .cast(ASQProductsState::class.java)
            .onErrorReturn { errors ->
                val errorMessage = ASQUtils.getErrorMessage(application, errors)
                ASQProductsState.Failure(error = errorMessage, isLogout = true)
            }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    /**
     * Hands the attribute map to ASQAttributesConstants.getConfigurableAttributes and emits its
     * result as GetConfigProductAttributes. Any error becomes Failure with isLogout true.
     */
    private fun getConfigurableAttributes(
        application: Application, attributeMap: HashMap<String, HashMap<String, Any>>
    ): Observable<ASQProductsState> {
        return ASQAttributesConstants.getConfigurableAttributes(application, attributeMap)
            .doOnError { }
            .map<ASQProductsState.GetConfigProductAttributes> {
                ASQProductsState.GetConfigProductAttributes(
                    attributeMap = it
                )
            }
            .cast(ASQProductsState::class.java)
            .onErrorReturn { errors ->
                val errorMessage = ASQUtils.getErrorMessage(application, errors)
                ASQProductsState.Failure(error = errorMessage, isLogout = true)
            }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())

    }

    /**
     * Maps each key's ingredient values to ids with loadFilterAttribute, keeping every key even
     * when none of its values resolve. Example: {"a": ["x", "y"]} where only x resolves to "7"
     * gives {"a": ["7"]}. A key whose values all fail to resolve still appears with an empty list.
     */
    private fun getIncredients(
        application: Application, incredients: HashMap<String, List<String>>
    ): Observable<ASQProductsState> {
        return Observable.create<HashMap<String, ArrayList<String>>> {
            val ingrdients = HashMap<String, ArrayList<String>>()
            for ((key, value) in incredients) {
                val ingrs = ingrdients[key] as? ArrayList<String> ?: ArrayList()
                for (ingr in value) {
                    val id = ASQAttributesConstants.loadFilterAttribute(
                        application, key, ingr
                    )
                    // A value that loadFilterAttribute cannot resolve returns null and is dropped,
                    // so list sizes can shrink.
                    if (id != null) {
                        ingrs.add(id)
                    }
                }
                ingrdients[key] = ingrs
            }
            it.onNext(ingrdients)
        }
            .doOnError { }
            .map<ASQProductsState.GetIncredients> {
                // HashMap(it) copies the result into a new map for the state.
                ASQProductsState.GetIncredients(incredients = HashMap(it))
            }
            .cast(ASQProductsState::class.java)
            .onErrorReturn { errors ->
                val errorMessage = ASQUtils.getErrorMessage(application, errors)
                ASQProductsState.Failure(error = errorMessage, isLogout = true)
            }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    /**
     * Builds the notification stream that retryWhen waits on. Each item this stream emits makes
     * retryWhen resubscribe to the source call, and an error from it ends the retrying. A 401
     * first logs in again with the stored credentials. Any other error repeats the call as is.
     * After three retries the next error ends the retrying.
     */
    private fun retry(
        application: Application, errors: Observable<Throwable>, currentApiObservable: Observable<*>
    ): Observable<*> {
        // A local variable, so each call of retry, and therefore each retryWhen chain, keeps its
        // own count apart from retryCount.
        var retries = 0
        return errors.flatMap {
            // The pre-increment counts the first error as 1. Errors 1 to 3 are passed on and cause
            // resubscription. The fourth is returned as the terminal error that the source chain
            // then sees.
            if (++retries > 3) return@flatMap Observable.error<Any?>(it)
            val errorData = ASQUtils.getErrorData(application, it)
            // The no-internet text is written into this errorData only when the device is offline
            // and the error could be parsed into errorData.
            if (!ASQUtils.isInternetOn(application) && errorData != null) {
                errorData.errorMessage = application.resources.getString(R.string.no_internet)
            }

            // The stored password is decrypted with the stored encryption key when a 401 needs
            // it; a guest has none. When either value is missing, an empty string is passed in
            // its place.
            val email = ASQPreference.getUserEmail(application)
            val encryptKey = ASQPreference.getEncryptionKey(application)
            val password by lazy { AESHelper.getDecryptedPassword(
                ASQPreference.getUserPassword(application) ?: "",
                encryptKey ?: ""
            ) }

            // Only a 401 triggers the login call. All other codes, and errors that could not be
            // parsed (errorData null), go straight to the retry signal.
            if (errorData?.errorCode == ASQAPIConstants.UNAUTHORIZED) {
                // if error code is 401 will call re-login api
                ASQRetrofitClient.create(application).login(
                    loginRequest = ASQLoginRequest(
                        username = email, password = password
                    )
                )
            } else {
                // for other errors, retryWhen performs the same api call again
                Observable.just(it)
            }
        }.flatMap {
            // A String here is the token from the login call. It is saved as both the API token
            // and the user token before the call is repeated. Every emission is then passed on,
            // and retryWhen repeats the call once.
            if (it is String) {
                // after updating apiToken, retryWhen performs the same api call
                ASQPreference.saveApiToken(application, it)
                ASQPreference.saveUserToken(application, it)
            }
            Observable.just(it)
        }
    }

    /**
     * Fetches store data through the separate createServer client and emits GetStore. Failures
     * carry the Throwable's own message with isLogout false, so no logout follows from them.
     */
    private fun getStoreFromServer(application: Application): Observable<ASQProductsState> {
        return ASQRetrofitClient.createServer(application).getStoreServer()
            .doOnError { }
            .map { ASQProductsState.GetStore(it) }
            .cast(ASQProductsState::class.java)
            .onErrorReturn { errors ->
                if (ASQUtils.isInternetOn(application)) {
                    return@onErrorReturn ASQProductsState.Failure(
                        error = errors.message, isLogout = false
                    )
                } else {
                    return@onErrorReturn ASQProductsState.Failure(
                        error = errors.message, isLogout = false
                    )
                }
            }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())

    }
}
