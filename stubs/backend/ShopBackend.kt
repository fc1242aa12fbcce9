// Replaces every server the app talks to (shop REST /rest/<storeCode>/V1/..., app server /api/...,
// analytics record, product search /1/indexes/<index>/query, store-list service /rest/v1/...,
// web shop ajax login, Tabby /api/v2/checkout) with one in-process HTTP server on 127.0.0.1.
// The app reaches it through the system property telrovia.backend (see ASQRetrofitClient).
package stubs.backend

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ShopBackend {
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private val router = Router().also {
        CustomerApi.routes(it)
        CatalogApi.routes(it)
        CartApi.routes(it)
        Orders.routes(it)
        WishlistReviewApi.routes(it)
        ServicesApi.routes(it)
        TabbyApi.routes(it)
    }

    /** The live state; replaced by [reset]. Read it under `synchronized(ShopBackend)`. */
    @Volatile
    var state: ShopState = ShopState.load()
        private set

    /** Requests received since [reset], each as "METHOD /path", in order. */
    @JvmStatic
    val received: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
    private val failures = mutableMapOf<Pair<String, String>, Int>()

    /** Starts the server (once) on 127.0.0.1:[port] (0 = any free port); returns its base URL. */
    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun start(port: Int = 0): String {
        server?.let { return baseUrl() }
        val s = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        val pool = Executors.newCachedThreadPool { r -> Thread(r, "shop-backend").apply { isDaemon = true } }
        s.executor = pool
        s.createContext("/") { exchange -> handle(exchange) }
        s.start()
        server = s
        executor = pool
        return baseUrl()
    }

    @JvmStatic
    fun baseUrl(): String = "http://127.0.0.1:${server?.address?.port ?: throw IllegalStateException("ShopBackend is not started")}"

    @JvmStatic
    @Synchronized
    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    /** Throws away all changes: state goes back to the seed. */
    @JvmStatic
    @Synchronized
    fun reset() {
        state = ShopState.load()
        received.clear()
        failures.clear()
    }

    /** Answers the next [times] [method] requests whose path ends with [pathEnd] with a 500, as a failing server does. */
    @JvmStatic
    @Synchronized
    fun failNext(method: String, pathEnd: String, times: Int = 1) {
        failures[method to pathEnd] = times
    }

    /** How many [method] requests whose path ends with [pathEnd] were received since [reset]. */
    @JvmStatic
    fun count(method: String, pathEnd: String): Int = received.count { matches(it, method, pathEnd) }

    private fun matches(request: String, method: String, pathEnd: String) = request.startsWith("$method ") && request.endsWith(pathEnd)

    /** Makes every issued customer token unknown, so the next customer call answers 401. */
    @JvmStatic
    @Synchronized
    fun expireTokens() {
        state.tokens.clear()
    }

    /** Runs the server in the foreground: `stubs.backend.ShopBackend [port]` (default 8765). */
    @JvmStatic
    fun main(args: Array<String>) {
        val url = start(args.firstOrNull()?.toIntOrNull() ?: 8765)
        println("ShopBackend listening on $url (use -Dtelrovia.backend=$url)")
        Thread.currentThread().join()
    }

    private fun handle(exchange: HttpExchange) {
        var status = 200
        var body: Any?
        try {
            val raw = exchange.requestBody.use { it.readBytes().toString(Charsets.UTF_8) }
            val request = "${exchange.requestMethod.uppercase()} ${exchange.requestURI.rawPath}"
            received.add(request)
            synchronized(this) {
                failures.entries.firstOrNull { (key, left) -> left > 0 && matches(request, key.first, key.second) }
                    ?.let { it.setValue(it.value - 1); throw ApiError(500, "Internal Error") }
            }
            val segments = exchange.requestURI.rawPath.trimStart('/').split('/').map { decode(it) }
            val call = Call(exchange.requestMethod.uppercase(), parseQuery(exchange.requestURI.rawQuery),
                exchange.requestHeaders, raw, state)
            body = synchronized(this) { router.dispatch(call, segments) }
        } catch (e: ApiError) {
            status = e.status
            body = errorBody(e.message)
        } catch (e: Exception) {
            System.err.println("ShopBackend: ${exchange.requestMethod} ${exchange.requestURI} failed")
            e.printStackTrace()
            status = 500
            body = errorBody("Internal Error: ${e.javaClass.simpleName}: ${e.message}")
        }
        val bytes = gson.toJson(json(body)).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}

/** A shop REST route: /rest/<storeCode>/V1/<path>, run in that store view. */
fun Router.magento(method: String, path: String, handler: (Call) -> Any?) {
    add(method, "/rest/{store}/V1/$path") { c ->
        val code = c.param("store")
        if (code.isNotEmpty() && code != "default" && code != "all")
            c.view = c.state.viewByCode(code) ?: throw ApiError(400, "The store that was requested wasn't found. Verify the store and try again.")
        handler(c)
    }
}
