/*
 * Robolectric tests that walk the account screens reached from the Profile tab and check both the
 * UI and the ShopBackend state each action leaves behind. Every test starts from
 * ProfileRun.profileTab, which picks a store and language and then signs in or continues as guest,
 * and returns the Home activity showing the Profile tab. Screens are opened with open, which
 * clicks a view and follows to the activity it started. Outcomes are then checked in three places:
 * shown texts and toasts, ASQPreference values, and the customer record read back from
 * ShopBackend.
 */
package com.telrovia.store.ui.profile

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.CheckBox
import android.widget.Spinner
import android.widget.TextView
import com.telrovia.store.AppRun
import com.telrovia.store.R
import com.telrovia.store.ui.common.ASQWebViewActivity
import com.telrovia.store.ui.home.ASQHomeActivity
import com.telrovia.store.ui.profile.ProfileRun.click
import com.telrovia.store.ui.profile.ProfileRun.clickInDialog
import com.telrovia.store.ui.profile.ProfileRun.open
import com.telrovia.store.ui.profile.ProfileRun.profileTab
import com.telrovia.store.ui.profile.ProfileRun.returnResult
import com.telrovia.store.ui.profile.ProfileRun.row
import com.telrovia.store.ui.profile.ProfileRun.rows
import com.telrovia.store.ui.profile.ProfileRun.string
import com.telrovia.store.ui.profile.ProfileRun.toast
import com.telrovia.store.ui.profile.ProfileRun.type
import com.telrovia.store.ui.store.ASQSelectStoreActivity
import com.telrovia.store.utils.ASQPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.ShopBackend

@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest {

    /**
     * Application context shared by the preference reads and the shadowed system services below.
     */
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Reads customer entry 1 under the ShopBackend lock, the same lock profileTab holds while
     * changing state. It comes back null once the account is deleted, which j56 relies on.
     */
    private fun customer() = synchronized(ShopBackend) { ShopBackend.state.customers[1] }

    /**
     * Collects the texts shown anywhere in the activity's window, so assertions do not depend on
     * which view holds a value.
     */
    private fun texts(activity: Activity) = AppRun.shownTexts(activity.window.decorView)

    @Test
    fun j43GuestSeesSignInAndStore() {
        // Uses store row 1 as a guest, so the delete-account entry stays hidden here even in the
        // store where j56 shows it to a signed-in user.
        val home = profileTab(signedIn = false, store = 1)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.signUpContainer).visibility)
        assertEquals(View.GONE, home.findViewById<View>(R.id.userMenu).visibility)
        assertFalse(home.findViewById<View>(R.id.deleteAccount).isShown)
        // The version label is expected among the shown texts of the guest profile.
        assertTrue(texts(home).contains("V 2.2.3 (25)"))
    }

    @Test
    fun j43SignedInShowsNameEmailPoints() {
        val home = profileTab()
        val shown = texts(home)
        // The shown text list is the failure message, so a mismatch prints everything on screen.
        assertTrue(shown.toString(), shown.containsAll(listOf(ProfileRun.EMAIL, "500")))
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.userMenu).visibility)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.changeLanguage).visibility)
    }

    @Test
    fun j44EditProfileSavesNamesAndProfileShowsThem() {
        val home = profileTab()
        val edit = open(home, R.id.editProfile)
        type(edit, R.id.firstName, "Tess")
        type(edit, R.id.company, "Telrovia")
        // Only the next PUT to customers/me fails, so the count of 2 below means the save sent a
        // second request after the first failed and still ended in success.
        ShopBackend.failNext("PUT", "customers/me")
        click(edit, R.id.saveButtonEdit)
        assertEquals(2, ShopBackend.count("PUT", "customers/me"))
        assertTrue(edit.isFinishing)
        assertEquals(string(R.string.profile_edit_success), toast())
        assertEquals("Tess", customer()!!.firstname)
        // Home only shows the new name after the edit screen's result is handed back, because
        // Robolectric does not deliver it by itself.
        returnResult(edit, home)
        // The profile joins first and last name with one space, for example "Tess" plus the stored
        // last name.
        assertTrue(texts(home).contains("Tess ${customer()!!.lastname}"))
    }

    @Test
    fun j45ChangePasswordThenLogsOut() {
        val home = profileTab()
        val change = open(home, R.id.changPassword)
        type(change, R.id.currentPassword, ProfileRun.PASSWORD)
        type(change, R.id.newPassword, "Newer@123")
        type(change, R.id.newPasswordConfirm, "Newer@123")
        click(change, R.id.save)
        assertEquals("Newer@123", customer()!!.password)
        // The OK on the confirmation dialog is what leads on to store selection and clears the
        // user token.
        clickInDialog(R.id.btnOk)
        assertEquals(ASQSelectStoreActivity::class.java, AppRun.follow(change).javaClass)
        assertNull(ASQPreference.getUserToken(context))
    }

    @Test
    fun j46j47AddAddressMakeItDefaultDeleteTheOld() {
        val home = profileTab()
        val book = open(home, R.id.addressBook)
        // The signed-in customer starts with exactly one address, so the new one lands at row and
        // index 1.
        assertEquals(1, rows(book, R.id.addressListView))
        val add = open(book, R.id.addNewAddress)
        type(add, R.id.firstName, "Test")
        type(add, R.id.lastName, "User")
        type(add, R.id.street, "Block 1, Street 2")
        val country = add.findViewById<Spinner>(R.id.countrySpinner)
        // The country spinner must already have a non-first entry selected before the city is
        // chosen.
        assertTrue(country.selectedItemPosition > 0)
        add.findViewById<Spinner>(R.id.citySpinner).setSelection(2)
        type(add, R.id.mobile, "55512345")
        click(add, R.id.saveAddress)
        assertTrue(add.isFinishing)
        returnResult(add, book)
        assertEquals(2, customer()!!.addresses.size)
        assertEquals(2, rows(book, R.id.addressListView))
        // The typed mobile 55512345 is stored with +965 in front, giving +96555512345.
        assertEquals("+96555512345", customer()!!.addresses[1].get("telephone").asString)

        // Each row's edit button opens a dialog of actions. The settle lets it show before
        // clickInDialog looks it up.
        row(book, R.id.addressListView, 1).findViewById<View>(R.id.editAddress).performClick()
        AppRun.settle()
        clickInDialog(R.id.deleteAddress)
        // Cancelling the delete must keep both addresses, which the count after the next action
        // confirms.
        clickInDialog(R.id.cancel)
        row(book, R.id.addressListView, 1).findViewById<View>(R.id.editAddress).performClick()
        AppRun.settle()
        clickInDialog(R.id.makeAddressDefaultBilling)
        assertEquals(2, customer()!!.addresses.size)
        row(book, R.id.addressListView, 1).findViewById<View>(R.id.editAddress).performClick()
        AppRun.settle()
        clickInDialog(R.id.makeAddressDefaultShipping)
        // With the new address now default for billing and shipping, row 0, the original one, is
        // deleted and confirmed with OK.
        row(book, R.id.addressListView, 0).findViewById<View>(R.id.editAddress).performClick()
        AppRun.settle()
        clickInDialog(R.id.deleteAddress)
        clickInDialog(R.id.ok)
        assertEquals(1, customer()!!.addresses.size)
        assertEquals(1, rows(book, R.id.addressListView))
        // The one address left is the new one, identified by its first street line.
        assertEquals("Block 1, Street 2", customer()!!.addresses[0].getAsJsonArray("street")[0].asString)
    }

    @Test
    fun j40j41MyOrdersAndReturnCallsTheStore() {
        val home = profileTab()
        val orders = open(home, R.id.myOrder)
        assertEquals(1, rows(orders, R.id.myOrderList))
        assertTrue(texts(orders).toString(), texts(orders).any { it.contains("100000001") })
        assertTrue(row(orders, R.id.myOrderList, 0).findViewById<TextView>(R.id.deliveredOn).isShown)
        assertTrue(row(orders, R.id.myOrderList, 0).findViewById<TextView>(R.id.paymentMethod).text.isNotBlank())
        row(orders, R.id.myOrderList, 0).findViewById<View>(R.id.orderReturnType).performClick()
        // The return button on an order starts a dial intent instead of an in-app screen, so it is
        // read from the application's started activities.
        val dial = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+96522000000", dial.dataString)
    }

    @Test
    fun j48LoyaltyPointsShowBalanceAndHistory() {
        val home = profileTab()
        val loyalty = open(home, R.id.loyaltyPoints)
        assertTrue(texts(loyalty).toString(), texts(loyalty).contains("500"))
        assertTrue(rows(loyalty, R.id.balanceHistoryList) > 0)
        val web = open(loyalty, R.id.earningPointsRules)
        // The rules link opens a web view whose page comes from the WEB_URL extra, built from the
        // kw_en store path.
        assertEquals("https://shop.example/kw_en/rewards", web.intent.getStringExtra("WEB_URL"))
    }

    @Test
    fun j50MyReviewsAndDetails() {
        val home = profileTab()
        val reviews = open(home, R.id.myReviews)
        assertEquals(1, rows(reviews, R.id.myReviewsList))
        row(reviews, R.id.myReviewsList, 0).performClick()
        val details = AppRun.follow(reviews)
        assertFalse(details === reviews)
        assertTrue(texts(details).toString(), texts(details).isNotEmpty())
    }

    @Test
    fun j50MyReviewsFailingOfflineEndsLoadingAndSaysSo() {
        val home = profileTab()
        // With no active network and ten failed review requests queued, every attempt fails while
        // offline.
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        ShopBackend.failNext("GET", "review/me", 10)
        open(home, R.id.myReviews)
        // No dialog may still be showing, so the loading indicator must be dismissed on failure.
        assertNull(ProfileRun.dialog())
        assertEquals(string(R.string.no_internet), toast())
    }

    @Test
    fun j51NewsletterSubscribes() {
        val home = profileTab()
        val news = open(home, R.id.newsLetter)
        val box = news.findViewById<CheckBox>(R.id.subscriptionGeneral)
        // The box starts unchecked, so one click subscribes the customer.
        assertFalse(box.isChecked)
        box.performClick()
        click(news, R.id.saveMySubscription)
        assertEquals(string(R.string.subscribe_success), toast())
        assertTrue(customer()!!.subscribed)
        assertTrue(news.isFinishing)
    }

    @Test
    fun j52ContactUsSends() {
        val home = profileTab()
        val contact = open(home, R.id.contactUs)
        assertTrue(texts(contact).containsAll(listOf(ProfileRun.EMAIL, "+965")))
        type(contact, R.id.phoneNumber, "55512345")
        type(contact, R.id.message, "Where is my order?")
        click(contact, R.id.sendCommentButton)
        assertEquals(string(R.string.contact_us_success_message), toast())
        // Takes the latest backend record of kind "contact" and checks the body the app sent. The
        // mobile gets the same +965 prefix as addresses.
        val sent = synchronized(ShopBackend) { ShopBackend.state.records.last { it.get("kind")?.asString == "contact" }.getAsJsonObject("body") }
        assertEquals("+96555512345", sent.get("mobilenumber").asString)
        assertTrue(contact.isFinishing)
    }

    @Test
    fun j53ChangeLanguageRestartsHomeInArabic() {
        val home = profileTab()
        val language = open(home, R.id.changeLanguage)
        // Row 1 of the language list switches the store code to kw_ar and the language to ar, and
        // Home restarts showing Arabic text.
        row(language, R.id.languageList, 1).performClick()
        val next = open(language, R.id.btnContinue)
        assertEquals(ASQHomeActivity::class.java, next.javaClass)
        assertEquals("kw_ar", ASQPreference.getStoreCode(context))
        assertEquals("ar", ASQPreference.getLanguageCode(context))
        assertTrue(texts(next).toString(), texts(next).contains("الرئيسية"))
    }

    /** J53: a language whose store view came without a code can be chosen; the language falls back to English. */
    @Test
    fun j53ChangeLanguageToViewWithoutCode() {
        // The serve block removes store_view_code from the second view of the first store before
        // the app loads it, so that language row has no code.
        val home = profileTab(signedIn = false) { stores[0].views[1].json.remove("store_view_code") }
        val language = open(home, R.id.changeLanguage)
        row(language, R.id.languageList, 1).performClick()
        assertEquals(ASQHomeActivity::class.java, open(language, R.id.btnContinue).javaClass)
        assertEquals("en", ASQPreference.getLanguageCode(context))
    }

    @Test
    fun j54ChangeStoreSignedInConfirmsAndLogsOut() {
        val home = profileTab()
        click(home, R.id.changeStore)
        // A signed-in user must confirm the change, which logs them out; the guest test below gets
        // no dialog and lands on the store list directly.
        clickInDialog(R.id.ok)
        assertEquals(ASQSelectStoreActivity::class.java, AppRun.follow(home).javaClass)
        assertNull(ASQPreference.getUserToken(context))
    }

    @Test
    fun j54ChangeStoreAsGuestGoesStraightToStores() {
        val home = profileTab(signedIn = false)
        assertEquals(ASQSelectStoreActivity::class.java, open(home, R.id.changeStore).javaClass)
    }

    @Test
    fun j55LogOut() {
        val home = profileTab()
        click(home, R.id.logout)
        clickInDialog(R.id.ok)
        assertEquals(ASQSelectStoreActivity::class.java, AppRun.follow(home).javaClass)
        assertNull(ASQPreference.getUserToken(context))
    }

    @Test
    fun j56DeleteAccountInSaudiStore() {
        // Store row 1 is the sa_en store, the one where the delete-account entry is visible.
        val home = profileTab(store = 1)
        assertEquals("sa_en", ASQPreference.getStoreCode(context))
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.deleteAccount).visibility)
        click(home, R.id.deleteAccount)
        clickInDialog(R.id.ok)
        assertEquals(ASQSelectStoreActivity::class.java, AppRun.follow(home).javaClass)
        // After confirming, the customer entry is gone from ShopBackend and the app is back at
        // store selection.
        assertNull(customer())
    }

    @Test
    fun j57StaticPagesOpenTheStoreViewUrls() {
        val home = profileTab()
        val expected = mapOf(
            R.id.faqs to "https://shop.example/kw_en/faq", R.id.termsCondition to "https://shop.example/kw_en/terms",
            R.id.deliveryReturns to "https://shop.example/kw_en/delivery", R.id.privacyPolicy to "https://shop.example/kw_en/privacy"
        )
        // Each id opens a web view from the same Home activity. The URL is the kw_en store path
        // plus the page name.
        for ((id, url) in expected) {
            val web = open(home, id)
            assertEquals(ASQWebViewActivity::class.java, web.javaClass)
            assertEquals(url, web.intent.getStringExtra("WEB_URL"))
        }
    }
}
