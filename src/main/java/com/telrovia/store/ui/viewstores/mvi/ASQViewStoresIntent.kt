/*
 * Defines the three requests the view-stores controller handles: fetch shops for a web store, send
 * a stock check to the server, and apply a stock response to a list of stores locally.
 */
package com.telrovia.store.ui.viewstores.mvi

import com.telrovia.store.network.request.checkItemstock.CheckItemStockRequest
import com.telrovia.store.network.response.itemStock.CheckItemStock
import com.telrovia.store.network.response.store.StoreData
import com.telrovia.store.ui.mvibase.MviIntent

sealed class ASQViewStoresIntent : MviIntent {
    data class GetShops(val webStoreId: Int) : ASQViewStoresIntent()

    data class CheckItemStocks(val checkItemStockRequest: CheckItemStockRequest) : ASQViewStoresIntent()

    data class ProcessCheckItem(
        val itemStock: CheckItemStock,
        val stores: List<StoreData>,
        val itemIds: List<String>
    ) : ASQViewStoresIntent()
}
