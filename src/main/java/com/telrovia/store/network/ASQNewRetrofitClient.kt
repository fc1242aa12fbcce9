package com.telrovia.store.network

import android.content.Context

/**
 * Client of the store-list service. Its callers pass the full URL of each call; the base URL below
 * only completes relative paths.
 */
object ASQNewRetrofitClient {

    private const val BASE_URL = "http://203.0.113.10:80/rest/v1/"

    fun create(application: Context): ASQAPIService =
        ASQRetrofitClient.service(BASE_URL, ASQRetrofitClient.httpClient(application, false))
}
