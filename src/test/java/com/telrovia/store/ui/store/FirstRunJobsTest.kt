/*
 * Walks through the first-run screens (onboarding pages, store selection and language selection)
 * and checks where each screen leads and which store, currency, store code and language are saved.
 * Store data comes from the backend that the @Before hook starts. Two tests change ShopBackend's
 * store list directly, holding its lock, before launching, so the screens load the altered list.
 * Tests that start at store selection clear the first-launch flag first. The helper tapRow lays
 * out a RecyclerView so that its rows exist and can be clicked.
 */
package com.telrovia.store.ui.store

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.telrovia.store.AppRun
import com.telrovia.store.R
import com.telrovia.store.ui.language.ASQLanguageSelectionActivity
import com.telrovia.store.ui.login.ASQLoginActivity
import com.telrovia.store.ui.onboadring.ASQOnBoardingActivity
import com.telrovia.store.utils.ASQPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.ShopBackend

@RunWith(RobolectricTestRunner::class)
class FirstRunJobsTest {

    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun backend() = AppRun.startBackend()

    /**
     * A RecyclerView that has not been measured and laid out has no view holders, so
     * findViewHolderForAdapterPosition would return null and the !! would throw. Measuring with
     * spec 0 (UNSPECIFIED) and laying out a 1000 by 2000 pixel area binds the first rows, so only
     * positions that fit in that area can be tapped.
     */
    private fun tapRow(activity: android.app.Activity, list: Int, position: Int) {
        val recycler = activity.findViewById<RecyclerView>(list)
        recycler.measure(0, 0)
        recycler.layout(0, 0, 1000, 2000)
        recycler.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** J01: Next shows and acts on the third page only, then opens store selection. */
    @Test
    fun onboardingNextOnLastPageOpensStoreSelection() {
        val onboarding = AppRun.launch()
        assertEquals(ASQOnBoardingActivity::class.java, onboarding.javaClass)
        val next = onboarding.findViewById<View>(R.id.btnNext)
        // A click on the first page must start nothing: after the main loop settles, no activity
        // is queued to start.
        next.performClick()
        AppRun.settle()
        assertNull(shadowOf(context).peekNextStartedActivity())
        // The pager is moved to the second page and then the third (index 2). Only on the third
        // page must Next be visible and open store selection.
        onboarding.findViewById<ViewPager>(R.id.innerViewPager).currentItem = 1
        onboarding.findViewById<ViewPager>(R.id.innerViewPager).currentItem = 2
        assertEquals(View.VISIBLE, next.visibility)
        next.performClick()
        assertEquals(ASQSelectStoreActivity::class.java, AppRun.follow(onboarding).javaClass)
    }

    /** J02 + J03: the stores from customer/stores, Kuwait preselected; two store views lead to language; Arabic chosen; then log in. */
    @Test
    fun storeWithSeveralViewsThenLanguageThenLogin() {
        ASQPreference.setFirstLaunch(context, false)
        val store = AppRun.launch()
        val texts = AppRun.shownTexts(store.window.decorView)
        // The assertion message is the full list of shown texts, so a failure shows what was
        // actually on screen.
        assertTrue(texts.toString(), texts.containsAll(listOf("Kuwait", "Saudi Arabia")))
        store.findViewById<View>(R.id.btnContinue).performClick()
        val language = AppRun.follow(store)
        assertEquals(ASQLanguageSelectionActivity::class.java, language.javaClass)
        // Continue is pressed without tapping a row, so the preselected store's values are saved:
        // store kw, currency KWD and its English store code.
        assertEquals("kw", ASQPreference.getSelectedStore(context)?.store_code)
        assertEquals("KWD", ASQPreference.getCurrencyCode(context))
        assertEquals("kw_en", ASQPreference.getStoreCode(context))
        // Row 1 of the language list is taken, and after continuing, the saved store code and
        // language switch to the Arabic view.
        tapRow(language, R.id.languageList, 1)
        language.findViewById<View>(R.id.btnContinue).performClick()
        assertEquals(ASQLoginActivity::class.java, AppRun.follow(language).javaClass)
        assertEquals("kw_ar", ASQPreference.getStoreCode(context))
        assertEquals("ar", ASQPreference.getLanguageCode(context))
    }

    /** J02: a store list that fails once is asked for once more and then shown; an empty list shows an empty screen. */
    @Test
    fun storeListFailingOnceIsAskedAgainAndEmptyListShows() {
        // The backend fails only the next GET of the stores endpoint. The screen must ask again
        // and show the list, which makes the call count exactly 2.
        ShopBackend.failNext("GET", "/api/customer/stores", 1)
        ASQPreference.setFirstLaunch(context, false)
        val texts = AppRun.shownTexts(AppRun.launch().window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("Kuwait", "Saudi Arabia")))
        assertEquals(2, ShopBackend.count("GET", "/api/customer/stores"))

        // The backend's store list is emptied under the ShopBackend lock. A new launch must stay
        // on store selection with an adapter of zero rows rather than moving on.
        synchronized(ShopBackend) { ShopBackend.state.stores.clear() }
        val store = AppRun.launch()
        assertEquals(ASQSelectStoreActivity::class.java, store.javaClass)
        assertEquals(0, store.findViewById<RecyclerView>(R.id.storeList).adapter!!.itemCount)
    }

    /** J02: a store with one store view goes straight to log in with that view's code and language. */
    @Test
    fun storeWithOneViewGoesToLogin() {
        // Removing the second view (index 1) of the second store leaves that store with one view.
        // Tapping row 1 then selects it, and the saved sa_en, en and SAR values show it was that
        // store.
        synchronized(ShopBackend) { ShopBackend.state.stores[1].views.removeAt(1) }
        ASQPreference.setFirstLaunch(context, false)
        val store = AppRun.launch()
        tapRow(store, R.id.storeList, 1)
        store.findViewById<View>(R.id.btnContinue).performClick()
        assertEquals(ASQLoginActivity::class.java, AppRun.follow(store).javaClass)
        // With a single view there is no language step: that view's code and language and the
        // store's currency are saved, and login opens directly.
        assertEquals("sa_en", ASQPreference.getStoreCode(context))
        assertEquals("en", ASQPreference.getLanguageCode(context))
        assertEquals("SAR", ASQPreference.getCurrencyCode(context))
    }
}
