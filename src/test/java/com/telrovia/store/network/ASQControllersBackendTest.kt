package com.telrovia.store.network

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.telrovia.store.model.ASQCartItem
import com.telrovia.store.network.request.cart.ASQAddToCartRequest
import com.telrovia.store.network.request.login.ASQLoginRequest
import com.telrovia.store.network.response.cart.ASQCartListResponse
import com.telrovia.store.network.response.cart.ASQCartTotalResponse
import com.telrovia.store.network.response.products.ASQProductsItem
import com.telrovia.store.ui.cart.mvi.ASQCartController
import com.telrovia.store.ui.cart.mvi.ASQCartIntent
import com.telrovia.store.ui.cart.mvi.ASQCartState
import com.telrovia.store.ui.login.mvi.ASQLoginController
import com.telrovia.store.ui.login.mvi.ASQLoginIntent
import com.telrovia.store.ui.login.mvi.ASQLoginState
import com.telrovia.store.ui.mvibase.MviBaseController
import com.telrovia.store.ui.mvibase.MviIntent
import com.telrovia.store.ui.mvibase.MviViewState
import com.telrovia.store.ui.products.mvi.ASQProductsController
import com.telrovia.store.ui.products.mvi.ASQProductsIntent
import com.telrovia.store.ui.products.mvi.ASQProductsState
import com.telrovia.store.ui.profile.mvi.ASQProfileController
import com.telrovia.store.ui.profile.mvi.ASQProfileIntent
import com.telrovia.store.ui.profile.mvi.ASQProfileState
import com.telrovia.store.utils.AESHelper
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQSearchHelper
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.ShopBackend
import java.util.concurrent.TimeUnit

/**
 * Drives the MVI controllers against the in-process backend (stubs/backend), the way the screens
 * do: the same intents, the same preferences, the production base URLs rewritten by
 * ASQRetrofitClient.backendInterceptor.
 */
@RunWith(RobolectricTestRunner::class)
class ASQControllersBackendTest {

    companion object {
        private const val EMAIL = "test.user@shop.example"
        private const val PASSWORD = "Test@1234"
        private const val ENCRYPTION_KEY = "<ENCRYPTION_KEY>"

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            System.setProperty(ASQRetrofitClient.BACKEND_PROPERTY, ShopBackend.start())
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            System.clearProperty(ASQRetrofitClient.BACKEND_PROPERTY)
            ShopBackend.stop()
        }
    }

    private val application: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        ShopBackend.reset()
        // The controllers deliver on the main thread; here results are taken on the caller's.
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        ASQPreference.saveStoreCode(application, "kw_en")
    }

    @After
    fun tearDown() {
        RxAndroidPlugins.reset()
        ASQSearchHelper.removeSearchInit()
    }

    private fun <S : MviViewState> run(controller: MviBaseController<S>, intent: MviIntent): List<S> =
        controller.execute(intent, application)
            .timeout(30, TimeUnit.SECONDS)
            .toList()
            .blockingGet()

    private inline fun <reified T> List<*>.only(): T {
        val found = filterIsInstance<T>()
        assertEquals("states: $this", 1, found.size)
        return found[0]
    }

    private fun addToCartRequest(sku: String, qty: Int, quoteId: String? = null) =
        ASQAddToCartRequest(ASQCartItem(sku = sku, qty = qty, quote_id = quoteId))

    /**
     * What the login screen does: the login intent, then the token, email and encrypted password
     * saved as ASQLoginActivity.saveUserData saves them.
     */
    private fun logIn(): List<ASQLoginState> {
        val states = run(ASQLoginController(), ASQLoginIntent.Login(ASQLoginRequest(EMAIL, PASSWORD)))
        val token = states.filterIsInstance<ASQLoginState.Login>().firstOrNull()?.token
            ?: ASQPreference.getUserToken(application)
        assertNotNull("states: $states", token)
        ASQPreference.saveApiToken(application, token)
        ASQPreference.saveUserToken(application, token)
        ASQPreference.saveUserEmail(application, EMAIL)
        ASQPreference.saveEncryptionKey(application, ENCRYPTION_KEY)
        ASQPreference.saveUserPassword(application, AESHelper.getEncryptedPassword(PASSWORD, ENCRYPTION_KEY))
        return states
    }

    private fun addToCart(sku: String, qty: Int): List<ASQProductsState> = run(
        ASQProductsController(),
        ASQProductsIntent.AddToCart(
            ASQPreference.getCartId(application),
            addToCartRequest(sku, qty, ASQPreference.getCartId(application)),
            ASQProductsItem(sku = sku)
        )
    )

    private fun cart(): ASQCartListResponse =
        run(ASQCartController(), ASQCartIntent.GetCart).only<ASQCartState.GetCart>().cartResponse

    private fun totals(): ASQCartTotalResponse =
        run(ASQCartController(), ASQCartIntent.GetCartTotal).only<ASQCartState.GetCartTotal>().cartTotal!!

    private fun ASQCartListResponse.qtyOf(sku: String): Int? = items?.firstOrNull { it.sku == sku }?.qty

    @Test
    fun guestAddsToCart_thenCustomerAddsToCustomerCart() {
        // Guest: no token and no cart id, so a guest cart is created and the item goes into it.
        val guestStates = addToCart("TV-ROSE-50", 1)
        assertTrue("states: $guestStates", guestStates.first() is ASQProductsState.Loading)
        assertEquals("TV-ROSE-50", guestStates.only<ASQProductsState.AddToCartState>().product?.sku)
        val guestCartId = ASQPreference.getCartId(application)
        assertNotNull(guestCartId)
        addToCart("TV-ROSE-50", 1)
        val guestCart = cart()
        assertEquals(2, guestCart.qtyOf("TV-ROSE-50"))
        assertEquals(guestCartId, ASQPreference.getCartId(application))

        // Customer: logged in with no saved cart id, the active cart is fetched and filled.
        ASQPreference.saveCartId(application, null)
        logIn()
        addToCart("TV-CEDAR-100", 1).only<ASQProductsState.AddToCartState>()
        val customerCartId = ASQPreference.getCartId(application)
        assertNotNull(customerCartId)
        assertNotEquals(guestCartId, customerCartId)
        // With the cart id saved, the item goes straight to carts/mine/items.
        addToCart("TV-CEDAR-100", 2).only<ASQProductsState.AddToCartState>()
        val customerCart = cart()
        assertEquals(customerCartId, customerCart.id.toString())
        assertEquals(3, customerCart.qtyOf("TV-CEDAR-100"))
        assertNull(customerCart.qtyOf("TV-ROSE-50"))
    }

    @Test
    fun logIn_mergesTheGuestCartIntoTheCustomerCart() {
        addToCart("TV-ROSE-50", 1).only<ASQProductsState.AddToCartState>()
        addToCart("TV-ROSE-50", 1)
        addToCart("TV-AMBER-LOTION", 1).only<ASQProductsState.AddToCartState>()

        // With a guest cart saved, logging in answers the guest cart and the customer's cart id.
        val loginStates = logIn()
        val guestCart = loginStates.only<ASQLoginState.GuestCartItem>()
        val customerCartId = guestCart.cartId
        assertNotNull(customerCartId)
        assertEquals(2, guestCart.guestCartResponse.qtyOf("TV-ROSE-50"))

        // As ASQLoginActivity.addGuestCartItemToCart does: one AddToCart per guest item.
        guestCart.guestCartResponse.items!!.forEach { item ->
            ASQPreference.saveCartId(application, customerCartId.toString())
            val states = run(
                ASQLoginController(),
                ASQLoginIntent.AddToCart(
                    customerCartId.toString(),
                    addToCartRequest(item.sku!!, item.qty!!, customerCartId.toString())
                )
            )
            assertTrue("states: $states", states.last() is ASQLoginState.AddToCartState)
        }

        val merged = cart()
        assertEquals(customerCartId, merged.id)
        assertEquals(2, merged.qtyOf("TV-ROSE-50"))
        assertEquals(1, merged.qtyOf("TV-AMBER-LOTION"))
    }

    @Test
    fun couponChangesTheTotals() {
        logIn()
        addToCart("TV-CEDAR-100", 1).only<ASQProductsState.AddToCartState>()
        val before = totals()
        assertNull(before.total_segments?.firstOrNull { it.code == "discount" })

        val applied = run(ASQCartController(), ASQCartIntent.ApplyCouponCode("WELCOME10"))
        assertTrue(applied.only<ASQCartState.ApplyCouponCode>().isSuccess)

        val after = totals()
        val discount = after.total_segments!!.single { it.code == "discount" }
        assertEquals("Discount (WELCOME10)", discount.title)
        assertEquals(-4.55, discount.value!!, 0.001)
        assertTrue(after.grand_total!! < before.grand_total!!)

        val wrong = run(ASQCartController(), ASQCartIntent.ApplyCouponCode("NOT-A-COUPON"))
        assertNotNull(wrong.only<ASQCartState.Failure>().failureResponse)

        val removed = run(ASQCartController(), ASQCartIntent.RemoveCouponIntent)
        assertTrue(removed.only<ASQCartState.RemoveCoupon>().isSuccess)
        assertEquals(before.grand_total!!, totals().grand_total!!, 0.001)
    }

    @Test
    fun expiredToken_logsInAgainAndRepeatsTheCall() {
        logIn()
        addToCart("TV-CEDAR-100", 1).only<ASQProductsState.AddToCartState>()
        val oldToken = ASQPreference.getUserToken(application)

        ShopBackend.expireTokens()

        // The cart call answers 401, the controller logs in with the saved email and password
        // and repeats the call, which now carries the new token.
        assertEquals(1, cart().qtyOf("TV-CEDAR-100"))
        val newToken = ASQPreference.getUserToken(application)
        assertNotNull(newToken)
        assertNotEquals(oldToken, newToken)
        assertEquals(newToken, ASQPreference.getApiToken(application))

        ShopBackend.expireTokens()
        val profile = run(ASQProfileController(), ASQProfileIntent.GetProfileIntent)
        assertEquals(EMAIL, profile.only<ASQProfileState.GetProfile>().userResponse.email)
    }

    @Test
    fun searchHelper_answersOnTheMainThread() {
        ASQSearchHelper.initSearch("kw_en_products")
        var answer: JSONObject? = null
        var answered = false
        ASQSearchHelper.searchProduct("oud") {
            assertEquals(Looper.getMainLooper(), Looper.myLooper())
            answer = it
            answered = true
        }
        val deadline = System.currentTimeMillis() + 30_000
        while (!answered && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(answered)
        val hits = answer!!.getJSONArray("hits")
        assertTrue(hits.length() > 0)
        assertTrue(hits.getJSONObject(0).has("sku"))
    }
}
