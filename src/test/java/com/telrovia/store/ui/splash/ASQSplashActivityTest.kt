package com.telrovia.store.ui.splash

import com.telrovia.store.AppRun
import com.telrovia.store.ui.home.ASQHomeActivity
import com.telrovia.store.ui.onboadring.ASQOnBoardingActivity
import com.telrovia.store.ui.store.ASQSelectStoreActivity
import com.telrovia.store.utils.ASQPreference
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ASQSplashActivityTest {

    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun backend() = AppRun.startBackend()

    @Test
    fun firstLaunchEndsOnOnboarding() {
        assertEquals(ASQOnBoardingActivity::class.java, AppRun.launch().javaClass)
    }

    @Test
    fun laterLaunchWithoutCartGoesToStoreSelection() {
        ASQPreference.setFirstLaunch(context, false)
        assertEquals(ASQSelectStoreActivity::class.java, AppRun.launch().javaClass)
    }

    @Test
    fun launchWithSavedCartIdEndsOnHome() {
        ASQPreference.setFirstLaunch(context, false)
        ASQPreference.saveCartId(context, "guest-cart")
        assertEquals(ASQHomeActivity::class.java, AppRun.launch().javaClass)
    }
}
