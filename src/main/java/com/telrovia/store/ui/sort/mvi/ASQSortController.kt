/*
 * Turns sort intents into view states on an RxJava stream. execute moves work to the io scheduler
 * and sends ASQSortIntent.GetSort to getSort. getSort builds the sort response in memory from
 * string resources and makes no network call. The response has one parent group with four child
 * options, and each option pairs a label with a field code and an ASC or DESC direction.
 */
package com.telrovia.store.ui.sort.mvi

import android.app.Application
import android.content.Context
import com.telrovia.store.R
import com.telrovia.store.network.response.sort.ASQSortResponse
import com.telrovia.store.ui.mvibase.MviBaseController
import com.telrovia.store.ui.mvibase.MviIntent
import com.telrovia.store.ui.sort.ASQSortChildDataItem
import com.telrovia.store.ui.sort.ASQSortParentDataItem
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class ASQSortController : MviBaseController<ASQSortState>() {
    override fun execute(
        intent: MviIntent,
        application: Application
    ): Observable<ASQSortState> {
        // subscribeOn puts the dispatch and the resource lookups in getSort on the io scheduler.
        // flatMap lets each intent branch supply its own Observable of states.
        return Observable.just(intent).subscribeOn(Schedulers.io()).flatMap {
            when (it) {
                is ASQSortIntent.GetSort -> getSort(application)
                else -> null
            }
        }
    }

    private fun getSort(application: Application): Observable<ASQSortState> {
        // cast widens Observable<GetSort> to Observable<ASQSortState> so it matches the return
        // type of execute's flatMap.
        return Observable.just(ASQSortState.GetSort(dummyDataValueToPass(application)))
            .cast(ASQSortState::class.java)
    }

    private fun dummyDataValueToPass(context: Context): ASQSortResponse {
        val parentListData = mutableListOf<ASQSortParentDataItem>()
        val childListData = arrayListOf<ASQSortChildDataItem>()

        val positionChild =
            ASQSortChildDataItem(context.getString(R.string.sort_position), "position", "ASC")
        val nameChild =
            ASQSortChildDataItem(context.getString(R.string.sort_product_name), "name", "ASC")
        val priceLowToHighChild =
            ASQSortChildDataItem(context.getString(R.string.sort_price_low_to_high), "price", "ASC")
        // Price appears twice, and only the direction tells low-to-high (ASC) from high-to-low
        // (DESC).
        val priceHighToLowChild =
            ASQSortChildDataItem(context.getString(R.string.sort_price_high_to_low), "price", "DESC")

        childListData.add(positionChild)
        childListData.add(nameChild)
        childListData.add(priceLowToHighChild)
        childListData.add(priceHighToLowChild)

        val parentData =
            ASQSortParentDataItem(context.getString(R.string.sort_by), childListData)

        parentListData.add(parentData)

        return ASQSortResponse(parentListData)
    }
}
