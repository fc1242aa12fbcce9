package com.telrovia.store.app

import com.google.firebase.FirebaseApp

/**
 * Robolectric uses this in place of ASQApplication (by its name). Android runs Firebase's init
 * provider before the application starts; Robolectric does not, so it is done here first.
 */
class TestASQApplication : ASQApplication() {
    override fun onCreate() {
        FirebaseApp.initializeApp(this)
        super.onCreate()
    }
}
