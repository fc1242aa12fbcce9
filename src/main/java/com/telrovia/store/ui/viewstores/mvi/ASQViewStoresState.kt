/*
 * Defines the states the view-stores controller emits. Loading comes before every result, one
 * result state matches each handler, and Failure carries a network error message.
 */
package com.telrovia.store.ui.viewstores.mvi

import com.telrovia.store.network.response.itemStock.CheckItemStock
import com.telrovia.store.network.response.shops.ASQShopResponse
import com.telrovia.store.network.response.store.StoreData
import com.telrovia.store.ui.mvibase.MviViewState

sealed class ASQViewStoresState : MviViewState {
    object Loading : ASQViewStoresState()
    data class GetShops(val shopResponse: ASQShopResponse?) : ASQViewStoresState()
    data class CheckItemStockResponse(val checkItemStock: CheckItemStock?) : ASQViewStoresState()
    data class ProcessesStoreItem(val storeData: List<StoreData>) : ASQViewStoresState()
    /**
     * needToShow records whether the internet was on when the error was caught.
     */
    data class Failure(val failureResponse: String?, val needToShow: Boolean) : ASQViewStoresState()
}
