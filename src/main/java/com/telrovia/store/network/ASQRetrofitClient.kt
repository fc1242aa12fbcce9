package com.telrovia.store.network

import android.content.Context
import com.telrovia.store.utils.ASQPreference
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the clients of ASQAPIService. The token and the store code are read from ASQPreference
 * on every request, not when a client is built, so a call re-run after a re-login carries the new
 * token.
 */
object ASQRetrofitClient {

    private const val SHOP_HOST = "shop.example"

    /**
     * Shop REST base; the segment after "rest" is replaced by the saved store code per request.
     */
    private const val REST_URL = "https://$SHOP_HOST/rest/default/V1/"

    /**
     * Shop web front, used by the ajax login; its first segment is the store code.
     */
    private const val AJAX_URL = "https://$SHOP_HOST/default/"

    private const val SERVER_URL = "https://app.shop.example/api/"

    private const val TABBY_URL = "https://api.tabby.ai/api/"

    private const val DEFAULT_STORE_CODE = "default"

    /**
     * Java system property naming the backend that replaces every host, e.g.
     * "http://127.0.0.1:8765".
     */
    const val BACKEND_PROPERTY = "telrovia.backend"

    /**
     * When the system property telrovia.backend is set, sends the request to that scheme, host and
     * port, keeping the path and query. Every client of the app adds it.
     */
    val backendInterceptor = Interceptor { chain ->
        val request = chain.request()
        val backend = System.getProperty(BACKEND_PROPERTY)?.trim()
            ?.takeIf { it.isNotEmpty() }
            ?.let { HttpUrl.parse(it) }
        if (backend == null) {
            chain.proceed(request)
        } else {
            val url = request.url().newBuilder()
                .scheme(backend.scheme())
                .host(backend.host())
                .port(backend.port())
                .build()
            chain.proceed(request.newBuilder().url(url).build())
        }
    }

    private val moshi: Moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()

    private val baseClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .build()

    /**
     * Shop REST (Magento). isLogged adds the customer token.
     */
    fun create(application: Context, isLogged: Boolean = false): ASQAPIService =
        service(REST_URL, httpClient(application, isLogged, storeCodeSegment = 1))

    /**
     * App server: version, stores, banners, shops, OTP, contact, payment.
     */
    fun createServer(application: Context, isLogged: Boolean = false): ASQAPIService =
        service(SERVER_URL, httpClient(application, isLogged))

    fun createAnalyticsServer(application: Context, isLogged: Boolean = false): ASQAPIService =
        createServer(application, isLogged)

    /**
     * Shop web front; the customer token travels in the body, not in a header.
     */
    fun createAjaxClient(application: Context): ASQAPIService =
        service(AJAX_URL, httpClient(application, false, storeCodeSegment = 0))

    /**
     * Tabby's API. The shop's customer token is never sent to it, whatever isLogged says.
     */
    fun createTabby(application: Context, isLogged: Boolean = false): ASQAPIService =
        service(TABBY_URL, httpClient(application, false))

    internal fun service(baseUrl: String, client: OkHttpClient): ASQAPIService =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .callbackExecutor { android.os.Handler(android.os.Looper.getMainLooper()).post(it) }
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ASQAPIService::class.java)

    /**
     * A client sharing the connection pool of the others, with the backend setting last.
     */
    internal fun httpClient(
        context: Context,
        isLogged: Boolean,
        storeCodeSegment: Int? = null
    ): OkHttpClient {
        val builder = baseClient.newBuilder()
        if (storeCodeSegment != null) {
            builder.addInterceptor(storeCodeInterceptor(context, storeCodeSegment))
        }
        if (isLogged) {
            builder.addInterceptor(tokenInterceptor(context))
        }
        return builder.addInterceptor(backendInterceptor).build()
    }

    /**
     * Puts the saved store code (e.g. kw_en) at the given path segment of requests to the shop.
     */
    private fun storeCodeInterceptor(context: Context, segment: Int) = Interceptor { chain ->
        val request = chain.request()
        val url = request.url()
        if (url.host() != SHOP_HOST || url.pathSize() <= segment) {
            chain.proceed(request)
        } else {
            val storeCode = ASQPreference.getStoreCode(context)
                ?.takeIf { it.isNotBlank() } ?: DEFAULT_STORE_CODE
            chain.proceed(
                request.newBuilder()
                    .url(url.newBuilder().setPathSegment(segment, storeCode).build())
                    .build()
            )
        }
    }

    /**
     * Adds "Authorization: Bearer <customer token>" when a user token is saved; the app treats a
     * blank user token as a guest.
     */
    private fun tokenInterceptor(context: Context) = Interceptor { chain ->
        val token = ASQPreference.getUserToken(context)?.takeIf { it.isNotBlank() }
        val request = chain.request()
        if (token == null) {
            chain.proceed(request)
        } else {
            chain.proceed(request.newBuilder().header("Authorization", "Bearer $token").build())
        }
    }
}
