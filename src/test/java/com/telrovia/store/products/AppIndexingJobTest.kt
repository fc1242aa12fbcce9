package com.telrovia.store.products

import android.content.Intent
import com.telrovia.store.AppRun
import com.telrovia.store.app.ASQConstants
import com.telrovia.store.network.response.products.ASQProductsItem
import com.telrovia.store.push.shopperInKuwait
import com.telrovia.store.ui.common.ASQContainerActivity
import com.google.firebase.appindexing.FirebaseAppIndex
import com.google.firebase.appindexing.FirebaseUserActions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppIndexingJobTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun productDetailsIndexTheProductWhileShown() {
        shopperInKuwait(app)
        val intent = Intent(app, ASQContainerActivity::class.java).putExtra(ASQConstants.FRAGMENT_ID, 127)
            .putExtra(ASQConstants.FRAGMENT_NAME, "Rose").putExtra(ASQConstants.PRODUCT_DATA, ASQProductsItem(sku = "TV-ROSE-50"))
        val details = Robolectric.buildActivity(ASQContainerActivity::class.java, intent).setup()
        AppRun.settle()
        val url = "https://shop.example/kw_en/rose-nuit-edp-50.html"
        val indexed = FirebaseAppIndex.getInstance().indexed[url]!!
        assertEquals("Rose Nuit Eau de Parfum 50 ml", indexed.name)
        assertTrue(indexed.image.endsWith("rose-nuit.jpg"))
        assertEquals("Velvet rose over warm amber.", indexed.description)
        fun viewing() = FirebaseUserActions.getInstance().started.count { it.url == url && it.type == "ViewAction" }
        val started = viewing()
        assertTrue(started > 0)
        details.pause().stop().destroy()
        assertEquals(started - 1, viewing())
    }
}
