package com.telrovia.store.ui.cart

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.telrovia.store.AppRun
import com.telrovia.store.R
import com.telrovia.store.model.ASQCategoryItem
import com.telrovia.store.network.response.products.ASQProductsItem
import com.telrovia.store.ui.common.ASQContainerActivity
import com.telrovia.store.utils.ASQPreference
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.ShopBackend
import stubs.backend.Quote

/** Starts the app as a returning user (store kw, language en) and opens the screens of the cart jobs. */
object CartRun {

    const val EMAIL = "test.user@shop.example"
    val context get() = RuntimeEnvironment.getApplication()

    /** Store and language chosen, then the login screen: as a guest, or signed in with [email]. */
    fun start(email: String? = null): Activity {
        AppRun.startBackend()
        ASQPreference.setFirstLaunch(context, false)
        var screen = AppRun.launch()
        screen.findViewById<View>(R.id.btnContinue).performClick()
        screen = AppRun.follow(screen)
        screen.findViewById<View>(R.id.btnContinue).performClick()
        screen = AppRun.follow(screen)
        if (email == null) {
            screen.findViewById<View>(R.id.continueAsGuest).performClick()
        } else {
            login(screen, email)
        }
        return AppRun.follow(screen)
    }

    fun login(screen: Activity, email: String = EMAIL) {
        screen.findViewById<EditText>(R.id.userEmail).setText(email)
        screen.findViewById<EditText>(R.id.userPassword).setText("Test@1234")
        screen.findViewById<View>(R.id.loginSubmit).performClick()
    }

    /** Opens a container screen from [from] as the app does (request 1006). */
    fun open(from: Activity, fragmentId: Int, extras: Intent.() -> Unit): Activity {
        val intent = Intent(from, ASQContainerActivity::class.java).putExtra("FRAGMENT_ID", fragmentId)
            .putExtra("FRAGMENT_NAME", "screen")
        intent.extras()
        from.startActivityForResult(intent, 1006)
        return AppRun.follow(from)
    }

    fun details(from: Activity, sku: String) = open(from, 127) { putExtra("PRODUCT_DATA", ASQProductsItem(sku = sku)) }

    fun menList(from: Activity) = open(from, 106) {
        putExtra("CATEGORY_DATA", ASQCategoryItem(id = 6, name = "Men"))
        putExtra("CATEGORY_TYPE", "TYPE_CATEGORY")
    }

    /** Hands the result [screen] finished with back to [to], as the system does. */
    fun returnResult(screen: Activity, to: Activity) {
        val s = shadowOf(screen)
        shadowOf(to).receiveResult(screen.intent, s.resultCode, s.resultIntent)
        AppRun.settle()
    }

    fun row(activity: Activity, listId: Int, position: Int): View {
        val list = activity.findViewById<RecyclerView>(listId)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun click(view: View, id: Int) {
        view.findViewById<View>(id).performClick()
        AppRun.settle()
    }

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun quotes(): List<Quote> = synchronized(ShopBackend) { ShopBackend.state.quotes.values.filter { it.active }.toList() }

    fun skus(q: Quote?) = synchronized(ShopBackend) { q?.items?.map { it.product.sku to it.qty } ?: emptyList() }

    fun customerQuote() = quotes().firstOrNull { it.customerId == 1 }

    fun guestQuote() = quotes().firstOrNull { it.customerId == null && it.maskedId == ASQPreference.getCartId(context) }

    fun wishlist() = synchronized(ShopBackend) { ShopBackend.state.wishlist.filter { it.customerId == 1 }.map { it.productId } }
}
