/*
 * A state's numeric id and name, either possibly absent.
 */
package com.telrovia.store.network.response.store

import com.squareup.moshi.Json
import java.io.Serializable

data class ASQStates(
    @Json(name = "id") val id: Int?,
    @Json(name = "name") val name: String?
) : Serializable
