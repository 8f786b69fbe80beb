// Stand-in for the auction backend, which exists nowhere: a small HTTP server on a loopback port
// that serves the app's ApiInterface calls from an in-memory state seeded from seed.json. Every
// call reads or changes that state. Each area's calls are registered in a routes file beside this.
package stubserver

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID

/** One request: its form fields (or multipart text parts), its files, and its headers. */
class Call(val fields: Map<String, String>, val files: Map<String, ByteArray>, val headers: Map<String, String>) {
    operator fun get(key: String): String = fields[key] ?: headers[key] ?: ""
}

class StubServer {
    /** The whole state: the seed's collections, changed in place by the calls. */
    val state: JsonObject = JsonParser.parseReader(
        InputStreamReader(StubServer::class.java.getResourceAsStream("/seed.json")!!, Charsets.UTF_8)
    ).asJsonObject
    val routes = HashMap<String, (Call) -> Any>()
    private val sessions = HashMap<String, JsonObject>()
    private val gson: Gson = GsonBuilder().serializeNulls().create()
    private var server: HttpServer? = null
    var baseUrl = ""
        private set

    init {
        CoreRoutes.register(this)
        AccountRoutes.register(this)
        ChatRoutes.register(this)
        BidderRoutes.register(this)
        VehicleRoutes.register(this)
        MediaRoutes.register(this)
        BidRoutes.register(this)
    }

    fun start(): StubServer {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        http.createContext("/") { handle(it) }
        http.start()
        server = http
        baseUrl = "http://127.0.0.1:${http.address.port}/v/"
        return this
    }

    fun stop() {
        server?.stop(0)
    }

    fun list(name: String): JsonArray = state.getAsJsonArray(name)

    fun newId(name: String, idKey: String): String =
        ((list(name).maxOfOrNull { it.asJsonObject[idKey].asString.toInt() } ?: 0) + 1).toString()

    fun find(name: String, key: String, value: String): JsonObject? =
        list(name).map { it.asJsonObject }.firstOrNull { it.str(key) == value }

    /** Starts a session for a user that logged in; its token is the Authorization it sends. */
    fun openSession(user: JsonObject): String {
        val token = UUID.randomUUID().toString()
        sessions[token] = user
        return token
    }

    /** The logged-in user that sent the call, or null for an unknown token. */
    fun user(call: Call): JsonObject? = sessions[call["Authorization"]]

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/v/")
        val headers = exchange.requestHeaders.entries.associate { it.key to it.value.first() } +
            exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }
        val body = exchange.requestBody.readBytes()
        val type = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
        val fields = HashMap<String, String>()
        val files = HashMap<String, ByteArray>()
        if (type.startsWith("multipart/")) {
            Multipart.parse(body, type.substringAfter("boundary="), fields, files)
        } else {
            String(body, Charsets.UTF_8).split("&").filter { it.contains("=") }.forEach {
                fields[URLDecoder.decode(it.substringBefore("="), "UTF-8")] =
                    URLDecoder.decode(it.substringAfter("="), "UTF-8")
            }
        }
        val route = routes[path]
        val (code, reply) = if (route == null) 404 to "{}" else try {
            200 to route(Call(fields, files, headers)).let { if (it is ByteArray) it else gson.toJson(it) }
        } catch (e: Exception) {
            e.printStackTrace()
            500 to gson.toJson(mapOf("success" to 0, "message" to e.toString()))
        }
        // A route answers JSON, or the bytes of a stored file (an uploaded photo).
        val bytes = if (reply is ByteArray) reply else reply.toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", if (reply is ByteArray) "image/png" else "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}

fun JsonObject.str(key: String): String {
    val e: JsonElement? = get(key)
    return if (e == null || e.isJsonNull) "" else e.asString
}
