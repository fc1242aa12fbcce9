/*
 * Checks two notices driven by the stub backend's app_version seed: a forced update prompt on the
 * store screen and a store notice on home. The @Before method starts the backend before each test.
 * appVersion edits the seed under the ShopBackend lock before the app launches, so the app's first
 * calls see the changed values. Both tests clear the first-launch flag, launch the app and find
 * their dialog by a view that only that dialog holds.
 */
package com.telrovia.store.ui.home

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.telrovia.store.AppRun
import com.telrovia.store.R
import com.telrovia.store.ui.store.ASQSelectStoreActivity
import com.telrovia.store.utils.ASQPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.ShopBackend

@RunWith(RobolectricTestRunner::class)
class HomeNoticesJobsTest {

    /**
     * Taken once per test instance; JUnit builds a new instance for each test.
     */
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun backend() = AppRun.startBackend()

    private fun appVersion(change: com.google.gson.JsonObject.() -> Unit) =
        synchronized(ShopBackend) { ShopBackend.state.seed.getAsJsonObject("app_version").change() }

    /** J08: when customer/version says an update exists, a screen shows the update prompt, which cannot be cancelled and opens the store page. */
    @Test
    fun forcedUpdatePrompt() {
        // Set before launch; with version_number 26 the test expects the update prompt.
        appVersion { addProperty("version_number", 26) }
        ASQPreference.setFirstLaunch(context, false)
        val store = AppRun.launch()
        assertEquals(ASQSelectStoreActivity::class.java, store.javaClass)
        // Other dialogs may also be shown, so the prompt is picked out by its updateNow view.
        val dialog = ShadowDialog.getShownDialogs().first { it.findViewById<View>(R.id.updateNow) != null }
        assertTrue(dialog.isShowing)
        // The prompt must not be cancelable, so back or an outside touch cannot dismiss it.
        assertFalse(shadowOf(dialog).isCancelable)
        dialog.findViewById<View>(R.id.updateNow).performClick()
        // The button starts an ACTION_VIEW intent aimed at the app's store page.
        val opened = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.telrovia.store", opened.dataString)
        // back from the store page the screen resumes and checks again: one prompt, not two
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(store); callActivityOnResume(store) }
        AppRun.settle()
        // The resume check must not stack a second prompt, so exactly one is showing.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.isShowing && it.findViewById<View>(R.id.updateNow) != null })
    }

    /** J09: a guest who chose the "sa" store gets the store's notice on Home; its button opens the other URL. */
    @Test
    fun saudiStoreNoticeOnHome() {
        appVersion { addProperty("saudi_msg_enabled", true) }
        ASQPreference.setFirstLaunch(context, false)
        val store = AppRun.launch()
        val stores = store.findViewById<RecyclerView>(R.id.storeList)
        // measure(0, 0) is UNSPECIFIED on both axes; the explicit layout then binds the rows, and
        // position 1 is the "sa" store.
        stores.measure(0, 0)
        stores.layout(0, 0, 1000, 2000)
        stores.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        store.findViewById<View>(R.id.btnContinue).performClick()
        val language = AppRun.follow(store)
        language.findViewById<View>(R.id.btnContinue).performClick()
        val login = AppRun.follow(language)
        // The guest path leads straight to home.
        login.findViewById<View>(R.id.continueAsGuest).performClick()
        val home = AppRun.follow(login)
        assertEquals(ASQHomeActivity::class.java, home.javaClass)

        // The store notice is found by its own button.
        val dialog = ShadowDialog.getShownDialogs().first { it.findViewById<View>(R.id.soudiUpdateBtn) != null }
        assertTrue(dialog.isShowing)
        assertEquals("A new version is available.", dialog.findViewById<TextView>(R.id.soudiUpdateMessage).text.toString())
        val button = dialog.findViewById<TextView>(R.id.soudiUpdateBtn)
        assertEquals("Update", button.text.toString())
        button.performClick()
        // The button opens the store's other URL rather than the app page.
        assertEquals("https://shop.example/sa_en/", shadowOf(context).nextStartedActivity.dataString)
    }
}
