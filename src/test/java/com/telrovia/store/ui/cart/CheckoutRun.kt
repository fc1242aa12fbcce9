package com.telrovia.store.ui.cart

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telrovia.store.R
import com.telrovia.store.AppRun
import com.telrovia.store.app.ASQConstants
import com.telrovia.store.model.ASQCartItem
import com.telrovia.store.network.ASQRetrofitClient
import com.telrovia.store.network.request.cart.ASQAddToCartRequest
import com.telrovia.store.network.request.login.ASQLoginRequest
import com.telrovia.store.ui.common.ASQContainerActivity
import com.telrovia.store.utils.AESHelper
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQUtils
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.Serializable

/** A signed-in customer of store kw_en with a cart, brought to checkout as the cart screen does. */
object CheckoutRun {

    val context get() = RuntimeEnvironment.getApplication()

    /** Signs in through the API the login screen uses and fills the cart through the cart API. */
    fun signedInWithCart(vararg skus: String = arrayOf("TV-ROSE-50", "TV-CEDAR-100")): List<ASQCartItem> {
        AppRun.startBackend()
        // The double-tap guard keeps its last tap across tests, while the clock starts again.
        ASQUtils::class.java.getDeclaredField("hasClicked").apply { isAccessible = true }.setBoolean(ASQUtils, false)
        ASQPreference.setFirstLaunch(context, false)
        val store = ASQRetrofitClient.createServer(context).getStoreServer().blockingFirst().data!!.first { it.store_code == "kw" }
        ASQPreference.saveSelectedStore(context, store)
        ASQPreference.saveCurrencyCode(context, store.additional_data?.currency)
        ASQPreference.saveSelectedLanguage(context, store.storeViews!!.first { it.store_view_code == "kw_en" })
        ASQPreference.saveStoreCode(context, "kw_en")
        val token = ASQRetrofitClient.create(context).login(ASQLoginRequest("test.user@shop.example", "Test@1234")).blockingFirst()
        ASQPreference.saveApiToken(context, token)
        ASQPreference.saveUserToken(context, token)
        ASQPreference.saveEncryptionKey(context, "<ENCRYPTION_KEY>")
        ASQPreference.saveUserPassword(context, AESHelper.getEncryptedPassword("Test@1234", "<ENCRYPTION_KEY>"))
        val api = ASQRetrofitClient.create(context, true)
        val profile = api.getProfile().blockingFirst()
        ASQPreference.saveUserId(context, profile.id ?: 0)
        ASQPreference.saveUserEmail(context, profile.email)
        ASQPreference.saveFirstName(context, profile.firstname)
        ASQPreference.saveLastName(context, profile.lastname)
        val cartId = api.createCart().blockingFirst()
        ASQPreference.saveCartId(context, cartId.toString())
        for (sku in skus) api.addToCart(ASQAddToCartRequest(ASQCartItem().apply { this.sku = sku; qty = 1; quote_id = cartId.toString() })).blockingFirst()
        val cart = api.getCart().blockingFirst()
        // The cart tab keeps the customer's points balance before it opens checkout.
        cart.customer?.extension_attributes?.points_balance?.let { ASQPreference.saveCustomerPointBalance(context, it) }
        return cart.items!!
    }

    /** The checkout screen (112) as the cart screen opens it, with the default addresses. */
    fun openCheckout(items: List<ASQCartItem> = signedInWithCart()): Activity {
        val address = ASQRetrofitClient.create(context, true).getProfile().blockingFirst().addresses?.firstOrNull()
        val intent = Intent(context, ASQContainerActivity::class.java)
            .putExtra("FRAGMENT_NAME", "Secure checkout")
            .putExtra("FRAGMENT_ID", ASQConstants.FRAGMENT_ID_CHECK_OUT)
            .putExtra("IMAGE_HEADER", false)
            .putExtra("CART_DATA", ArrayList(items) as Serializable)
            .putExtra("SHIPPING_ADDRESS", address as Serializable?)
            .putExtra("BILLING_ADDRESS", address as Serializable?)
        val activity = Robolectric.buildActivity(ASQContainerActivity::class.java, intent).setup().get()
        AppRun.settle()
        return activity
    }

    /** The checkout screen with the first shipping method chosen, then "secure checkout" (114). */
    fun openSecureCheckout(): Activity {
        val checkout = openCheckout()
        checkout.chooseFirstShippingMethod()
        checkout.click(R.id.secureCheckout)
        return AppRun.follow(checkout)
    }

    fun Activity.chooseFirstShippingMethod() {
        laidOut(view(R.id.shippingMethodList)).getChildAt(0).findViewById<CheckBox>(R.id.shippingMethodSelect).performClick()
        AppRun.settle()
    }

    /** Lays [list] out at phone width so its rows exist. */
    fun laidOut(list: RecyclerView): RecyclerView {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        list.layout(0, 0, 1080, list.measuredHeight)
        return list
    }

    fun <T : View> Activity.view(id: Int): T = findViewById(id)

    fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        AppRun.settle()
    }

    /** Hands the result [from] set back to [to], which started it with [started]. */
    fun returnResult(to: Activity, started: Intent, from: Activity) {
        val shadow = shadowOf(from)
        shadowOf(to).receiveResult(started, shadow.resultCode, shadow.resultIntent)
        AppRun.settle()
    }
}
