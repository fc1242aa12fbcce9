// Replaces the transport side of the shop's servers: path routing, request bodies, bearer tokens,
// JSON answers and the error body {"message","parameters","statusCode"} the app parses.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.net.URLDecoder

/** An answer other than 2xx; the body is the error body. */
class ApiError(val status: Int, override val message: String) : RuntimeException(message)

fun notFound(message: String) = ApiError(404, message)
fun badRequest(message: String) = ApiError(400, message)
fun unauthorized() = ApiError(401, "The consumer isn't authorized to access self.")

fun errorBody(message: String): JsonObject =
    obj("message" to message, "parameters" to JsonArray(), "statusCode" to ShopState.FAILURE)

/** One request, with what the router learnt from its path. */
class Call(
    val method: String,
    val query: List<Pair<String, String>>,
    private val headers: Map<String, List<String>>,
    private val rawBody: String,
    val state: ShopState
) {
    val params = HashMap<String, String>()
    /** The store view of a /rest/<code>/V1/ path, or of an ajax path; else the first view. */
    var view: StoreView = state.defaultView()

    val body: JsonElement by lazy {
        if (rawBody.isBlank()) JsonNull.INSTANCE else try {
            JsonParser.parseString(rawBody)
        } catch (e: JsonParseException) {
            throw badRequest("Decoding error: the request body is not valid JSON.")
        }
    }

    fun bodyObj(): JsonObject = body as? JsonObject ?: throw badRequest("The request body must be a JSON object.")

    fun param(name: String): String = params[name] ?: ""

    fun q(name: String): String? = query.lastOrNull { it.first == name }?.second

    fun header(name: String): String? =
        headers.entries.firstOrNull { it.key.equals(name, true) }?.value?.firstOrNull()

    /** The bearer token, or null when none was given (an empty or "null" token counts as none). */
    val bearer: String? by lazy {
        val value = header("Authorization")?.trim() ?: return@lazy null
        val token = if (value.startsWith("Bearer", true)) value.substring(6).trim() else value
        token.takeUnless { it.isEmpty() || it == "null" }
    }

    /** The customer of the token; a token that is given but unknown is a 401. */
    fun customerOrNull(): Customer? = bearer?.let { state.customerByToken(it) ?: throw unauthorized() }

    fun customer(): Customer = customerOrNull() ?: throw unauthorized()
}

/** Routes on method and path segments; "{name}" captures a segment (which may be empty). */
class Router {
    private class Route(val method: String, val parts: List<String>, val handler: (Call) -> Any?)

    private val routes = ArrayList<Route>()

    fun add(method: String, pattern: String, handler: (Call) -> Any?) {
        routes.add(Route(method, pattern.trim('/').split('/'), handler))
    }

    /** The matching route with the most literal segments, its captures filled into [call]. */
    fun dispatch(call: Call, segments: List<String>): Any? {
        var best: Route? = null
        var bestScore = -1
        var pathMatched = false
        for (route in routes) {
            if (route.parts.size != segments.size) continue
            var score = 0
            var ok = true
            for (i in segments.indices) {
                val p = route.parts[i]
                if (p.startsWith("{")) continue
                if (p != segments[i]) { ok = false; break }
                score++
            }
            if (!ok) continue
            pathMatched = true
            if (route.method == call.method && score > bestScore) { best = route; bestScore = score }
        }
        val route = best ?: throw if (pathMatched) ApiError(405, "Request does not match any route.")
        else notFound("Request does not match any route.")
        for (i in segments.indices) {
            val p = route.parts[i]
            if (p.startsWith("{")) call.params[p.trim('{', '}')] = segments[i]
        }
        return route.handler(call)
    }
}

fun decode(s: String): String = URLDecoder.decode(s.replace("+", "%2B"), "UTF-8")

fun parseQuery(raw: String?): List<Pair<String, String>> {
    if (raw.isNullOrEmpty()) return emptyList()
    return raw.split('&').filter { it.isNotEmpty() }.map {
        val eq = it.indexOf('=')
        if (eq < 0) decode(it) to "" else decode(it.substring(0, eq)) to decode(it.substring(eq + 1))
    }
}

// ---- JSON helpers -------------------------------------------------------------------------

fun json(value: Any?): JsonElement = when (value) {
    null -> JsonNull.INSTANCE
    is JsonElement -> value
    is String -> JsonPrimitive(value)
    is Boolean -> JsonPrimitive(value)
    is Number -> JsonPrimitive(value)
    is Map<*, *> -> JsonObject().also { o -> value.forEach { (k, v) -> o.add(k.toString(), json(v)) } }
    is Iterable<*> -> JsonArray().also { a -> value.forEach { a.add(json(it)) } }
    is Array<*> -> JsonArray().also { a -> value.forEach { a.add(json(it)) } }
    else -> JsonPrimitive(value.toString())
}

fun obj(vararg pairs: Pair<String, Any?>): JsonObject =
    JsonObject().also { o -> pairs.forEach { (k, v) -> o.add(k, json(v)) } }

fun arr(items: Iterable<Any?>): JsonArray = json(items) as JsonArray

fun JsonObject.str(key: String): String? =
    get(key)?.takeUnless { it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() }

fun JsonObject.int(key: String): Int? = str(key)?.toDoubleOrNull()?.toInt()
fun JsonObject.dbl(key: String): Double? = str(key)?.toDoubleOrNull()
fun JsonObject.bool(key: String): Boolean? = get(key)?.takeUnless { it.isJsonNull }?.let {
    if (it.isJsonPrimitive && it.asJsonPrimitive.isBoolean) it.asBoolean
    else it.asString.let { s -> s == "1" || s.equals("true", true) }
}
fun JsonObject.o(key: String): JsonObject? = get(key) as? JsonObject
fun JsonObject.a(key: String): JsonArray = get(key) as? JsonArray ?: JsonArray()
fun JsonArray.objs(): List<JsonObject> = mapNotNull { it as? JsonObject }
