package com.telrovia.store.ui.mvibase

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import io.reactivex.subjects.PublishSubject

/**
 * ASQBaseViewModelFragment<I: MviIntent, S: MviViewState, C: MviBaseController<S>>
 * The fragment twin of [ASQBaseViewModelActivity]: the view model is bound once the view exists.
 */
abstract class ASQBaseViewModelFragment<I : MviIntent, S : MviViewState, C : MviBaseController<S>>(
    private val controllerClass: Class<C>
) : ASQBaseFragment() {

    private lateinit var viewModel: MviAndroidViewModel<I, S, C>

    private lateinit var publishSubject: PublishSubject<I>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initViews runs first, as in the activity, then the view model is bound.
        super.onViewCreated(view, savedInstanceState)
        bindViewModel()
    }

    private fun bindViewModel() {
        publishSubject = PublishSubject.create()
        @Suppress("UNCHECKED_CAST")
        viewModel = ViewModelProviders.of(this, CustomViewModelFactor<I, S, C>(activityContext.application, controllerClass))
            .get(MviAndroidViewModel::class.java) as MviAndroidViewModel<I, S, C>
        viewModel.states().subscribe { state -> processState(state) }.let {
            viewModel.addToDisposable(it)
        }
        viewModel.processIntents(publishSubject)
        onViewModelReady()
    }

    abstract fun onViewModelReady()

    abstract fun processState(state: S)

    fun invokeIntent(intent: I) = publishSubject.onNext(intent)

    override fun onDestroyView() {
        viewModel.unBind()
        super.onDestroyView()
    }
}
