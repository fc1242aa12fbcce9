/*
 * Intents that request the server store or, with a request body, the store list.
 */
package com.telrovia.store.ui.store.mvi

import com.telrovia.store.network.request.ASQStoreListRequest
import com.telrovia.store.ui.mvibase.MviIntent

sealed class ASQStoreIntent : MviIntent {
    object GetStoreIntent : ASQStoreIntent()
    data class GetAllStore(val request: ASQStoreListRequest) : ASQStoreIntent()
}
