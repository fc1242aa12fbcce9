/*
 * Turns the fragment's category intents into streams of ASQCategoryState. execute switches on the
 * intent type inside flatMap. The two category requests emit Loading first and then one result or
 * Failure, while the banner request and GoToProducts emit a single state. Network errors become
 * Failure states with needToShow set, so a stream ends normally rather than with an error.
 */
package com.telrovia.store.ui.category.mvi

import android.app.Application

import com.telrovia.store.model.ASQCategoryItem
import com.telrovia.store.network.ASQRetrofitClient
import com.telrovia.store.ui.mvibase.MviBaseController
import com.telrovia.store.ui.mvibase.MviIntent
import com.telrovia.store.utils.ASQUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ASQCategoryController : MviBaseController<ASQCategoryState>() {


    override fun execute(intent: MviIntent, application: Application): Observable<ASQCategoryState> {
        // Starting on the io scheduler keeps the intent dispatch off the caller's thread.
        return Observable.just(intent).subscribeOn(Schedulers.io())
            .flatMap {
                when (it) {
                    is ASQCategoryIntent.GetCategoriesIntent -> {
                        getCategories(
                            application,
                            it.categoryQueryMap
                        )
                    }

                    is ASQCategoryIntent.ClickCatItemIntent -> {
                        clickCategoryItem(
                            application,
                            it.categoryQueryMap,
                            it.category
                        )
                    }
                    is ASQCategoryIntent.GoToProducts -> {
                        goToProducts()
                    }
                    is ASQCategoryIntent.GetBannerIntent ->{
                        getBanner(application, it.webStoreViewId)
                    }else -> null
                }
            }
    }

    private fun goToProducts(): Observable<ASQCategoryState> {
        // No request is made; the cast widens the stream type to match the other branches.
        return Observable.just(ASQCategoryState.GoToProducts).cast(ASQCategoryState::class.java)
    }

    private fun getCategories(
        application: Application,
        categoryMap: java.util.HashMap<String, String>
    ): Observable<ASQCategoryState> {
        return ASQRetrofitClient.create(application)
            .getCategories(
                categoryMap
            )
            .doOnError {

            }.map {
                // The cast after map widens the stream to ASQCategoryState, so onErrorReturn can
                // emit a Failure in the same stream.
                ASQCategoryState.GetCategoriesState(it)
            }.cast(ASQCategoryState::class.java).onErrorReturn {
                ASQCategoryState.Failure(
                    ASQUtils.getErrorMessage(application, it),
                    true
                )
            }.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).startWith(ASQCategoryState.Loading)
    }

    /**
     * Uses createServer rather than create, and emits no Loading, so only the result or a Failure
     * reaches the view.
     */
    private fun getBanner(application: Application, webStoreViewId: Int): Observable<ASQCategoryState> {
        return ASQRetrofitClient.createServer(application)
            .getBanner(webStoreViewId)
            .doOnError {

            }.map {
                ASQCategoryState.GetBanner(it)
            }.cast(ASQCategoryState::class.java).onErrorReturn {
                ASQCategoryState.Failure(
                    ASQUtils.getErrorMessage(application, it),
                    true
                )
            }.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
    }

    /**
     * Makes the same request as getCategories but wraps the response with the tapped category, so
     * the fragment can navigate from that item's children.
     */
    private fun clickCategoryItem(
        application: Application,
        categoryMap: java.util.HashMap<String, String>, category: ASQCategoryItem
    ): Observable<ASQCategoryState> {
        return ASQRetrofitClient.create(application)
            .getCategories(
                categoryMap
            )
            .doOnError {

            }.map {
                ASQCategoryState.ClickCatItemState(it, category)
            }.cast(ASQCategoryState::class.java).onErrorReturn {
                ASQCategoryState.Failure(
                    ASQUtils.getErrorMessage(application, it),
                    true
                )
            }.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).startWith(ASQCategoryState.Loading)
    }
}
