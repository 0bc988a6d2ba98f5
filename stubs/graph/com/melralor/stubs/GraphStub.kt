// Stand-in for Microsoft Graph's mail service (graph.microsoft.com/v1.0), which can't be reached
// here. A small HTTP server that answers the requests the email module's Graph SDK calls make, from
// a mailbox of made-up mail in its data folder, and keeps what is sent, created, changed and
// deleted for the run (reset() reloads the data folder).
//
// - data/mailbox.json: "me" {name, address}, "folders" [{id, displayName}] (ids are the well-known
//   names: inbox, sentitems, junkemail, drafts, deleteditems), "messages" [Graph message JSON with
//   parentFolderId, plus "attachments" [{id, name, contentType, file}] whose file lies in data/].
// - GET me/mailFolders/{id}: the folder with its unread and total counts.
// - GET me/mailFolders/{id}/messages[?$skip=n][&$top=n][&$search="text"]: pages of 10, newest first,
//   with "@odata.nextLink" while more remain; $search matches subject, preview, body and sender.
// - me/messages: GET (list), POST (a new draft); me/messages/{id}: GET, PATCH, DELETE (to Deleted
//   Items, or gone from there); POST me/messages/{id}/send|reply|replyAll|forward; GET/POST
//   me/messages/{id}/attachments, DELETE .../attachments/{id}, POST .../createUploadSession (its
//   uploadUrl takes the PUT); POST me/sendMail.
// Every request must carry "Authorization: Bearer <token>" (else 401); requests are recorded.
package com.melralor.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Collections
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONArray
import org.json.JSONObject

class GraphStub(private val data: File, port: Int) {

    /** One request the app made: method, path after the service root, decoded query, JSON body. */
    data class Request(val method: String, val path: String, val query: Map<String, String>, val body: JSONObject?)

    val requests: MutableList<Request> = Collections.synchronizedList(mutableListOf())
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val root = "http://localhost:${server.address.port}/v1.0/"
    private val ids = AtomicInteger()
    private lateinit var me: JSONObject
    private lateinit var folders: List<JSONObject>
    /** Messages by id, each with its "attachments" array. */
    private val messages = linkedMapOf<String, JSONObject>()

    init {
        reset()
        server.createContext("/") { exchange ->
            try {
                synchronized(this) { handle(exchange) }
            } catch (e: Exception) {
                send(exchange, 500, error("InternalServerError", e.toString()))
            }
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    /** Reloads the mailbox from the data folder and forgets the requests. */
    @Synchronized
    fun reset() {
        requests.clear()
        val mailbox = JSONObject(File(data, "mailbox.json").readText())
        me = mailbox.getJSONObject("me")
        folders = mailbox.getJSONArray("folders").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
        messages.clear()
        mailbox.getJSONArray("messages").forEachObject { message ->
            message.getJSONArray("attachments").forEachObject { attachment ->
                attachment.put("@odata.type", "#microsoft.graph.fileAttachment")
                val bytes = File(data, attachment.getString("file")).readBytes()
                attachment.remove("file")
                attachment.put("size", bytes.size).put("contentBytes", Base64.getEncoder().encodeToString(bytes))
                attachment.put("lastModifiedDateTime", message.getString("receivedDateTime"))
            }
            messages[message.getString("id")] = message
        }
    }

    /** The messages now in [folder] (a well-known folder name), newest first. */
    @Synchronized
    fun folder(folder: String): List<JSONObject> =
        messages.values.filter { it.getString("parentFolderId") == folder }.sortedByDescending { it.getString("receivedDateTime") }

    @Synchronized
    fun message(id: String): JSONObject? = messages[id]

    private fun handle(exchange: HttpExchange) {
        // The SDK names actions with their namespace (".../microsoft.graph.reply"); Graph takes both forms.
        val path = exchange.requestURI.path.trim('/').removePrefix("v1.0/").replace("microsoft.graph.", "")
        val query = exchange.requestURI.query.orEmpty().split("&").filter { it.contains("=") }
            .associate { it.substringBefore("=") to it.substringAfter("=") }
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val body = if (text.isBlank()) null else JSONObject(text)
        val method = exchange.requestMethod
        requests.add(Request(method, path, query, body))
        // Only the Bearer prefix is checked, so any token passes, whereas Graph answers 401 for a
        // token it cannot validate.
        if (exchange.requestHeaders.getFirst("Authorization")?.startsWith("Bearer ") != true) {
            return send(exchange, 401, error("InvalidAuthenticationToken", "Access token is empty."))
        }
        val s = path.split("/")
        when {
            // The PUT body is discarded and no attachment is added to the message, whereas Graph
            // creates the attachment once the last byte range arrives.
            method == "PUT" && s[0] == "upload" -> send(exchange, 201, "{}")
            s.size == 3 && s[1] == "mailFolders" && method == "GET" -> {
                val folder = folders.firstOrNull { it.getString("id") == s[2] } ?: return notFound(exchange)
                val inFolder = folder(s[2])
                // childFolderCount is always 0 here, whereas Graph reports the folder's real
                // number of subfolders.
                send(exchange, 200, JSONObject(folder.toString()).put("parentFolderId", "msgfolderroot")
                    .put("totalItemCount", inFolder.size).put("unreadItemCount", inFolder.count { !it.optBoolean("isRead") })
                    .put("childFolderCount", 0).toString())
            }
            // Only $skip, $top and $search are read; other query options such as $select, $filter
            // and $orderby are ignored, though Graph honours them.
            s.size == 4 && s[1] == "mailFolders" && s[3] == "messages" && method == "GET" -> {
                val search = query["\$search"]?.trim('"')?.toLowerCase()
                val all = folder(s[2]).filter { search == null || matches(it, search) }
                val skip = query["\$skip"]?.toInt() ?: 0
                val top = query["\$top"]?.toInt() ?: 10
                val page = JSONObject().put("value", JSONArray(all.drop(skip).take(top).map { out(it) }))
                if (skip + top < all.size) {
                    var next = "${root}me/mailFolders/${s[2]}/messages?%24skip=${skip + top}"
                    if (search != null) next += "&%24search=" + URLEncoder.encode("\"$search\"", "UTF-8").replace("+", "%20")
                    page.put("@odata.nextLink", next)
                }
                send(exchange, 200, page.toString())
            }
            // Lists every message of every folder in one response and ignores the query, whereas
            // Graph returns pages linked by @odata.nextLink.
            s.size == 2 && s[1] == "messages" && method == "GET" ->
                send(exchange, 200, JSONObject().put("value", JSONArray(messages.values.map { out(it) })).toString())
            s.size == 2 && s[1] == "messages" && method == "POST" -> {
                val message = newMessage(body!!, "drafts").put("isDraft", true)
                send(exchange, 201, out(message).toString())
            }
            s.size == 2 && s[1] == "sendMail" && method == "POST" -> {
                // saveToSentItems in the body is ignored and the copy always goes to Sent Items,
                // whereas Graph keeps no copy when that flag is false.
                newMessage(body!!.getJSONObject("message"), "sentitems")
                send(exchange, 202, "")
            }
            s.size >= 3 && s[1] == "messages" -> {
                val message = messages[s[2]] ?: return notFound(exchange)
                handleMessage(exchange, method, s.drop(3), message, body)
            }
            else -> notFound(exchange)
        }
    }

    private fun handleMessage(exchange: HttpExchange, method: String, rest: List<String>, message: JSONObject, body: JSONObject?) {
        val attachments = message.getJSONArray("attachments")
        when {
            rest.isEmpty() && method == "GET" -> send(exchange, 200, out(message).toString())
            rest.isEmpty() && method == "PATCH" -> {
                body!!.keySet().forEach { message.put(it, body.get(it)) }
                message.put("lastModifiedDateTime", now())
                send(exchange, 200, out(message).toString())
            }
            rest.isEmpty() && method == "DELETE" -> {
                if (message.getString("parentFolderId") == "deleteditems") messages.remove(message.getString("id"))
                else message.put("parentFolderId", "deleteditems")
                send(exchange, 204, "")
            }
            rest == listOf("send") && method == "POST" -> {
                message.put("parentFolderId", "sentitems").put("isDraft", false).put("isRead", true)
                    .put("sentDateTime", now()).put("receivedDateTime", now())
                send(exchange, 202, "")
            }
            rest.size == 1 && rest[0] in listOf("reply", "replyAll", "forward") && method == "POST" -> {
                val reply = JSONObject(body?.optJSONObject("message")?.toString() ?: "{}")
                val prefix = if (rest[0] == "forward") "FW: " else "RE: "
                reply.put("subject", prefix + message.optString("subject"))
                reply.put("body", JSONObject().put("contentType", "html")
                    .put("content", body?.optString("comment").orEmpty() + "<hr/>" + message.getJSONObject("body").optString("content")))
                when (rest[0]) {
                    "reply" -> reply.put("toRecipients", JSONArray().put(message.getJSONObject("from")))
                    "replyAll" -> {
                        val to = JSONArray().put(message.getJSONObject("from"))
                        message.optJSONArray("toRecipients")?.forEachObject { if (address(it) != me.getString("address")) to.put(it) }
                        reply.put("toRecipients", to).put("ccRecipients", message.optJSONArray("ccRecipients") ?: JSONArray())
                    }
                    else -> {
                        reply.put("toRecipients", body?.optJSONArray("toRecipients") ?: JSONArray())
                        reply.put("attachments", JSONArray(attachments.toString()))
                    }
                }
                newMessage(reply, "sentitems")
                send(exchange, 202, "")
            }
            rest == listOf("attachments") && method == "GET" ->
                send(exchange, 200, JSONObject().put("value", attachments).toString())
            rest == listOf("attachments") && method == "POST" -> {
                val attachment = attachment(body!!, message.getString("lastModifiedDateTime"))
                attachments.put(attachment)
                send(exchange, 201, attachment.toString())
            }
            // expirationDateTime is the current time, whereas Graph gives a later time up to which
            // the session stays open.
            rest == listOf("attachments", "createUploadSession") && method == "POST" ->
                send(exchange, 201, JSONObject().put("uploadUrl", "${root}upload/${message.getString("id")}")
                    .put("expirationDateTime", now()).put("nextExpectedRanges", JSONArray().put("0-")).toString())
            rest.size == 2 && rest[0] == "attachments" && method == "DELETE" -> {
                val index = (0 until attachments.length()).firstOrNull { attachments.getJSONObject(it).getString("id") == rest[1] }
                    ?: return notFound(exchange)
                attachments.remove(index)
                send(exchange, 204, "")
            }
            else -> notFound(exchange)
        }
    }

    /** Stores [source] (a Graph message as posted) as a new message of [folder] from me. */
    private fun newMessage(source: JSONObject, folder: String): JSONObject {
        val id = "stub-${ids.incrementAndGet()}"
        val time = now()
        val message = JSONObject(source.toString())
        val posted = message.opt("attachments")
        val list = (posted as? JSONArray) ?: (posted as? JSONObject)?.optJSONArray("value") ?: JSONArray()
        message.put("attachments", JSONArray((0 until list.length()).map { attachment(list.getJSONObject(it), time) }))
        message.put("id", id).put("parentFolderId", folder).put("conversationId", "conversation-$id")
            .put("from", JSONObject().put("emailAddress", me)).put("isRead", true).put("isDraft", false)
            .put("receivedDateTime", time).put("sentDateTime", time).put("lastModifiedDateTime", time)
        if (!message.has("subject")) message.put("subject", "")
        if (!message.has("body")) message.put("body", JSONObject().put("contentType", "text").put("content", ""))
        listOf("toRecipients", "ccRecipients", "bccRecipients").forEach { if (!message.has(it)) message.put(it, JSONArray()) }
        messages[id] = message
        return message
    }

    private fun attachment(source: JSONObject, time: String): JSONObject {
        val bytes = Base64.getDecoder().decode(source.optString("contentBytes"))
        return JSONObject().put("@odata.type", "#microsoft.graph.fileAttachment")
            .put("id", source.optString("id").takeIf { it.isNotBlank() && !it.contains("/") } ?: "attachment-${ids.incrementAndGet()}")
            .put("name", source.optString("name")).put("contentType", source.optString("contentType", "application/octet-stream"))
            .put("size", bytes.size).put("lastModifiedDateTime", time)
            .put("contentBytes", Base64.getEncoder().encodeToString(bytes))
    }

    /** The message as Graph lists it: no attachment bodies, hasAttachments and bodyPreview set. */
    private fun out(message: JSONObject): JSONObject {
        val out = JSONObject(message.toString())
        out.remove("attachments")
        out.put("hasAttachments", message.getJSONArray("attachments").length() > 0)
        if (!out.has("bodyPreview")) {
            val content = message.getJSONObject("body").optString("content")
            out.put("bodyPreview", content.replace(Regex("<[^>]*>"), " ").replace(Regex("\\s+"), " ").trim().take(255))
        }
        return out
    }

    private fun matches(message: JSONObject, search: String): Boolean =
        listOf(message.optString("subject"), message.optString("bodyPreview"), message.getJSONObject("body").optString("content"),
            message.optJSONObject("from")?.getJSONObject("emailAddress")?.toString().orEmpty())
            .any { it.toLowerCase().contains(search) }

    private fun address(recipient: JSONObject) = recipient.getJSONObject("emailAddress").optString("address")

    private fun now(): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())

    private fun JSONArray.forEachObject(action: (JSONObject) -> Unit) = (0 until length()).forEach { action(getJSONObject(it)) }

    private fun notFound(exchange: HttpExchange) = send(exchange, 404, error("ErrorItemNotFound", "The specified object was not found in the store."))

    private fun error(code: String, message: String) =
        JSONObject().put("error", JSONObject().put("code", code).put("message", message)).toString()

    private fun send(exchange: HttpExchange, status: Int, text: String) {
        val bytes = text.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
