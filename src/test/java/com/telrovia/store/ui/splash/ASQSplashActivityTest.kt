/*
 * Starts the app from its launcher under Robolectric and checks which screen each starting state
 * ends on: onboarding on a first run, store selection once the first-launch flag is cleared, home
 * once a cart id is saved, and product details or a product list when the launch carries a shop
 * link. Each test writes its preferences through ASQPreference before calling AppRun.launch,
 * because the launch reads them. The @Before hook starts the backend before any test runs. Both
 * link tests go through openLink, which logs in first and then checks that no app link URL is left
 * saved.
 */
package com.telrovia.store.ui.splash

import android.content.Intent
import android.net.Uri
import android.view.View
import com.telrovia.store.AppRun
import com.telrovia.store.R
import com.telrovia.store.ui.login.openLoginFromLauncher
import com.telrovia.store.ui.login.typeCredentials
import com.telrovia.store.app.ASQConstants
import com.telrovia.store.model.ASQCategoryItem
import com.telrovia.store.network.response.products.ASQProductsItem
import com.telrovia.store.ui.common.ASQContainerActivity
import com.telrovia.store.ui.home.ASQHomeActivity
import com.telrovia.store.ui.onboadring.ASQOnBoardingActivity
import com.telrovia.store.ui.store.ASQSelectStoreActivity
import com.telrovia.store.utils.ASQPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ASQSplashActivityTest {

    /**
     * Robolectric's application; its shared preferences are what the tests set before each launch.
     */
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun backend() = AppRun.startBackend()

    @Test
    fun firstLaunchEndsOnOnboarding() {
        assertEquals(ASQOnBoardingActivity::class.java, AppRun.launch().javaClass)
    }

    @Test
    fun laterLaunchWithoutCartGoesToStoreSelection() {
        // Clearing the first-launch flag skips onboarding, and with no cart id saved the launch is
        // expected to end on store selection.
        ASQPreference.setFirstLaunch(context, false)
        assertEquals(ASQSelectStoreActivity::class.java, AppRun.launch().javaClass)
    }

    @Test
    fun launchWithSavedCartIdEndsOnHome() {
        ASQPreference.setFirstLaunch(context, false)
        // A saved cart id, here a guest one, is what moves a later launch from store selection to
        // home.
        ASQPreference.saveCartId(context, "guest-cart")
        assertEquals(ASQHomeActivity::class.java, AppRun.launch().javaClass)
    }

    /** N01: the saved language applies to the screens from the start. */
    @Test
    fun savedLanguageApplies() {
        ASQPreference.setFirstLaunch(context, false)
        ASQPreference.saveLanguageCode(context, "ar")
        val screen = AppRun.launch()
        // The test reads the first locale from the launched screen's own resources, so saving the
        // language is not enough: the activity's configuration must carry it.
        assertEquals("ar", screen.resources.configuration.locales[0].language)
    }

    /** The customer logs in (Kuwait, English), then opens the link. */
    private fun openLink(url: String): android.app.Activity {
        val login = openLoginFromLauncher()
        typeCredentials(login, "test.user@shop.example", "Test@1234")
        login.findViewById<View>(R.id.loginSubmit).performClick()
        // The link is launched only after following the login to its next screen, so the link
        // arrives with the customer already signed in.
        AppRun.follow(login)
        // The launcher intent with ACTION_VIEW and the URL as its data, which is the form in which
        // the system delivers an app link.
        val screen = AppRun.launch(AppRun.launcherIntent().setAction(Intent.ACTION_VIEW).setData(Uri.parse(url)))
        assertEquals(ASQContainerActivity::class.java, screen.javaClass)
        // A null saved link shows that the link was consumed rather than kept for a later launch.
        assertNull(ASQPreference.getAppLinkUrl(context))
        return screen
    }

    /** N03: a product link ends on that product's details. */
    @Test
    fun productLinkEndsOnProductDetails() {
        val screen = openLink("https://shop.example/kw_en/rose-nuit-edp-50.html")
        // The container must receive the product-details fragment id, and the SKU in the passed
        // product shows which product the URL was resolved to.
        assertEquals(127, screen.intent.getIntExtra(ASQConstants.FRAGMENT_ID, 0))
        assertEquals("TV-ROSE-50", (screen.intent.getSerializableExtra(ASQConstants.PRODUCT_DATA) as ASQProductsItem).sku)
        assertEquals("ASQProductDetailsFragment", AppRun.visibleFragments(screen).first().javaClass.simpleName)
    }

    /** N03: a category link ends on that category's product list. */
    @Test
    fun categoryLinkEndsOnProductList() {
        val screen = openLink("https://shop.example/kw_en/women.html")
        // The same checks for a category: the fragment id for the product list and the id of the
        // resolved category.
        assertEquals(106, screen.intent.getIntExtra(ASQConstants.FRAGMENT_ID, 0))
        assertEquals(5, (screen.intent.getSerializableExtra(ASQConstants.CATEGORY_DATA) as ASQCategoryItem).id)
        assertEquals("ASQProductsFragment", AppRun.visibleFragments(screen).first().javaClass.simpleName)
    }
}
