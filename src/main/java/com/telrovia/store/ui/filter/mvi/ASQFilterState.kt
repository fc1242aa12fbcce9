/*
 * Lists the view states for the filter screen. Each state can be matched exhaustively by a when
 * over this sealed class.
 */
package com.telrovia.store.ui.filter.mvi

import com.telrovia.store.model.ASQFilterModel
import com.telrovia.store.network.response.attribute.ASQAttributeResponse
import com.telrovia.store.ui.mvibase.MviViewState

sealed class ASQFilterState : MviViewState {
    object Loading : ASQFilterState()
    object ApplyFilter : ASQFilterState()
    /**
     * Every Failure built by the filter controller sets needToShow to true.
     */
    data class Failure(val error: String?, val needToShow: Boolean) : ASQFilterState()
    /**
     * attributeCode echoes the code of the request, so a receiver can tell which attribute the
     * list belongs to.
     */
    data class GetFilter(
        val attributeCode: String?,
        val filterData: List<ASQAttributeResponse>
    ) : ASQFilterState()

    data class GetAllFilterLocal(val filters: List<ASQFilterModel>?) : ASQFilterState()

}
