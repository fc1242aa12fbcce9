package com.telrovia.store

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.telrovia.store.ui.splash.ASQSplashActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.ShopBackend
import java.time.Duration

/**
 * Runs the app as a user does: from the launcher activity, following every activity it starts,
 * against the backend replacement of stubs/backend.
 */
object AppRun {

    fun startBackend() {
        System.setProperty("telrovia.backend", ShopBackend.start())
        ShopBackend.reset()
    }

    fun launcherIntent(): Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClassName(RuntimeEnvironment.getApplication(), ASQSplashActivity::class.java.name)

    /** Starts the splash with [intent] and follows the activities started after it; returns the last. */
    fun launch(intent: Intent = launcherIntent()): Activity {
        val splash = Robolectric.buildActivity(ASQSplashActivity::class.java, intent).setup().get()
        return follow(splash)
    }

    /** Lets [from] run, then starts every activity it (and each next one) starts; returns the last. */
    fun follow(from: Activity): Activity {
        var current = from
        settle()
        while (true) {
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return current
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(next.component!!.className) as Class<Activity>
            current = Robolectric.buildActivity(cls, next).setup().get()
            settle()
        }
    }

    /** Runs the main looper's delayed work and waits for the network calls' answers. */
    fun settle(millis: Long = 1500) {
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofMillis(millis))
        repeat(40) {
            Thread.sleep(25)
            looper.idle()
        }
    }

    fun visibleFragments(activity: Activity): List<Fragment> {
        fun all(list: List<Fragment>): List<Fragment> = list.filter { it.isVisible }.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }
        return if (activity is FragmentActivity) all(activity.supportFragmentManager.fragments) else emptyList()
    }

    fun shownTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
