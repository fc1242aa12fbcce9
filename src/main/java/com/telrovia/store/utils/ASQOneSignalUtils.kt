package com.telrovia.store.utils

import android.content.Context
import com.onesignal.OneSignal

/**
 * Class manages OneSignal tags
 */

object ASQOneSignalUtils {
    /***
     * Method to set one signal tags
     * @param context: Application context
     */
    fun setTags(context: Context) {
        val selectedStore = ASQPreference.getSelectedStore(context)
        OneSignal.sendTag("store", selectedStore?.store_code)
        val isLoggedIn = true
        OneSignal.sendTag("logged_in_user", isLoggedIn.toString())
        OneSignal.sendTag("language", ASQPreference.getLanguageCode(context))
    }

    /***
     * Method to set one signal user
     * @param context: Application context
     */
    fun setExternalUserId(context: Context) {
        val userId = ASQPreference.getUserId(context)
        OneSignal.setExternalUserId(userId.toString())
    }

    /***
     * Method to remove all tags
     */
    fun deleteTags() {
        OneSignal.deleteTag("store")
        OneSignal.deleteTag("logged_in_user")
        OneSignal.deleteTag("language")
    }
}
