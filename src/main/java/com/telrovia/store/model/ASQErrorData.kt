/*
 * Holds an error message and a numeric code, which defaults to zero when unset.
 */
package com.telrovia.store.model

import java.io.Serializable

data class ASQErrorData(
    var errorMessage: String? = null,
    var errorCode: Int = 0
):Serializable
