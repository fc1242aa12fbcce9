/*
 * Turns a password intent into a stream of view states. A ChangePassword intent sends its request
 * through the Retrofit client and emits Loading first, then either a ChangePassword state built
 * from the response or a Failure carrying a message. The request runs on the io scheduler and its
 * states are delivered on the Android main thread.
 */
package com.telrovia.store.ui.password.mvi

import android.app.Application
import com.telrovia.store.R
import com.telrovia.store.network.ASQRetrofitClient
import com.telrovia.store.network.request.register.ASQChangePasswordRequest
import com.telrovia.store.ui.mvibase.MviBaseController
import com.telrovia.store.ui.mvibase.MviIntent
import com.telrovia.store.utils.ASQUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ASQPasswordController : MviBaseController<ASQPasswordState>() {
    override fun execute(
        intent: MviIntent,
        application: Application,
    ): Observable<ASQPasswordState> {
        return Observable.just(intent)
            .flatMap {
                if (intent is ASQPasswordIntent.ChangePassword) {
                    return@flatMap changePassword(
                        application,
                        intent.changePasswordRequest
                    )
                }
                return@flatMap null
            }
    }

    private fun changePassword(
        application: Application,
        changePasswordRequest: ASQChangePasswordRequest
    ): Observable<ASQPasswordState> {
        return ASQRetrofitClient
            .create(application, true)
            .changePassword(changePasswordRequest)
            .doOnError { throwable ->

            }
            .map {
                // The response becomes the success state, and the cast below widens the stream to
                // ASQPasswordState so that onErrorReturn can emit a Failure instead.
                return@map ASQPasswordState.ChangePassword(it)
            }
            .cast(ASQPasswordState::class.java)
            .onErrorReturn {
                // Any error becomes a Failure with needToShow true: the message is parsed from the
                // error while online, or is the check-internet string when offline.
                if (ASQUtils.isInternetOn(application)) {
                    return@onErrorReturn ASQPasswordState.Failure(
                        ASQUtils.getErrorMessage(application, it), true
                    )
                } else {
                    return@onErrorReturn ASQPasswordState.Failure(
                        application.getString(R.string.check_internet_connection), true
                    )
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .startWith(ASQPasswordState.Loading)
    }
}
