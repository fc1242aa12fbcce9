/*
 * Hands ViewModelProvider a view model built from the stored application and controller class.
 */
package com.telrovia.store.ui.mvibase

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CustomViewModelFactor<I : MviIntent, S : MviViewState, C : MviBaseController<S>>(
    private val application: Application,
    private val controllerClass: Class<C>
) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {

        // modelClass is never consulted, so every request yields an MviAndroidViewModel typed by
        // I, S and C.
        return MviAndroidViewModel<I, S, C>(application, controllerClass) as T

    }
}
