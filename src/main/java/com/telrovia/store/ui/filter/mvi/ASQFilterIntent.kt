/*
 * Lists the requests the filter controller handles: apply, fetch one attribute remotely or locally
 * by code, or load every stored filter.
 */
package com.telrovia.store.ui.filter.mvi

import com.telrovia.store.ui.mvibase.MviIntent

sealed class ASQFilterIntent : MviIntent {
    object ApplyFilterIntent : ASQFilterIntent()
    data class GetFilter(val attributeCode: String) : ASQFilterIntent()
    data class GetFilterLocal(val attributeCode: String) : ASQFilterIntent()
    object GetAllFilterLocal : ASQFilterIntent()
}
