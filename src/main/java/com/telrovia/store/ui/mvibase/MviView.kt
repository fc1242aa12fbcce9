package com.telrovia.store.ui.mvibase

import io.reactivex.Observable

/**
 * Marker interface representing a MVI View. A view is responsible for emitting intents and
 * rendering itself based on a given [S].
 * @param I the intent emitted by this view
 * @param S the view state emitted by the MviViewModel
 */
interface MviView<I : MviIntent, in S : MviViewState> {

    /**
     * Intents observed by the ViewModel
     */
    fun intents(): Observable<I>

    /**
     * Renders the View based on a view state.
     */
    fun render(state: S)
}
