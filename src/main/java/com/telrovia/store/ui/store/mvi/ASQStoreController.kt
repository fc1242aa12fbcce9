/*
 * Maps store intents to streams of view states for an MVI screen. Each stream emits Loading first.
 * It then emits either a state wrapping the server response or a Failure with the error message
 * and whether the device was online. Network work runs on the IO scheduler and results arrive on
 * the main thread. The single-store call retries using a counter kept on the controller.
 */
package com.telrovia.store.ui.store.mvi

import android.app.Application
import com.telrovia.store.network.ASQNewRetrofitClient
import com.telrovia.store.network.ASQRetrofitClient
import com.telrovia.store.network.request.ASQStoreListRequest
import com.telrovia.store.ui.mvibase.MviBaseController
import com.telrovia.store.ui.mvibase.MviIntent
import com.telrovia.store.utils.ASQUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ASQStoreController : MviBaseController<ASQStoreState>() {

    /**
     * Wraps the intent in a one-item stream so that the matching request stream is flattened into
     * the returned state stream.
     */
    override fun execute(intent: MviIntent, application: Application): Observable<ASQStoreState> {
        return Observable.just(intent).flatMap { incomingIntent ->
            return@flatMap when (incomingIntent) {
                is ASQStoreIntent.GetStoreIntent -> {
                    getStoreFromServer(application)
                }
                is ASQStoreIntent.GetAllStore -> getAllStoreList(application, incomingIntent.request)
                else -> null
            }
        }
    }

    /**
     * Counts the errors seen by the single-store retry. It is shared across calls, so it is reset
     * when that call starts.
     */
    var retryCount = 0

    private fun getAllStoreList(
        application: Application, request: ASQStoreListRequest
    ): Observable<ASQStoreState> {
        return ASQNewRetrofitClient.create(application)
            .getStoreList("http://203.0.113.10:80/rest/v1/getStoreList", request)
            .doOnError { }
            .map<ASQStoreState> { ASQStoreState.GetAllStoresList(it) }
            .onErrorReturn {
                // The second Failure field is true when the device had an internet connection at
                // the time of the error.
                return@onErrorReturn if (ASQUtils.isInternetOn(application))
                    ASQStoreState.Failure(it.message, true)
                else
                    ASQStoreState.Failure(it.message, false)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .startWith(ASQStoreState.Loading)
    }

    private fun getStoreFromServer(
        application: Application
    ): Observable<ASQStoreState> {
        retryCount = 0
        return ASQRetrofitClient.createServer(application)
            .getStoreServer()
            .doOnError { }
            // Requests the store again up to three times, then passes the error on
            .retryWhen {
                // The counter starts at 0, so errors at counts 0, 1 and 2 resubscribe and the
                // fourth error is passed on. The request therefore runs at most four times.
                it.flatMap { t ->
                    if (retryCount++ < 3) Observable.just(t) else Observable.error<Any>(t)
                }
            }
            .map<ASQStoreState> {
                ASQStoreState.GetStore(it)
            }
            .onErrorReturn {
                return@onErrorReturn if (ASQUtils.isInternetOn(application))
                    ASQStoreState.Failure(it.message, true)
                else
                    ASQStoreState.Failure(it.message, false)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .startWith(ASQStoreState.Loading)
    }
}
