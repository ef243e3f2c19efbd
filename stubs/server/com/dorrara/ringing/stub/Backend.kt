/*
 * Backend stand-in: a small working replacement of the HTTP backend the app calls (http/ApiService.kt)
 * and of its chat WebSocket, served by MockWebServer on 127.0.0.1 at a free port. It keeps in memory
 * what the app sends and answers from that, in the app's envelope {code, msg, data}. A call that needs
 * a login is refused with 9527 unless the "token" header is one it issued. Each area registers its
 * calls in a file of its own (Accounts.kt, ...), installed in `init`.
 * Tests and the start command use `Backend.shared`, which also points NetURL at it ("api.host",
 * "socket.host" system properties) before the app makes its first call.
 */
package com.dorrara.ringing.stub

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.URLDecoder

/** A refusal the backend answers with: `msg` is what the app shows. */
class Refused(msg: String, val code: Int = 0) : Exception(msg)

/** One request: its JSON body, the logged-in account (null for open calls) and the raw request. */
class Req(val body: Map<String, Any?>, val account: MutableMap<String, Any?>?, val raw: RecordedRequest) {
    fun str(key: String): String = body[key]?.let { if (it is Double && it % 1 == 0.0) it.toLong().toString() else it.toString() } ?: ""
    fun need(key: String, msg: String): String = str(key).ifEmpty { throw Refused(msg) }
    fun int(key: String, default: Int = 0): Int = str(key).toDoubleOrNull()?.toInt() ?: default
}

class Backend {
    val server = MockWebServer()
    val gson = Gson()
    /** Tables of rows, each row a JSON object; ids come from one counter. */
    val tables = HashMap<String, MutableList<MutableMap<String, Any?>>>()
    private var lastId = 1000L
    private val routes = HashMap<String, (Req) -> Any?>()
    private val open = HashSet<String>()

    init {
        Accounts.install(this)
        Start.install(this)
        Mine.install(this)
        Devices.install(this)
        Home.install(this)
        Dynamic.install(this)
    }

    fun table(name: String) = tables.getOrPut(name) { mutableListOf() }
    fun nextId(): Long = ++lastId
    fun reset() { tables.clear() }

    /** Registers a call; `open` ones need no login; a path whose last part is a star takes every name in its folder. The handler returns the envelope's data, or a whole MockResponse (a file). */
    fun on(path: String, open: Boolean = false, handler: (Req) -> Any?) {
        routes[path] = handler
        if (open) this.open.add(path)
    }

    fun accountByToken(token: String?): MutableMap<String, Any?>? =
        if (token.isNullOrEmpty()) null else table("users").firstOrNull { it["token"] == URLDecoder.decode(token, "UTF-8") }

    fun start(): Backend {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = answer(request)
        }
        server.start(0)
        return this
    }

    val url: String get() = server.url("/").toString()

    private fun answer(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.encodedPath.removePrefix("/").let { if (it in routes) it else it.substringBeforeLast('/') + "/*" }
        val handler = routes[path] ?: return MockResponse().setResponseCode(404)
        val text = request.body.clone().readUtf8() // the body stays whole for an upload's parts
        val body: Map<String, Any?> = if (text.startsWith("{"))
            gson.fromJson(text, object : TypeToken<Map<String, Any?>>() {}.type) else emptyMap()
        val account = accountByToken(request.getHeader("token"))
        val envelope = LinkedHashMap<String, Any?>()
        if (account == null && path !in open) {
            envelope["code"] = 9527; envelope["msg"] = "请先登录"
        } else try {
            envelope["data"] = handler(Req(body, account, request)).also { if (it is MockResponse) return it }
            envelope["code"] = 1; envelope["msg"] = "成功"
        } catch (e: Refused) {
            envelope["code"] = e.code; envelope["msg"] = e.message
        }
        return MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(envelope))
    }

    companion object {
        /** One server for the JVM's app classes; NetURL reads the properties on its first use. */
        val shared: Backend by lazy {
            Backend().start().also {
                System.setProperty("api.host", it.url)
                System.setProperty("socket.host", it.url.replace("http", "ws") + "socket")
            }
        }
    }
}
