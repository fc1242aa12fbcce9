/*
 * Drives the login screen under Robolectric against a backend that is started before each test.
 * The two top-level helpers reach login through the store and language screens and fill the two
 * credential fields. Each test then checks which activity comes next and what ASQPreference holds
 * for the user token and email. The last test also calls the backend's REST paths directly with
 * OkHttp to build a guest cart. After sign-in through the Profile tab it checks that the
 * customer's cart holds those items and that Home receives the gate's result.
 */
package com.telrovia.store.ui.login

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.telrovia.store.AppRun
import com.telrovia.store.R
import com.telrovia.store.ui.home.ASQHomeActivity
import com.telrovia.store.utils.ASQPreference
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Store selection (Kuwait, preselected) and language (English, preselected) to the login screen, as a user continues through them. */
internal fun openLoginFromLauncher(): Activity {
    // Set before AppRun.launch so the launch sees first launch as already done; the helper then
    // expects the first screen to carry btnContinue.
    ASQPreference.setFirstLaunch(RuntimeEnvironment.getApplication(), false)
    val store = AppRun.launch()
    // Each Continue only starts the next activity and AppRun.follow returns that started activity,
    // so the click and the follow must alternate in this order.
    store.findViewById<View>(R.id.btnContinue).performClick()
    val language = AppRun.follow(store)
    language.findViewById<View>(R.id.btnContinue).performClick()
    return AppRun.follow(language)
}

/**
 * Only fills the fields and leaves submitting to the caller, so a test can set both values before
 * a single click.
 */
internal fun typeCredentials(login: Activity, email: String, password: String) {
    login.findViewById<EditText>(R.id.userEmail).setText(email)
    login.findViewById<EditText>(R.id.userPassword).setText(password)
}

@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {

    /**
     * Application context, used to read what the app saved in ASQPreference and to load the string
     * resources that toasts are compared against.
     */
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Runs before every test, so each test meets a running backend.
     */
    @Before
    fun backend() = AppRun.startBackend()

    /** J04: the seeded customer logs in and lands on Home with the token saved. */
    @Test
    fun logInEndsOnHome() {
        val login = openLoginFromLauncher()
        // Guards the helper: if the route from the launcher ends elsewhere, the test fails here
        // instead of at a missing view.
        assertEquals(ASQLoginActivity::class.java, login.javaClass)
        typeCredentials(login, "test.user@shop.example", "Test@1234")
        login.findViewById<View>(R.id.loginSubmit).performClick()
        assertEquals(ASQHomeActivity::class.java, AppRun.follow(login).javaClass)
        // A non-null token is the proof that a successful login saved it.
        assertNotNull(ASQPreference.getUserToken(context))
        assertEquals("test.user@shop.example", ASQPreference.getUserEmail(context))
    }

    /** J04 checks, in order: empty email, not an email, empty password; a 401 shows invalid credentials. */
    @Test
    fun loginChecksInOrderAndInvalidCredentials() {
        val login = openLoginFromLauncher()
        // Each call overwrites both fields, so every step starts from exactly the given values.
        // settle lets any backend answer arrive before the latest toast is read, and the result is
        // null when no toast was shown.
        fun submit(email: String, password: String): String? {
            typeCredentials(login, email, password)
            login.findViewById<View>(R.id.loginSubmit).performClick()
            AppRun.settle()
            return ShadowToast.getTextOfLatestToast()?.toString()
        }
        // With both fields empty only the email message appears, which pins that the email is
        // checked before the password.
        assertEquals(context.getString(R.string.username_validation), submit("", ""))
        assertEquals(context.getString(R.string.validation_email), submit("test.user", ""))
        assertEquals(context.getString(R.string.password_validation), submit("test.user@shop.example", ""))
        // The form passes every local check, so the request is sent, and the backend's refusal of
        // the wrong password must surface as invalid_credentials.
        assertEquals(context.getString(R.string.invalid_credentials), submit("test.user@shop.example", "Wrong@1234"))
        // After the refusal no token is saved and the login screen stays open.
        assertNull(ASQPreference.getUserToken(context))
        assertFalse(login.isFinishing)
    }

    /** J05: "Continue as guest" opens Home without a token. */
    @Test
    fun continueAsGuestEndsOnHome() {
        val login = openLoginFromLauncher()
        login.findViewById<View>(R.id.continueAsGuest).performClick()
        assertEquals(ASQHomeActivity::class.java, AppRun.follow(login).javaClass)
        assertNull(ASQPreference.getUserToken(context))
    }

    /** J61 with J04: a guest (Kuwait, English) with a cart signs in from the Profile tab; the guest items move to the customer's cart and the gate returns OK. */
    @Test
    fun signInGateMergesGuestCartAndReturns() {
        // The kw_en store view in the path matches the Kuwait and English choices the launcher
        // helper preselects; the host comes from the telrovia.backend system property.
        val base = System.getProperty("telrovia.backend") + "/rest/kw_en/V1/"
        val http = OkHttpClient()
        // Posts JSON when a body is given and sends a GET otherwise, adds a bearer header only
        // when a token is given, and returns the body text; use closes the response.
        fun call(path: String, body: String?, token: String? = null): String {
            val request = Request.Builder().url(base + path)
                .apply { if (token != null) header("Authorization", "Bearer $token") }
                .apply { if (body != null) post(RequestBody.create(MediaType.parse("application/json"), body)) }
                .build()
            return http.newCall(request).execute().use { it.body()!!.string() }
        }
        // Enters once as a guest and closes Home, so a fresh launch further down can open Home
        // again.
        val guest = openLoginFromLauncher()
        guest.findViewById<View>(R.id.continueAsGuest).performClick()
        AppRun.follow(guest).finish()
        // the guest's cart, as adding to the cart as a guest leaves it (E23, E19 guest)
        val guestCart = call("guest-carts", "{}").trim('"')
        call("guest-carts/$guestCart/items", """{"cartItem":{"sku":"TV-ROSE-50","qty":2,"quote_id":"$guestCart"}}""")
        // Saving the id leaves the app in the same state as a guest who added the item through the
        // UI.
        ASQPreference.saveCartId(context, guestCart)

        val home = AppRun.launch()
        assertEquals(ASQHomeActivity::class.java, home.javaClass)
        home.findViewById<BottomNavigationView>(R.id.bottomMenu).findViewById<View>(R.id.profile).performClick()
        AppRun.settle()
        home.findViewById<View>(R.id.signIn).performClick()
        // peek reads the started intent without consuming it, so follow can still take the login
        // screen while the same intent later carries the result back to Home.
        val gate = shadowOf(context).peekNextStartedActivity()
        val login = AppRun.follow(home)
        // Login opened from the Profile gate hides the guest option.
        assertEquals(View.GONE, login.findViewById<View>(R.id.continueAsGuest).visibility)
        typeCredentials(login, "test.user@shop.example", "Test@1234")
        login.findViewById<View>(R.id.loginSubmit).performClick()
        AppRun.settle()

        // A gated login ends by finishing with RESULT_OK rather than by opening Home.
        assertTrue(login.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        val token = ASQPreference.getUserToken(context)!!
        val customerCart = call("carts/mine", null, token)
        // One pattern accepts sku before qty and the other qty before sku, both within one JSON
        // object because [^}]* stops at its end; the cart body is the message, so a failure shows
        // what came back.
        assertTrue(customerCart, Regex("\"sku\"\\s*:\\s*\"TV-ROSE-50\"[^}]*\"qty\"\\s*:\\s*2").containsMatchIn(customerCart) ||
                Regex("\"qty\"\\s*:\\s*2[^}]*\"sku\"\\s*:\\s*\"TV-ROSE-50\"").containsMatchIn(customerCart))

        // Robolectric does not pass results between activities, so the gate's RESULT_OK is handed
        // to Home here; Home must then show the signed-in email somewhere in its views.
        shadowOf(home).receiveResult(gate, Activity.RESULT_OK, null)
        AppRun.settle()
        assertTrue(AppRun.shownTexts(home.window.decorView).any { it.contains("test.user@shop.example") })
    }
}
