/*
 * Sort screen view states: Loading, Failure with an optional message and a display flag, and
 * GetSort carrying the sort options.
 */
package com.telrovia.store.ui.sort.mvi

import com.telrovia.store.network.response.sort.ASQSortResponse
import com.telrovia.store.ui.mvibase.MviViewState

sealed class ASQSortState : MviViewState {
    object Loading : ASQSortState()

    data class Failure(val error: String?, val needToShow: Boolean) : ASQSortState()

    data class GetSort(val sortData: ASQSortResponse) : ASQSortState()
}
