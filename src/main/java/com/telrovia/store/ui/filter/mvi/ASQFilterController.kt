/*
 * Maps each filter intent to an observable of filter states. The possible sources are a remote
 * attribute fetch, a local attribute read, a read of all stored filters, or an immediate apply
 * signal. Both attribute paths store the fetched list with ASQAttributesConstants.saveFilter
 * before wrapping it in GetFilter. All three loaders turn an error into a Failure state, so the
 * stream ends with a state rather than an error. Their results are delivered on the Android main
 * thread.
 */
package com.telrovia.store.ui.filter.mvi

import android.app.Application
import com.telrovia.store.app.ASQAttributesConstants
import com.telrovia.store.network.ASQRetrofitClient
import com.telrovia.store.ui.mvibase.MviBaseController
import com.telrovia.store.ui.mvibase.MviIntent
import com.telrovia.store.utils.ASQUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ASQFilterController : MviBaseController<ASQFilterState>() {
    /**
     * The intent is wrapped and subscribed on the io scheduler, then the when branch picks the
     * loader; intent types other than the four listed fall to the else branch.
     */
    override fun execute(intent: MviIntent, application: Application): Observable<ASQFilterState> {
        return Observable.just(intent).subscribeOn(Schedulers.io())
            .flatMap {
            when (intent) {
                is ASQFilterIntent.GetFilter -> getAttributes(application, intent.attributeCode)
                is ASQFilterIntent.GetFilterLocal -> getAttributesLocal(
                    application,
                    intent.attributeCode
                )
                is ASQFilterIntent.ApplyFilterIntent -> applyFilter()
                is ASQFilterIntent.GetAllFilterLocal -> getAllFilterLocal(application)
                else -> null
            }
        }
    }

    /**
     * Emits ApplyFilter once with no I/O; cast widens it to the sealed parent so every branch of
     * execute yields the same type.
     */
    private fun applyFilter(): Observable<ASQFilterState> {
        return Observable.just(ASQFilterState.ApplyFilter).cast(ASQFilterState::class.java)
    }

    private fun getAttributes(
        application: Application,
        attributeCode: String
    ): Observable<ASQFilterState> {
        // Fetches the attributes for attributeCode from the network, saves them, then emits
        // GetFilter carrying that same code and list.
        return ASQRetrofitClient.create(application).getProductsAttributes(attributeCode)
            .doOnError { }.map {
                ASQAttributesConstants.saveFilter(application, it, attributeCode)
                ASQFilterState.GetFilter(
                    attributeCode,
                    it
                )
            }
            .cast(ASQFilterState::class.java)
            .onErrorReturn {
                // An error from either the fetch or the save becomes one Failure whose message
                // comes from ASQUtils, so the stream completes normally.
                val error = ASQUtils.getErrorMessage(application, it)
                ASQFilterState.Failure(
                    error,
                    true
                )
            }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

    private fun getAttributesLocal(
        application: Application,
        attributeCode: String
    ): Observable<ASQFilterState> {
        // Same path as getAttributes, but the list is read from ASQAttributesConstants instead of
        // the network and is still saved again under attributeCode.
        return ASQAttributesConstants.getProductAttributes(application, attributeCode)
            .doOnError { }.map {
                ASQAttributesConstants.saveFilter(application, it, attributeCode)
                ASQFilterState.GetFilter(
                    attributeCode,
                    it
                )
            }
            .cast(ASQFilterState::class.java)
            .onErrorReturn {
                val error = ASQUtils.getErrorMessage(application, it)
                ASQFilterState.Failure(
                    error,
                    true
                )
            }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }


    private fun getAllFilterLocal(
        application: Application
    ): Observable<ASQFilterState> {
        // Wraps all stored filter models into one GetAllFilterLocal state; unlike the attribute
        // paths it saves nothing, and errors map to Failure.
        return ASQAttributesConstants.getFilterAttributes(application)
                .doOnError { }.map { ASQFilterState.GetAllFilterLocal(it) }
                .cast(ASQFilterState::class.java)
                .onErrorReturn {
                    val error = ASQUtils.getErrorMessage(application, it)
                    ASQFilterState.Failure(error, true)
                }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
    }

}
