/*
 * Turns register-screen intents into streams of ASQRegisterState for the MVI base. execute wraps
 * the intent in a one-item Observable and flatMaps it to either the registration or the password
 * reset call. Each stream emits Loading first, then one result or failure state. The network work
 * is subscribed on the io scheduler and results arrive on the Android main thread. A null request
 * skips the network and yields one Failure with an empty message, flagged not to be shown.
 */
package com.telrovia.store.ui.register.mvi

import android.app.Application
import com.telrovia.store.R
import com.telrovia.store.network.ASQRetrofitClient
import com.telrovia.store.network.request.register.ASQForgotPasswordRequest
import com.telrovia.store.network.request.register.ASQRegisterRequest
import com.telrovia.store.ui.mvibase.MviBaseController
import com.telrovia.store.ui.mvibase.MviIntent
import com.telrovia.store.utils.ASQUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ASQRegisterController : MviBaseController<ASQRegisterState>() {

    override fun execute(
        intent: MviIntent,
        application: Application
    ): Observable<ASQRegisterState> {

        return Observable.just(intent)
            .flatMap { incomingIntent ->
                return@flatMap when (incomingIntent) {
                    is ASQRegisterIntent.Register -> register(application, incomingIntent.registerRequest)

                    is ASQRegisterIntent.ForgotPassword -> forgotPassword(application, incomingIntent.forgotPasswordRequest)

                    else -> null
                }
            }
    }

    private fun register(
        application: Application,
        registerRequest: ASQRegisterRequest?
    ): Observable<ASQRegisterState> {
        return if (registerRequest != null) {
            // map yields the Register subtype, so cast widens the stream to ASQRegisterState; this
            // lets onErrorReturn emit a Failure instead of ending the stream with an error.
            ASQRetrofitClient
                .create(application)
                .register(registerRequest)
                .doOnError { }
                .map { response -> ASQRegisterState.Register(response) }
                .cast(ASQRegisterState::class.java)
                .onErrorReturn { throwable ->
                    if (ASQUtils.isInternetOn(application)) {
                        // Online, the text comes from getErrorMessage and is flagged for display.
                        // Offline, the throwable's own message is kept but flagged hidden.
                        ASQRegisterState.Failure(ASQUtils.getErrorMessage(application, throwable), true)
                    } else {
                        ASQRegisterState.Failure(throwable.message, false)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .startWith(ASQRegisterState.Loading)
        } else Observable.just(ASQRegisterState.Failure("", false))
    }

    private fun forgotPassword(
        application: Application,
        forgotPasswordRequest: ASQForgotPasswordRequest?
    ): Observable<ASQRegisterState> {
        // A null request means the activity's own check already failed and showed a toast, so the
        // hidden Failure with an empty message only clears loading.
        return if (forgotPasswordRequest != null) {
            ASQRetrofitClient
                .create(application)
                .forgotPassword(forgotPasswordRequest)
                .doOnError { }
                .map { response -> ASQRegisterState.ForgotPassword(response) }
                .cast(ASQRegisterState::class.java)
                .onErrorReturn { throwable ->
                    val errorResponse = ASQUtils.getErrorData(application, throwable)
                    // Unlike register, an online error keeps the parsed error data, so the screen
                    // can check its error code. Offline it becomes a plain Failure with the
                    // check-internet text, flagged hidden. getErrorData runs either way.
                    if (ASQUtils.isInternetOn(application)) {
                        ASQRegisterState.FailureData(errorResponse, true)
                    } else {
                        ASQRegisterState.Failure(application.getString(R.string.check_internet_connection), false)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .startWith(ASQRegisterState.Loading)
        } else Observable.just(ASQRegisterState.Failure("", false))
    }
}
