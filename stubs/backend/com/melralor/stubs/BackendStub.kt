// Stand-in for the campus backend that every module calls through MooZubronRequest. The real
// backend can't be had here, so this small HTTP server answers each mashup with the JSON that its
// data folder holds for it and records what the app posted.
//
// - POST {appKey}/{version}/{mashup}: answers {"response":{"data": <data>/<mashup>.json}}; a file
//   named <mashup>@<value>.json wins when <value> is one of the posted top-level values (e.g.
//   auth/login@ana.json for username "ana"). A data file that is itself an envelope (a top-level
//   "response" key) is sent as it is, with status 500 when it holds an "error".
// - A mashup with no data file gets the error envelope with status 500.
// - POST [api/]{appKey}/push/register answers {"response":{"status":"ok"}}.
// - GET /files/<path> serves <data>/files/<path> (the images and documents the data names).
// In data files, {{base}} stands for this server's address, e.g. http://127.0.0.1:8642/. A test may
// set an answer for a mashup (answers), which wins over the data folder.
package com.melralor.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.Collections
import org.json.JSONObject

class BackendStub(private val data: File, port: Int) {

    /** One request the app made: its mashup (the path after appKey/version) and its JSON body. */
    data class Request(val mashup: String, val body: JSONObject, val headers: Map<String, String>)

    val requests: MutableList<Request> = Collections.synchronizedList(mutableListOf())

    /** Answers a test sets for a mashup (status and body), ahead of the data folder. */
    val answers: MutableMap<String, Pair<Int, String>> = Collections.synchronizedMap(mutableMapOf())
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val base = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                send(exchange, 500, error("500", e.toString()))
            }
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    /** The bodies posted to one mashup, oldest first. */
    fun posted(mashup: String) = requests.filter { it.mashup == mashup }.map { it.body }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/')
        if (exchange.requestMethod == "GET" && path.startsWith("files/")) {
            val file = File(data, path)
            if (!file.isFile) return send(exchange, 404, "")
            exchange.sendResponseHeaders(200, file.length())
            exchange.responseBody.use { it.write(file.readBytes()) }
            return
        }
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val body = if (text.isBlank()) JSONObject() else JSONObject(text)
        val segments = path.split("/")
        if (segments.size >= 3 && segments.takeLast(2) == listOf("push", "register")) {
            requests.add(Request("push/register", body, headers(exchange)))
            return send(exchange, 200, """{"response":{"status":"ok"}}""")
        }
        val mashup = segments.drop(2).joinToString("/")
        requests.add(Request(mashup, body, headers(exchange)))
        answers[mashup]?.let { return send(exchange, it.first, it.second) }
        val file = body.keySet().map { File(data, "$mashup@${body.opt(it)}.json") }.firstOrNull { it.isFile }
            ?: File(data, "$mashup.json")
        if (!file.isFile) return send(exchange, 500, error("404", "No data for '$mashup'"))
        val json = file.readText().replace("{{base}}", base)
        val envelope = json.trimStart().startsWith("{") && JSONObject(json).has("response")
        when {
            !envelope -> send(exchange, 200, """{"response":{"data":$json}}""")
            JSONObject(json).getJSONObject("response").has("error") -> send(exchange, 500, json)
            else -> send(exchange, 200, json)
        }
    }

    private fun headers(exchange: HttpExchange) =
        exchange.requestHeaders.entries.associate { it.key.toLowerCase() to it.value.joinToString(",") }

    private fun error(code: String, message: String) =
        JSONObject().put("response", JSONObject().put("error", JSONObject().put("code", code).put("message", message))).toString()

    private fun send(exchange: HttpExchange, status: Int, text: String) {
        val bytes = text.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.responseHeaders.add("x-zubron-sessionid", "stub-session")
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
