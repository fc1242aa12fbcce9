/*
 * Wraps a flat list of category items decoded from the "items" key; the list stays null when that
 * key is absent.
 */
package com.telrovia.store.network.response.category

import com.telrovia.store.model.ASQCategoryItem
import com.telrovia.store.network.response.ASQBaseResponse
import com.squareup.moshi.Json

class ASQCategoryResponse(
        @Json(name = "items")
        var items: List<ASQCategoryItem>? = null
) : ASQBaseResponse() {

}
