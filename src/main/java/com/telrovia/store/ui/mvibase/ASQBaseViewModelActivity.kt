package com.telrovia.store.ui.mvibase

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.lifecycle.ViewModelProviders
import com.telrovia.store.R
import com.telrovia.store.network.ASQRetrofitClient
import com.telrovia.store.network.request.ASQVersionCheckRequest
import com.telrovia.store.network.response.ASQVersionCheckResponse
import com.telrovia.store.ui.home.mvi.ASQHomeState
import com.telrovia.store.utils.ASQUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.UnsupportedEncodingException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import java.security.spec.InvalidParameterSpecException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

/**
 * ASQBaseViewModelActivity<I: MviIntent, S: MviViewState, C: MviBaseController<S>>
 * I: A type of the [MviIntent]
 * S: A type of the [MviViewState]
 * C: A type of the [MviBaseController]
 */
abstract class ASQBaseViewModelActivity<I : MviIntent, S : MviViewState, C : MviBaseController<S>>(
    private val controllerClass: Class<C>
) : ASQBaseActivity() {
    /**
     * [viewModel]: make sure you use lateinit to prevent any initiation on the
     * first time this activity is been created
     */
    private lateinit var viewModel: MviAndroidViewModel<I, S, C>

    /**
     * [publishSubject]: is used to emits [MviIntent]
     */
    private lateinit var publishSubject: PublishSubject<I>
    /**
     * Held so that repeated version checks do not stack several update dialogs.
     */
    private var forceUpdateDialog: Dialog? = null
    /**
     * [onCreate]: binds the viewModel right after the parent's onCreate
     */
    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        // The viewModel is bound only after super.onCreate has run.
        bindViewModel()
    }

    /**
     * [bindViewModel]: is used to create instance of the viewModel and subscribe to the [MviViewState]
     * it is called once the activity is created, if you want to update the viewModel with fresh data
     * use [invokeIntent] method
     */
    private fun bindViewModel() {
        // Must exist before processIntents is called below. PublishSubject does not replay, so
        // intents emitted before the viewModel subscribes are lost.
        publishSubject = PublishSubject.create()
        /** Create or return available instance of one viewModel, since activity is the owner
         * of this one, only activity destroy will destroy it.
         * @see [CustomViewModelFactor]*/
        @Suppress("UNCHECKED_CAST")
        viewModel = ViewModelProviders.of(this, CustomViewModelFactor<I, S, C>(application, controllerClass))
            .get(MviAndroidViewModel::class.java) as MviAndroidViewModel<I, S, C>
        // subscribe the ViewState, once that happen, we need to processState it
        viewModel.states().subscribe { state -> processState(state) }.let {
            viewModel.addToDisposable(it)
        }
        // pass stream of the MviIntent to the ViewModel to process it
        viewModel.processIntents(intents())
        // tells the inherent class that viewModel is ready
        onViewModelReady()
    }

    /**
     * [intents]: the stream of intents emitted through [invokeIntent]
     */
    private fun intents(): Observable<I> = publishSubject

    /**
     * [onViewModelReady]: is been called when viewModel object is created
     * use this callback if you need to
     */
    abstract fun onViewModelReady()

    /**
     * [processState]: this callback will be called for every state emitted
     * by the viewModel .. In this callback you can update your views with ViewState
     */
    @Throws(
        UnsupportedEncodingException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        InvalidKeySpecException::class,
        InvalidParameterSpecException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * The declared crypto exceptions make the throws visible to Java callers of processState.
     */
    abstract fun processState(state: S)

    /**
     * [invokeIntent] used dynamically to emit an intent to the viewModel
     */
    fun invokeIntent(intent: I) = publishSubject.onNext(intent)

    override fun onDestroy() {
        forceUpdateDialog?.dismiss()
        viewModel.unBind()
        super.onDestroy()
    }

    /**
     * Only VersionCheck is handled; a Failure state is ignored, so a failed check shows nothing.
     */
    private fun processLocal(localViewState: ASQHomeState) {
        when (localViewState) {
            is ASQHomeState.VersionCheck -> {
                showUpdateDialog(localViewState.versionCheck)
            }
        }
    }

    private fun showUpdateDialog(versionCheck: ASQVersionCheckResponse) {
        // Nothing is shown when data is null or hasUpdate is not true.
        if (versionCheck.data?.hasUpdate == true) {
            if (forceUpdateDialog == null) {
                forceUpdateDialog = Dialog(
                    activityContext,
                    android.R.style.Theme_Black_NoTitleBar_Fullscreen
                )
                forceUpdateDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
                forceUpdateDialog?.setContentView(R.layout.dialog_force_update)
                forceUpdateDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
                // Not cancelable, so the back button and outside taps do not close the update
                // dialog.
                forceUpdateDialog?.setCancelable(false)
                if (forceUpdateDialog?.isShowing == false) {
                    forceUpdateDialog?.show()
                }

                forceUpdateDialog?.findViewById<View>(R.id.updateNow)?.setOnClickListener {
                    val url = versionCheck.data.url
                    ASQUtils.showPlayUpdate(activityContext, url ?: "")
                    // Dismissing and clearing the reference lets the next version check, which
                    // runs on every onResume, build a fresh dialog in its place.
                    forceUpdateDialog?.dismiss()
                    forceUpdateDialog = null
                }
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // The version is checked on every resume, including returning from the store page.
        versionCheck()
    }

    private fun versionCheck() {
        val versionCheckRequest =
            ASQVersionCheckRequest(25, "Android")
        ASQRetrofitClient.createServer(application)
            .versionCheck(versionCheckRequest)
            .doOnError {

            }
            .map {
                ASQHomeState.VersionCheck(it)
            }.cast(ASQHomeState::class.java)
            .onErrorReturn {
                // Errors are mapped to a Failure state so the stream completes instead of
                // erroring; both branches produce the same state.
                if (ASQUtils.isInternetOn(application))
                    ASQHomeState.Failure(it.message, false)
                else
                    ASQHomeState.Failure(it.message, false)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe { localViewState -> processLocal(localViewState) }.let {
                // The subscription is added to the viewModel's disposables.
                viewModel.addToDisposable(it)
            }
    }


}
