/*
 * Sends each query as a JSON POST to a per-index query path and hands back the parsed answer.
 * initSearch must run first, because it sets the index and builds the client. Until then, and
 * again after removeSearchInit, searchProduct returns without ever calling back. The call in
 * flight is held in shared state so that the next query or removeSearchInit can cancel it, and
 * both response paths check for cancellation before delivering.
 */
package com.telrovia.store.utils

import android.os.Handler
import android.os.Looper
import com.telrovia.store.network.ASQRetrofitClient
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/**
 * Product search on the store view's search index. Each new query cancels the one still running,
 * so only the latest answer reaches its callback. Callbacks run on the main thread.
 */
object ASQSearchHelper {

    private const val SEARCH_URL = "https://search.shop.example/1/indexes"

    private const val HITS_PER_PAGE = 20

    private var indexName: String? = null

    private var client: OkHttpClient? = null

    private var currentCall: Call? = null

    fun initSearch(indexName: String) {
        this.indexName = indexName
        client = OkHttpClient.Builder()
            .addInterceptor(ASQRetrofitClient.backendInterceptor)
            .build()
    }

    /**
     * Calls back with the answer ({"hits": [...], "nbHits", "page", "nbPages", ...}), or with null
     * when the search fails. Does nothing before initSearch.
     */
    fun searchProduct(query: String, callback: (JSONObject?) -> Unit) {
        val client = client ?: return
        val index = indexName ?: return
        currentCall?.cancel()
        // Every query asks only for the first page (page 0) of up to HITS_PER_PAGE hits, so
        // results are never paged here.
        val body = JSONObject()
            .put("query", query)
            .put("page", 0)
            .put("hitsPerPage", HITS_PER_PAGE)
            .toString()
        // Gives SEARCH_URL/<index>/query, e.g. index "products" yields .../indexes/products/query;
        // addPathSegment percent-encodes any special characters in the index name.
        val url = HttpUrl.get(SEARCH_URL).newBuilder()
            .addPathSegment(index)
            .addPathSegment("query")
            .build()
        val request = Request.Builder()
            .url(url)
            .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body))
            .build()
        val call = client.newCall(request)
        currentCall = call
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                if (!call.isCanceled) deliver(callback, null)
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response on every path; a non-2xx status, a missing body, a read
                // error or text that is not a JSON object all become null.
                val result = response.use {
                    try {
                        if (it.isSuccessful) it.body()?.string()?.let { text -> JSONObject(text) } else null
                    } catch (e: IOException) {
                        null
                    } catch (e: JSONException) {
                        null
                    }
                }
                // A call that was canceled meanwhile is dropped here, so a superseded query never
                // reaches its callback even after its body was read.
                if (!call.isCanceled) deliver(callback, result)
            }
        })
    }

    fun removeSearchInit() {
        currentCall?.cancel()
        currentCall = null
        client = null
        indexName = null
    }

    private fun deliver(callback: (JSONObject?) -> Unit, result: JSONObject?) {
        // OkHttp runs Callback methods on its own threads; posting moves the user callback onto
        // the main looper.
        Handler(Looper.getMainLooper()).post { callback(result) }
    }
}
