/*
 * Carries the server's store list under the data key, plus shared base-response fields.
 */
package com.telrovia.store.network.response.store

import com.telrovia.store.network.response.ASQBaseResponse
import com.squareup.moshi.Json

data class ASQStoreFromServerResponse(@Json(name="data") val data: List<ASQStoreData>?) : ASQBaseResponse()
