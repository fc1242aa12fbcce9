/*
 * Lists the actions the home screen sends into its MVI flow as subtypes of the sealed
 * ASQHomeIntent, so a when over them can be exhaustive. Objects carry no data; data classes carry
 * their request input, such as a query map, a web store view id or a version-check request.
 */
package com.telrovia.store.ui.home.mvi

import com.telrovia.store.model.ASQCategoryItem
import com.telrovia.store.network.request.ASQVersionCheckRequest
import com.telrovia.store.ui.mvibase.MviIntent
import java.util.HashMap

sealed class ASQHomeIntent : MviIntent {
    data class GetCategoryIntent(val categoryMap: HashMap<String, String>) : ASQHomeIntent()
    /**
     * Both parameters default to null, so this intent can be built with no arguments.
     */
    data class GetProductLineIntent(val rootCategoryId: Int?=null, val depth: Int?=null) :
        ASQHomeIntent()

    object GetStoreIntent : ASQHomeIntent()
    object FilterAttributes : ASQHomeIntent()
    object GetProfileIntent : ASQHomeIntent()
    data class GetFilterOptionsIntent(val attributeCode: String) : ASQHomeIntent()
    data class GoToProductIntent(val category: ASQCategoryItem, val type: String) : ASQHomeIntent()
    data class VersionCheck(val versionCheckRequest: ASQVersionCheckRequest) : ASQHomeIntent()
    object GetCart : ASQHomeIntent()
    data class GetBannerIntent(val webStoreViewId: Int) : ASQHomeIntent()
    data class GetAppLinkProduct(val productMap: HashMap<String, String>) : ASQHomeIntent()
    object GetCountry : ASQHomeIntent()
    object GetCurrency : ASQHomeIntent()
}
