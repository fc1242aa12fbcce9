package com.telrovia.store.ui.category.mvi

import com.telrovia.store.model.ASQCategoryItem
import com.telrovia.store.ui.mvibase.MviIntent

/*
 * This is the base MVIIntent class used to perform functionality according to the views
 * */
sealed class ASQCategoryIntent : MviIntent {

    // Intent to handle view cat item click
    data class ClickCatItemIntent(val categoryQueryMap:HashMap<String,String>, val category: ASQCategoryItem) : ASQCategoryIntent()

    /**
     * Needs only the web store view id, unlike the category intents, which carry a query map.
     */
    data class GetBannerIntent(val webStoreViewId:Int) : ASQCategoryIntent()

    // Implement the get categories intent using categories queries
    data class GetCategoriesIntent(val categoryQueryMap:HashMap<String,String>) : ASQCategoryIntent()

    /**
     * An object with no payload, so every use shares one instance.
     */
    object GoToProducts : ASQCategoryIntent()

}
