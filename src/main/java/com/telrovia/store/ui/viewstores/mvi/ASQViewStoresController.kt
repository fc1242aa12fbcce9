/*
 * Turns each view-stores intent into a stream of view states by dispatching on the intent's type
 * to one of three handlers. Every handler emits Loading first, then its result. Two handlers call
 * the server through the Retrofit client on the io scheduler and deliver on the main thread,
 * turning any network error into a Failure state. The third handler works locally: it marks each
 * given store available or not from a stock response and changes those same store objects.
 */
package com.telrovia.store.ui.viewstores.mvi

import android.app.Application
import com.telrovia.store.network.ASQRetrofitClient
import com.telrovia.store.network.request.checkItemstock.CheckItemStockRequest
import com.telrovia.store.network.response.itemStock.CheckItemStock
import com.telrovia.store.network.response.store.StoreData
import com.telrovia.store.ui.mvibase.MviBaseController
import com.telrovia.store.ui.mvibase.MviIntent
import com.telrovia.store.utils.ASQUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ASQViewStoresController : MviBaseController<ASQViewStoresState>() {
    /**
     * The intent is wrapped so flatMap can pick a handler, and that handler's whole stream,
     * Loading included, becomes the result.
     */
    override fun execute(intent: MviIntent, application: Application): Observable<ASQViewStoresState> {
        return Observable.just(intent)
            .flatMap { mviIntent ->
                when (mviIntent) {
                    is ASQViewStoresIntent.GetShops -> getShops(application, mviIntent.webStoreId)
                    is ASQViewStoresIntent.ProcessCheckItem -> processCheckItem(
                        application,
                        mviIntent.itemStock,
                        mviIntent.stores, mviIntent.itemIds
                    )
                    is ASQViewStoresIntent.CheckItemStocks -> checkItemStock(
                        application,
                        mviIntent.checkItemStockRequest
                    )
                    else -> null
                }
            }
    }

    /**
     * Emits ProcessesStoreItem with the given stores, each flagged from the stock response. Unlike
     * the network handlers, an exception here reaches the subscriber as an error rather than as a
     * Failure state.
     */
    private fun processCheckItem(
        application: Application,
        itemStock: CheckItemStock,
        stores: List<StoreData>,
        itemIds: List<String>
    ): Observable<ASQViewStoresState> {
        return Observable.create<ASQViewStoresState> { emitter ->
            val groupByStore = itemStock.data.groupBy { stockData -> stockData.store }
            try {
                // A store is available only when every stock entry reported for it has a positive status
                val storeList = stores.asSequence().map { storeData ->
                    val itemStatus = groupByStore[storeData.STORE_ID] ?: emptyList()
                    // apply changes the StoreData objects from the caller's list in place, so the
                    // emitted list holds those same objects.
                    storeData.apply {
                        val isAvailable = itemStatus.all { item ->
                            item.status
                        }
                        this.isAvailable = isAvailable
                    }
                }.toList()
                emitter.onNext(ASQViewStoresState.ProcessesStoreItem(storeList))
            } catch (e: Exception) {
                emitter.onError(e)
            }
            emitter.onComplete()
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .startWith(ASQViewStoresState.Loading)
    }

    /**
     * Sends the stock-check request and wraps the response in CheckItemStockResponse. The cast
     * widens the type so onErrorReturn can return a Failure.
     */
    private fun checkItemStock(
        application: Application,
        checkItemStockRequest: CheckItemStockRequest
    ): Observable<ASQViewStoresState> =
        ASQRetrofitClient.createServer(application).checkItemStock(checkItemStockRequest)
            .doOnError { it }
            .map { ASQViewStoresState.CheckItemStockResponse(it) }
            .cast(ASQViewStoresState::class.java)
            .onErrorReturn {
                // needToShow is true only when the internet is on at the moment the error is
                // handled.
                if (ASQUtils.isInternetOn(application)) ASQViewStoresState.Failure(it.message, true)
                else ASQViewStoresState.Failure(it.message, false)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .startWith(ASQViewStoresState.Loading)


    /**
     * Fetches the shops for the given web store ID and emits them as a GetShops state, with the
     * same error and threading handling as checkItemStock.
     */
    private fun getShops(application: Application, webStoreId: Int): Observable<ASQViewStoresState> {
        return ASQRetrofitClient.createServer(application).getShops(webStoreId)
            .doOnError { it }
            .map { ASQViewStoresState.GetShops(it) }
            .cast(ASQViewStoresState::class.java)
            .onErrorReturn {
                if (ASQUtils.isInternetOn(application)) ASQViewStoresState.Failure(it.message, true)
                else ASQViewStoresState.Failure(it.message, false)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .startWith(ASQViewStoresState.Loading)
    }
}
