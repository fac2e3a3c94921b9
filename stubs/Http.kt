// Part of the replacement of the app's backend, for this machine (see README.md in this folder):
// the routing and request/response plumbing over the JDK's com.sun.net.httpserver that every area
// file uses. An area adds endpoints with Routes.get/post/delete; a handler returns the object to
// send as JSON (HTTP 200), a Reply, or throws HttpError.
package stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder

/** The path prefixes of the app's own REST routes. */
const val V1 = "wp-json/welrenia/v1/"
const val WP = "wp-json/wp/v2/"

/** One area of endpoints (auth, listings, content, ...), registered in Backend.areas. */
interface Area {
    /** Adds this area's endpoints. */
    fun routes(r: Routes)

    /** Forgets what was posted and loads this area's part of the seed (at start and on reset). */
    fun reset(seed: JsonObject) {}
}

typealias Handler = Call.() -> Any?

/** A reply other than the plain JSON 200 that a handler's return value gives. */
class Reply(val status: Int, val body: ByteArray, val contentType: String = "application/json; charset=UTF-8")

/** Ends a request with [status], for example 401 without a valid bearer or 404 for an unknown id. */
class HttpError(val status: Int, val code: String, message: String) : RuntimeException(message)

val gson = GsonBuilder().disableHtmlEscaping().create()

/** The usual business answers: HTTP 200 with success and a message. */
fun ok(message: String? = null, vararg fields: Pair<String, Any?>): Map<String, Any?> =
    linkedMapOf<String, Any?>("success" to true, "message" to message).apply { putAll(fields) }

fun fail(message: String): Map<String, Any?> = mapOf("success" to false, "message" to message)

class Routes {
    private class Route(val method: String, val parts: List<String>, val handler: Handler)

    private val list = mutableListOf<Route>()

    fun get(path: String, handler: Handler) = add("GET", path, handler)
    fun post(path: String, handler: Handler) = add("POST", path, handler)
    fun delete(path: String, handler: Handler) = add("DELETE", path, handler)

    private fun add(method: String, path: String, handler: Handler) {
        list += Route(method, path.trim('/').split('/'), handler)
        // Literal segments win over {parameters}: properties/mine before properties/{id}.
        list.sortBy { r -> r.parts.count { it.startsWith("{") } }
    }

    fun dispatch(ex: HttpExchange, lock: Any) {
        val reply = try {
            val path = ex.requestURI.rawPath.trim('/').split('/').map { URLDecoder.decode(it, Charsets.UTF_8) }
            var params: Map<String, String>? = null
            val route = list.firstOrNull { r ->
                r.method == ex.requestMethod && r.parts.size == path.size && match(r.parts, path)?.also { params = it } != null
            } ?: throw HttpError(404, "rest_no_route", "No route was found matching the URL and request method.")
            val call = Call(ex, params!!)
            val result = synchronized(lock) { route.handler(call) }
            result as? Reply ?: Reply(200, gson.toJson(result).toByteArray())
        } catch (e: HttpError) {
            val body = mapOf("code" to e.code, "message" to e.message, "data" to mapOf("status" to e.status))
            Reply(e.status, gson.toJson(body).toByteArray())
        } catch (e: Exception) {
            e.printStackTrace()
            Reply(500, gson.toJson(mapOf("code" to "internal_error", "message" to e.toString())).toByteArray())
        }
        ex.responseHeaders.add("Content-Type", reply.contentType)
        ex.sendResponseHeaders(reply.status, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
        ex.responseBody.use { it.write(reply.body) }
    }

    private fun match(pattern: List<String>, path: List<String>): Map<String, String>? {
        val params = mutableMapOf<String, String>()
        for ((p, s) in pattern.zip(path)) {
            if (p.startsWith("{")) params[p.trim('{', '}')] = s else if (p != s) return null
        }
        return params
    }
}

/** A multipart form part: a text field, or a file when [fileName] is set. */
class Part(val name: String, val fileName: String?, val contentType: String?, val bytes: ByteArray) {
    val text get() = bytes.toString(Charsets.UTF_8)
}

class Call(private val ex: HttpExchange, val params: Map<String, String>) {
    /** The address the client used, so that the URLs handed out reach this server. */
    val baseUrl = "http://" + (ex.requestHeaders.getFirst("Host") ?: "localhost")

    val query: Map<String, String> = decodeForm(ex.requestURI.rawQuery)

    val body: ByteArray by lazy { ex.requestBody.readBytes() }

    fun header(name: String): String? = ex.requestHeaders.getFirst(name)

    fun setHeader(name: String, value: String) = ex.responseHeaders.set(name, value)

    /** A JSON body, empty when none was sent. */
    fun json(): JsonObject =
        body.toString(Charsets.UTF_8).takeIf { it.isNotBlank() }?.let { JsonParser.parseString(it).asJsonObject } ?: JsonObject()

    fun form(): Map<String, String> = decodeForm(body.toString(Charsets.UTF_8))

    fun parts(): List<Part> {
        val boundary = header("Content-Type")?.substringAfter("boundary=", "")?.trim('"')
            ?.takeIf { it.isNotEmpty() } ?: return emptyList()
        // ISO-8859-1 keeps one char per byte, so the file bytes survive the split.
        val raw = body.toString(Charsets.ISO_8859_1)
        return raw.split("--$boundary").drop(1).filter { !it.startsWith("--") }.mapNotNull { chunk ->
            val head = chunk.removePrefix("\r\n").substringBefore("\r\n\r\n")
            val content = chunk.removePrefix("\r\n").substringAfter("\r\n\r\n", "").removeSuffix("\r\n")
            val disposition = head.lines().firstOrNull { it.startsWith("Content-Disposition", true) } ?: return@mapNotNull null
            val name = Regex("\\bname=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: return@mapNotNull null
            val fileName = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
            val type = head.lines().firstOrNull { it.startsWith("Content-Type", true) }?.substringAfter(':')?.trim()
            fun utf8(s: String) = String(s.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
            Part(utf8(name), fileName?.let(::utf8), type, content.toByteArray(Charsets.ISO_8859_1))
        }
    }

    /**
     * A path segment that is not a number ends here in 404 rest_invalid_id. WordPress declares
     * such ids with a digits-only pattern, so there the URL matches no route and gives 404
     * rest_no_route instead.
     */
    fun intParam(name: String): Int =
        params[name]?.toIntOrNull() ?: throw HttpError(404, "rest_invalid_id", "Invalid id.")

    /** The session of a valid bearer token, or null. */
    fun session(): Session? {
        val token = header("Authorization")?.takeIf { it.startsWith("Bearer ", true) }?.substring(7)?.trim()
        return token?.let { Store.sessions[it] }?.also { it.lastSeen = System.currentTimeMillis() }
    }

    fun userOrNull(): User? = session()?.let { Store.users[it.userId] }

    /** The caller's session; 401 without a valid bearer token. */
    fun requireSession(): Session = session()
        ?: throw HttpError(401, "rest_not_logged_in", "برای این کار باید وارد حساب کاربری شوید.")

    fun user(): User = Store.users.getValue(requireSession().userId)

    /** An absolute URL for a path of this server (for example a media path). */
    fun abs(path: String?): String? = path?.let { if (it.startsWith("/")) baseUrl + it else it }

    private fun decodeForm(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), Charsets.UTF_8) to URLDecoder.decode(it.substringAfter('=', ""), Charsets.UTF_8)
        }
}
