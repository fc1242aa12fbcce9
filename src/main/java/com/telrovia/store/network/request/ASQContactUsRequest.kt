/*
 * Request body of six nullable fields, each written under its own Moshi key, such as mobilenumber
 * in lower case; unset fields stay null.
 */
package com.telrovia.store.network.request

import com.squareup.moshi.Json

class ASQContactUsRequest : ASQBaseRequest() {

    @Json(name = "userId")
    var userId: Int? = null

    @Json(name = "email")
    var email: String? = null

    @Json(name = "name")
    var name: String? = null

    @Json(name = "mobilenumber")
    var mobilenumber: String? = null

    @Json(name = "message")
    var message: String? = null

    @Json(name = "toEmail")
    var toEmail: String? = null
}
