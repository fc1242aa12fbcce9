package com.telrovia.store.ui.mvibase

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

/**
 * MviAndroidViewModel<I: MviIntent, S: MviViewState, C: MviBaseController<S>>
 * Hands every intent to the controller made from [controllerClass] and emits the states it returns.
 */
open class MviAndroidViewModel<I : MviIntent, S : MviViewState, C : MviBaseController<S>>(
    application: Application,
    controllerClass: Class<C>
) : AndroidViewModel(application) {

    private val controller: C = controllerClass.newInstance()
    private val statesSubject: PublishSubject<S> = PublishSubject.create()
    private val disposables = CompositeDisposable()

    fun states(): Observable<S> = statesSubject

    /**
     * Each intent is executed by the controller at once, without waiting for the streams of
     * earlier intents; their states reach the screen on the main thread.
     */
    fun processIntents(intents: Observable<I>) {
        addToDisposable(intents.flatMap { controller.execute(it, getApplication()) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ statesSubject.onNext(it) }, { it.printStackTrace() }))
    }

    fun addToDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    fun unBind() {
        disposables.clear()
    }

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }
}
