/*
 * Lists the sort screen's intents; ASQSortController handles only GetSort.
 */
package com.telrovia.store.ui.sort.mvi

import com.telrovia.store.ui.mvibase.MviIntent

sealed class ASQSortIntent : MviIntent {
    object GetSort : ASQSortIntent()
}
