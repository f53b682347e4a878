// Replaces the platform's servers that the app calls: the bases in Urls (songs, programs, music,
// user, webhook, cart-id tags), the APIInterface endpoints, and the stream, artwork, page and
// episode URLs that the settings hand over. Written from the app's callers; it serves the JSON
// files beside it (settings, songs, programs, users, episodes) on 127.0.0.1 at a free port, with
// "{base}" in them replaced by its own address. Sign-in is a plain stand-in over users.json.
package stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import java.time.Instant
import java.time.LocalTime
import java.time.ZoneId
import java.util.UUID
import javax.imageio.ImageIO
import kotlin.concurrent.thread

class PlatformStub(private val dir: File = File("stubs")) {
    // One port for the process: the app's repositories keep the base URL they first built.
    private val server = ServerSocket(port, 50, InetAddress.getLoopbackAddress()).also { port = it.localPort }
    val base: String get() = "http://127.0.0.1:${server.localPort}"
    private val started = System.currentTimeMillis() / 1000
    private val shift = HashMap<String, Long>()                  // player id -> seconds skipped or sought
    private val votes = HashMap<String, HashMap<String, Int>>()  // song id -> voter -> +1 like, -1 dislike
    private val tokens = HashMap<String, String>()               // access token -> email
    private lateinit var songs: JsonObject
    private lateinit var users: JsonArray
    private lateinit var forms: JsonObject
    private val open = java.util.Collections.synchronizedSet(HashSet<Socket>())  // connections being served
    /** Each request served, as "METHOD /path?query", in the order received. */
    val requests: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())
    /** App settings served in place of those in settings.json, as the station's owner changes them. */
    val appSettings = JsonObject()

    /** Starts serving and points the app's base URLs (Urls.getPath) at this server. */
    fun start(): PlatformStub {
        songs = read("songs.json").asJsonObject
        users = read("users.json").asJsonObject.getAsJsonArray("users")
        forms = read("users.json").asJsonObject.getAsJsonObject("forms")
        thread(isDaemon = true, name = "platform-stub") {
            while (true) {
                val socket = runCatching { server.accept() }.getOrNull() ?: break
                thread(isDaemon = true) { serve(socket) }
            }
        }
        System.setProperty(PROPERTY, base)
        return this
    }

    fun stop() {
        System.clearProperty(PROPERTY)
        server.close()
        open.toTypedArray().forEach { it.close() }
    }

    private class Request(val method: String, val path: String, val query: String?, val headers: Map<String, String>, val body: ByteArray)

    /** A [live] response has no length: it writes its body until the listener goes. */
    private class Response(val code: Int, val type: String, val body: ByteArray, val headers: String = "", val live: ((OutputStream) -> Unit)? = null)

    /**
     * One request per connection, answered with "Connection: close". Written by hand rather than
     * with com.sun.net.httpserver, whose header names are recased: ExoPlayer looks up the ICY
     * header as "icy-metaint" exactly.
     */
    private fun serve(socket: Socket) = socket.use {
        open += it
        val input = it.getInputStream().buffered()
        val head = generateSequence { line(input) }.takeWhile { l -> l.isNotEmpty() }.toList()
        if (head.isEmpty()) return@use
        val (method, target) = head[0].split(' ')
        val headers = head.drop(1).associate { h -> h.substringBefore(':').lowercase() to h.substringAfter(':').trim() }
        val body = input.readNBytes(headers["content-length"]?.toInt() ?: 0)
        requests += "$method $target"
        val request = Request(method, target.substringBefore('?'), target.substringAfter('?', "").ifEmpty { null }, headers, body)
        val r = runCatching { synchronized(this) { handle(request) } }
            .getOrElse { e -> Response(500, "text/plain", e.toString().toByteArray()) }
        val out = it.getOutputStream()
        out.write(("HTTP/1.1 ${r.code} ${if (r.code == 200) "OK" else "Error"}\r\nContent-Type: ${r.type}\r\n" +
            (if (r.live == null) "Content-Length: ${r.body.size}\r\n" else "") + "${r.headers}Connection: close\r\n\r\n").toByteArray())
        out.write(r.body)
        out.flush()
        runCatching { r.live?.invoke(out) }
        open -= it
    }

    private fun line(input: InputStream): String? {
        val b = ByteArrayOutputStream()
        while (true) {
            val c = input.read()
            if (c < 0) return if (b.size() == 0) null else b.toString()
            if (c == '\n'.code) return b.toString().removeSuffix("\r")
            b.write(c)
        }
    }

    private fun read(name: String): JsonElement =
        JsonParser().parse(File(dir, name).readText().replace("{base}", base))

    private fun handle(ex: Request): Response {
        val path = ex.path
        val name = path.substringAfterLast('/')
        val p = params(ex)
        return when {
            path.startsWith("/stream/") -> live(ex, path.removePrefix("/stream/").substringBefore('.'))
            path.startsWith("/art/") -> image(path)
            // Pages link to sign-in, as the platform's pages do; the web view opens it in the app.
            path.startsWith("/page/") -> send(200, "<html><body><h1>${name}</h1><a href=\"$base/page/signin\">Sign in</a></body></html>", "text/html")
            path.startsWith("/episodes/") -> episodeFile(ex, name.substringBefore('.'))
            name == "episodes" -> json(read("episodes.json").asJsonObject.getAsJsonArray("episodes"))
            name.matches(Regex("[nl]p_.+_.+\\.js")) -> {
                val player = name.removeSuffix(".js").substringAfterLast('_')
                json(playlist(player, if (name.startsWith("np_")) 1 else 10))
            }
            name == "songs" || p.containsKey("playerId") -> json(playlist(p["playerId"] ?: "", 10))
            name == "currentProgram" -> json(program())
            name == "streamAction" -> json(streamAction(p))
            name == "rateSong" -> json(vote(voterOf(p["accountID"], ""), song(p["songID"], ""),
                if (p["liked"] == "1" || p["liked"] == "true") "song_like" else "song_dislike"))
            p.containsKey("player_type") -> json(cartIds(voterOf(p["member_id"], p["device_id"])))
            name == "settings" || (name == "" && ex.method == "GET") -> json(read("settings.json").asJsonObject.apply {
                remove("about")
                appSettings.entrySet().forEach { (key, value) -> getAsJsonObject("appSettings").add(key, value) }
            })
            name == "" -> json(Gson().toJsonTree("ok"))
            else -> account(ex, name, p)
        }
    }

    // Songs: each player's list from songs.json plays in turn, songSeconds each, from the start of
    // this server; skips and seeks move that player's clock.
    private fun catalogue(player: String) = songs[player]?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()

    private fun position(player: String) = System.currentTimeMillis() / 1000 - started + (shift[player] ?: 0)

    private fun onAir(player: String, back: Int = 0): JsonObject? {
        val list = catalogue(player)
        if (list.size() == 0) return null
        val slot = Math.floorDiv(position(player), songs["songSeconds"].asLong) - back
        return list[Math.floorMod(slot, list.size().toLong()).toInt()].asJsonObject
    }

    /** The song on air first, then those before it, with their start times and vote counts. */
    private fun playlist(player: String, count: Int): JsonArray {
        val out = JsonArray()
        val len = songs["songSeconds"].asLong
        val slotStart = System.currentTimeMillis() / 1000 - Math.floorMod(position(player), len)
        for (back in 0 until minOf(count, catalogue(player).size())) {
            val s = onAir(player, back)!!.deepCopy()
            val id = s.remove("cart").let { s["songId"].asString }
            val at = slotStart - back * len
            s.addProperty("lastPlayed", at.toDouble())
            s.addProperty("timeAgo", if (back == 0) "Now" else "${(System.currentTimeMillis() / 1000 - at) / 60} min ago")
            s.addProperty("localeTime", LocalTime.ofInstant(Instant.ofEpochSecond(at), ZoneId.systemDefault()).toString().take(5))
            s.addProperty("upvotes", s["upvotes"].asInt + (votes[id]?.values?.count { it > 0 } ?: 0))
            s.addProperty("downvotes", s["downvotes"].asInt + (votes[id]?.values?.count { it < 0 } ?: 0))
            out.add(s)
        }
        return out
    }

    private fun song(id: String?, player: String): JsonObject? =
        if (id.isNullOrEmpty()) onAir(player)
        else songs.entrySet().filter { it.value.isJsonArray }.flatMap { it.value.asJsonArray }
            .map { it.asJsonObject }.firstOrNull { it["songId"].asString == id }

    private fun program(): JsonObject {
        val hour = LocalTime.now().hour
        val programs = read("programs.json").asJsonObject.getAsJsonArray("programs").map { it.asJsonObject }
        val on = programs.firstOrNull { hour >= it["from"].asInt && hour < it["to"].asInt } ?: programs.last()
        return JsonObject().apply { add("data", on.deepCopy().apply { remove("from"); remove("to") }) }
    }

    private fun voterOf(member: String?, device: String?) = "${member ?: ""}/${device ?: ""}"

    private fun streamAction(p: Map<String, String>): JsonObject {
        val player = p["playerID"] ?: ""
        val len = songs["songSeconds"].asLong
        val moved = when (p["action"]) {
            "skip_next" -> len - Math.floorMod(position(player), len)
            "skip_previous" -> -Math.floorMod(position(player), len) - len
            "skip_back30" -> -30L
            "skip_forward30" -> 30L
            else -> return vote(voterOf(p["memberID"], p["uuid"]), song(p["songID"], player), p["action"])
        }
        if (catalogue(player).size() == 0) return answer("error", "Unknown player $player")
        shift[player] = (shift[player] ?: 0) + moved
        return answer("success", p["action"]!!, onAir(player))
    }

    /**
     * Likes and dislikes count once per voter and song; an un-vote takes back this voter's vote
     * on the song, whichever it was, and changes nothing where there is none.
     */
    private fun vote(voter: String, song: JsonObject?, action: String?): JsonObject {
        song ?: return answer("error", "Unknown song")
        val byVoter = votes.getOrPut(song["songId"].asString) { HashMap() }
        val had = byVoter[voter] ?: 0
        when (action) {
            "song_like" -> if (had > 0) return answer("error", "Already liked") else byVoter[voter] = 1
            "song_dislike" -> if (had < 0) return answer("error", "Already disliked") else byVoter[voter] = -1
            "song_unlike", "song_undislike" -> byVoter.remove(voter)
            else -> return answer("error", "Unknown action $action")
        }
        return answer("success", action, song)
    }

    private fun answer(status: String, msg: String, song: JsonObject? = null) = JsonObject().apply {
        addProperty("status", status)
        addProperty("msg", msg)
        if (song != null) add("data", JsonObject().apply { add("song_id", song["songId"]) })
    }

    /** Cart ids of the songs that this member on this device likes now. */
    private fun cartIds(voter: String) = JsonArray().apply {
        votes.filter { it.value[voter] == 1 }.keys.mapNotNull { song(it, "")?.get("cart")?.asString }.forEach { add(it) }
    }

    // Accounts: users.json plus the ones created here; a user signs in once activated.
    private fun userData(u: JsonObject, token: String?) = JsonObject().apply {
        listOf("userId", "displayName", "gender", "birthdate").forEach { add(it, u[it]) }
        addProperty("accessToken", token)
    }

    private fun user(email: String?) = users.map { it.asJsonObject }.firstOrNull { it["email"].asString.equals(email, true) }

    private fun account(ex: Request, name: String, p: Map<String, String>): Response {
        val u = user(p["email"] ?: p["login"])
        return when (name) {
            "login" -> json(when {
                u == null -> JsonObject().apply { addProperty("msg", "No user with that login exists") }
                u["password"].asString != p["password"] -> JsonObject().apply { addProperty("msg", "Password is incorrect") }
                !u["activated"].asBoolean -> JsonObject().apply { addProperty("msg", "Account is not activated") }
                else -> JsonObject().apply {
                    val token = UUID.randomUUID().toString()
                    tokens[token] = u["email"].asString
                    add("data", userData(u, token))
                    addProperty("msg", "success")
                }
            })
            "createUser" -> json(if (u != null || p["email"].isNullOrEmpty() || p["password"].isNullOrEmpty())
                JsonObject().apply { addProperty("msg", "A user with that email already exists or a field is missing") }
            else JsonObject().apply {
                val created = JsonObject().apply {
                    addProperty("email", p["email"]); addProperty("password", p["password"])
                    addProperty("userId", (users.size() + 1).toString())
                    addProperty("displayName", "${p["first_name"] ?: ""} ${p["last_name"] ?: ""}".trim())
                    addProperty("gender", p["gender"]); addProperty("birthdate", p["birthdate"])
                    addProperty("activated", false)
                }
                users.add(created)
                add("data", userData(created, null))
                addProperty("msg", "success")
            })
            "exists" -> json(if (u != null) answer("success", "User exists") else answer("error", "No user with that login exists"))
            "forgotPassword" -> json(if (u != null) answer("success", "Password reset email sent") else answer("error", "No user with that login exists"))
            "resendActivationEmail" -> json(when {
                u == null -> answer("error", "No user with that login exists")
                u["activated"].asBoolean -> answer("error", "Account is already activated")
                else -> answer("success", "Activation email sent")
            })
            "activate" -> json(if (u != null) answer("success", "Account activated").also { u.addProperty("activated", true) }
            else answer("error", "No user with that login exists"))
            "logout" -> json(if (tokens.remove(p["sc_token"]) != null) answer("success", "Signed out") else answer("error", "Not signed in"))
            "getForm" -> json(JsonObject().apply { add("fields", forms[p["formName"]]) })
            "verifyZipCode" -> json(if (p["zip"]?.matches(Regex("[A-Za-z0-9 -]{3,10}")) == true) answer("success", "Valid")
            else answer("error", "Invalid zip code"))
            else -> send(404, Gson().toJson(answer("error", "Not found: ${ex.path}")), "application/json")
        }
    }

    // Files: a solid PNG per artwork key at the size its path names (".../{key}/100x100bb.png"),
    // and episode audio, silent frames as the station's, as long as the episode's duration.
    private fun image(path: String): Response {
        val size = Regex("(\\d+)x(\\d+)").find(path)?.destructured?.let { (w, h) -> w.toInt() to h.toInt() } ?: (100 to 100)
        val img = BufferedImage(size.first.coerceIn(1, 1200), size.second.coerceIn(1, 1200), BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        g.color = Color.getHSBColor((path.split('/')[2].hashCode() and 0xff) / 255f, 0.6f, 0.8f)
        g.fillRect(0, 0, img.width, img.height)
        val out = ByteArrayOutputStream()
        ImageIO.write(img, "png", out)
        return Response(200, "image/png", out.toByteArray())
    }

    private fun episodeFile(ex: Request, id: String): Response {
        val episode = read("episodes.json").asJsonObject.getAsJsonArray("episodes").map { it.asJsonObject }
            .firstOrNull { it["id"].asString == id } ?: return send(404, "No episode $id", "text/plain")
        val seconds = episode["duration"].asString.split(':').fold(0) { acc, part -> acc * 60 + part.toInt() }
        return Response(200, "audio/mpeg", silence(seconds * 44100 / 1152))
    }

    private fun silence(frames: Int) = ByteArray(frames * FRAME.size).also { a -> a.indices.step(FRAME.size).forEach { FRAME.copyInto(a, it) } }

    private fun icyTitle(player: String) = onAir(player)?.let { "${it["artistName"].asString} - ${it["songName"].asString}" } ?: ""

    /**
     * A station's live stream of silent MPEG-1 Layer III frames (32 kbit/s, 44.1 kHz, mono: 104
     * bytes, 1152 samples each), paced at its bitrate for as long as the listener stays. Asked with
     * "Icy-MetaData: 1", as a Shoutcast server is, it follows every META_INT audio bytes with an
     * ICY block "StreamTitle='Artist - Title';" naming the song on air as the block is sent.
     */
    private fun live(ex: Request, player: String): Response {
        val icy = ex.headers["icy-metadata"] == "1"
        val chunk = silence(META_INT / FRAME.size)
        val nanos = META_INT / FRAME.size * 1152 * 1_000_000_000L / 44100
        return Response(200, "audio/mpeg", ByteArray(0), if (icy) "icy-metaint: $META_INT\r\n" else "") { out ->
            val start = System.nanoTime()
            var sent = 0L
            while (true) {
                Thread.sleep(maxOf(0L, (start + sent++ * nanos - System.nanoTime()) / 1_000_000))
                out.write(chunk)
                if (icy) {
                    val meta = "StreamTitle='${synchronized(this) { icyTitle(player) }.replace("'", "")}';".toByteArray()
                    out.write(ByteArray(1 + (meta.size + 15) / 16 * 16).also { it[0] = ((meta.size + 15) / 16).toByte(); meta.copyInto(it, 1) })
                }
                out.flush()
            }
        }
    }

    // Request parameters from the query, a url-encoded form or a multipart form.
    private fun params(ex: Request): Map<String, String> {
        val out = HashMap<String, String>()
        fun form(s: String?) = s?.split('&')?.filter { it.isNotEmpty() }?.forEach {
            out[URLDecoder.decode(it.substringBefore('='), "UTF-8")] = URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
        form(ex.query)
        val type = ex.headers["content-type"] ?: ""
        val body = ex.body.toString(Charsets.UTF_8)
        if (type.startsWith("application/x-www-form-urlencoded")) form(body)
        if (type.startsWith("multipart/")) body.split("--" + type.substringAfter("boundary=")).forEach {
            Regex("name=\"([^\"]+)\"[^\\n]*\\n(?:[^\\n]+\\n)*?\\r?\\n(.*)\\r\\n$", RegexOption.DOT_MATCHES_ALL).find(it)
                ?.destructured?.let { (k, v) -> out[k] = v }
        }
        return out
    }

    private fun json(body: JsonElement) = send(200, Gson().toJson(body), "application/json")

    private fun send(code: Int, body: String, type: String) = Response(code, type, body.toByteArray())

    companion object {
        private var port = 0
        /** The setting read in Urls.getPath: the scheme and host that replace each base URL's. */
        const val PROPERTY = "peakradio.server"
        private const val META_INT = 4160
        private val FRAME = ByteArray(104).also { it[0] = 0xFF.toByte(); it[1] = 0xFB.toByte(); it[2] = 0x10; it[3] = 0xC0.toByte() }

        /** Runs the stub alone until killed: prints its address. */
        @JvmStatic
        fun main(args: Array<String>) {
            println(PlatformStub(File(args.firstOrNull() ?: "stubs")).start().base)
            Thread.currentThread().join()
        }
    }
}
