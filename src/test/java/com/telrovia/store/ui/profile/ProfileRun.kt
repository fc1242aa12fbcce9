package com.telrovia.store.ui.profile

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.telrovia.store.AppRun
import com.telrovia.store.R
import com.telrovia.store.utils.ASQPreference
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.ShopBackend
import stubs.backend.ShopState

/** The way into the account screens a user takes: store, language, sign in (or guest), Profile tab. */
object ProfileRun {

    const val EMAIL = "test.user@shop.example"
    const val PASSWORD = "Test@1234"

    /** From the launcher to the Home activity showing the Profile tab; [store] is the row on the store list, [serve] changes what the backend serves. */
    fun profileTab(signedIn: Boolean = true, store: Int = 0, serve: ShopState.() -> Unit = {}): Activity {
        AppRun.startBackend()
        synchronized(ShopBackend) { ShopBackend.state.serve() }
        ASQPreference.setFirstLaunch(RuntimeEnvironment.getApplication(), false)
        val select = AppRun.launch()
        val stores = select.findViewById<RecyclerView>(R.id.storeList)
        stores.findViewHolderForAdapterPosition(store)!!.itemView.performClick()
        select.findViewById<View>(R.id.btnContinue).performClick()
        val language = AppRun.follow(select)
        language.findViewById<View>(R.id.btnContinue).performClick()
        val login = AppRun.follow(language)
        if (signedIn) {
            login.findViewById<EditText>(R.id.userEmail).setText(EMAIL)
            login.findViewById<EditText>(R.id.userPassword).setText(PASSWORD)
            login.findViewById<View>(R.id.loginSubmit).performClick()
        } else {
            login.findViewById<View>(R.id.continueAsGuest).performClick()
        }
        val home = AppRun.follow(login)
        home.findViewById<View>(R.id.profile).performClick()
        AppRun.settle()
        return home
    }

    /** Clicks [id] on [from] and follows to the screen it opens. */
    fun open(from: Activity, id: Int): Activity {
        from.findViewById<View>(id).performClick()
        return AppRun.follow(from)
    }

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        AppRun.settle()
    }

    fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    fun clickInDialog(id: Int) {
        dialog()!!.findViewById<View>(id).performClick()
        AppRun.settle()
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun string(id: Int): String = RuntimeEnvironment.getApplication().getString(id)

    fun finished(activity: Activity) = activity.isFinishing

    /** Hands the result [child] finished with back to [parent], as the system does. */
    fun returnResult(child: Activity, parent: Activity) {
        val shadow = shadowOf(child)
        shadowOf(parent).receiveResult(child.intent, shadow.resultCode, shadow.resultIntent)
        AppRun.settle()
    }

    fun row(activity: Activity, list: Int, position: Int): View =
        activity.findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(position)!!.itemView

    fun rows(activity: Activity, list: Int): Int = activity.findViewById<RecyclerView>(list).adapter?.itemCount ?: 0
}
