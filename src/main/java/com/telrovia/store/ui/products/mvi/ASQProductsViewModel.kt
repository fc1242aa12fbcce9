/*
 * Ties product intents and ASQProductsState to MviAndroidViewModel, handing the base the
 * Application and ASQProductsController's class object.
 */
package com.telrovia.store.ui.products.mvi

import android.app.Application

import com.telrovia.store.ui.mvibase.MviAndroidViewModel

class ASQProductsViewModel(application: Application) :
    MviAndroidViewModel<ASQProductsIntent, ASQProductsState, ASQProductsController>(
        application, ASQProductsController::class.java
    )
