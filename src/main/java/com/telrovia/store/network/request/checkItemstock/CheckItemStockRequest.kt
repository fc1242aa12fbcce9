/*
 * Gson JSON body for a stock check, pairing a list of items with a list of store strings.
 */
package com.telrovia.store.network.request.checkItemstock

import com.google.gson.annotations.SerializedName

 data class CheckItemStockRequest(
     @SerializedName("items") val items: List<Item>,
     @SerializedName("stores") val stores: List<String>)
{
    /**
     * Gson writes qty as a JSON string, not a number.
     */
    data class Item(
        @SerializedName("id") val id: String,
        @SerializedName("qty") val qty: String)
}
