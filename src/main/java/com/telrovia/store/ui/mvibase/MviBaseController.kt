package com.telrovia.store.ui.mvibase

import android.app.Application

import io.reactivex.Observable

/**
 * Class that clients implement to define data transformations. For each [MviIntent] received,
 * the controller must return an Observable of states.
 */
abstract class MviBaseController<S : MviViewState> {
    /**
     * Each intent maps to its own stream of states, so one intent may emit several states in turn.
     */
    abstract fun execute(intent: MviIntent, application: Application): Observable<S>
}
