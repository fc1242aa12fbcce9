/*
 * Moshi maps this update-check JSON; every field is nullable, so a missing key leaves null.
 */
package com.telrovia.store.network.response

import com.squareup.moshi.Json
import java.io.Serializable

data class Data(

	@Json(name="hasUpdate")
	val hasUpdate: Boolean? = null,

	@Json(name="url")
	val url: String? = null,

	@Json(name="version_number")
	val versionNumber: Int? = null
) : Serializable
