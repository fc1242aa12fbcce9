/*
 * View states that the store controller emits: loading, a store response, a store list response,
 * or failure.
 */
package com.telrovia.store.ui.store.mvi

import com.telrovia.store.network.response.store.ASQGetStoreListResponse
import com.telrovia.store.network.response.store.ASQStoreFromServerResponse
import com.telrovia.store.ui.mvibase.MviViewState

sealed class ASQStoreState : MviViewState {

    object Loading : ASQStoreState()

    data class GetStore(val storeResponse: ASQStoreFromServerResponse) : ASQStoreState()

    /**
     * needToShow is true when the device was online when the error occurred.
     */
    data class Failure(val failureResponse: String?, val needToShow: Boolean) : ASQStoreState()

    data class GetAllStoresList(val response: ASQGetStoreListResponse) : ASQStoreState()

}
