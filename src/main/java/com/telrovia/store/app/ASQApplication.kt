/*
 * Application subclass that starts app-wide services when the process starts and holds some state
 * shared across the app. onCreate runs MultiDex install, SmartAsyncPolicyHolder init, Adjust
 * setup, the FCM token fetch and OneSignal setup in that order. Adjust session tracking depends on
 * AdjustLifecycleCallbacks passing on each activity resume and pause. The stored language code is
 * applied to the base context and again on each configuration change. The class also holds
 * userData and a country list that can be searched by id.
 */
package com.telrovia.store.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.telrovia.store.network.response.user.ASQCountriesResponse
import com.telrovia.store.network.response.user.ASQUserDataResponse
import com.telrovia.store.utils.ASQNotificationOpenedHandler
import com.telrovia.store.utils.ASQNotificationReceivedHandler
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQUtils
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.iid.FirebaseInstanceId
import com.onesignal.OneSignal

open class ASQApplication : MultiDexApplication() {
    var userData: ASQUserDataResponse? = null
    private var countryResponse: List<ASQCountriesResponse>? = null

    override fun onCreate() {
        super.onCreate()
        MultiDex.install(this.applicationContext)
        SmartAsyncPolicyHolder.INSTANCE.init(applicationContext)
        initAdjust()
        setFcmToken()
        initOneSignal()
    }

    private fun initOneSignal() {
        val notificationOpenedHandler = ASQNotificationOpenedHandler(this)
        // While the app is in focus, notifications still show as system notifications. The device
        // is unsubscribed whenever the user turns notifications off.
        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .setNotificationReceivedHandler(ASQNotificationReceivedHandler())
                .setNotificationOpenedHandler(notificationOpenedHandler)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init()
        OneSignal.setLocationShared(false)
    }

    private fun initAdjust() {
        val appToken = "YOUR_ADJUST_APP_TOKEN"
        val environment = AdjustConfig.ENVIRONMENT_PRODUCTION

        val config = AdjustConfig(this, appToken, environment)
        config.setLogLevel(LogLevel.VERBOSE)

        // Adjust app secret: secret id followed by its four info parts
        val signatureArray = longArrayOf(0L, 0L, 0L, 0L, 0L)
        config.setAppSecret(signatureArray[0], signatureArray[1], signatureArray[2], signatureArray[3], signatureArray[4])

        // These callbacks only pass text to log and change no app state.
        config.setOnAttributionChangedListener { attribution -> log("Attribution: $attribution") }
        config.setOnEventTrackingSucceededListener { eventSuccessResponseData -> log("Event success callback called!"); log("Event success data: $eventSuccessResponseData") }
        config.setOnEventTrackingFailedListener { eventFailureResponseData -> log("Event failure callback called!"); log("Event failure data: $eventFailureResponseData") }
        config.setOnSessionTrackingSucceededListener { sessionSuccessResponseData -> log("Session success callback called!"); log("Session success data: $sessionSuccessResponseData") }
        config.setOnSessionTrackingFailedListener { sessionFailureResponseData -> log("Session failure callback called!"); log("Session failure data: $sessionFailureResponseData") }
        config.setOnDeeplinkResponseListener { uri ->
            log("Deferred deep link callback called!")
            log("Deep link URL: $uri")
            // Returning true lets the Adjust SDK open the deferred deep link itself.
            true
        }

        Adjust.onCreate(config)
        // This is registered after Adjust.onCreate, so the SDK is already configured when the
        // first activity resumes. Without it, Adjust would see no session starts or ends.
        registerActivityLifecycleCallbacks(AdjustLifecycleCallbacks())
    }

    override fun attachBaseContext(base: Context) {
        // The base context is wrapped before any resources load, so the whole application uses the
        // language code saved in preferences.
        super.attachBaseContext(ASQUtils.setAppLanguage(base, ASQPreference.getLanguageCode(base)))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A configuration change may bring back the system locale, so the saved language is
        // applied again.
        ASQUtils.setAppLanguage(this, ASQPreference.getLanguageCode(this))
    }

    fun log(message: String) {
    }

    fun trackEvent(category: String, action: String, label: String) {
        // The action serves as both the event name and item_name, and category goes into
        // item_category. Collection is enabled and the session timeout is set to 500 milliseconds
        // on every call, after the event is logged.
        val tracker = FirebaseAnalytics.getInstance(this)
        val bundle = Bundle()
        bundle.putString("item_category", category)
        bundle.putString("item_name", action)
        tracker.logEvent(action, bundle)
        tracker.setAnalyticsCollectionEnabled(true)
        tracker.setSessionTimeoutDuration(500)
    }

    inner class AdjustLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            Adjust.onResume()
        }

        override fun onActivityPaused(activity: Activity) {
            Adjust.onPause()
        }

        override fun onActivityStopped(activity: Activity) {}
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    fun setCountryList(countryResponse: List<ASQCountriesResponse>?) {
        this.countryResponse = countryResponse
    }

    fun getCountryById(countryId: String?): ASQCountriesResponse? {
        // Returns null if setCountryList was never called, was given null, or has no entry with
        // that id.
        return countryResponse?.find { it.id == countryId }
    }

    /**
     * To get FCM device token
     */
    private fun setFcmToken() {
        // The token arrives asynchronously after onCreate returns, so the device id is saved some
        // time after start-up.
        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    // A failed fetch is dropped silently, and nothing here retries it.
                    return@OnCompleteListener
                }

                // The token is nullable and is passed to saveDeviceId as it is.
                ASQPreference.saveDeviceId(this, task.result?.token)
            })
    }
}
