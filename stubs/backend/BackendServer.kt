/*
 * Answers the app's HTTP calls from an in-process JDK HttpServer. handle sorts requests by path
 * prefix, and api checks the HMAC signature and decodes the query and path segments. It then runs
 * dispatch under one lock, where route handlers read and change the shared in-memory account,
 * token, OTP, review, contact and device state. A handler ends a request early by throwing Fail
 * with a status and JSON body.
 */
package com.example.stubs.backend

/*
 * Stand-in for the app's real backend (the REST server behind data/api/CinelixApiService.kt), which
 * can't be had here. A small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver) that serves all 35
 * endpoints from the data set in stubs/backend/data/ (see Catalog.kt) and keeps accounts, OTPs,
 * reviews, contact messages and device registrations in memory. It checks the X-Signature made by
 * SecuritySigningInterceptor, sends ETags and bodiless 304s on the raw-body endpoints, pages DRF-style
 * and serves placeholder images, player pages and download files (Media.kt).
 *
 * Tests:   val server = BackendServer.start()          // free port
 *          System.setProperty("api.base.url", server.baseUrl); ...; server.stop()
 *          server.lastOtp(email), server.registeredDevices(), server.contactMessages(),
 *          server.setAppVersion(code, name), server.apkBytes = bytes
 * Alone:   main(): port from the first argument or 8080; prints the base URL.
 * OTP codes, which the real server mails, go to the log and to the outbox file
 * (default target/backend-outbox.txt, or -Dbackend.outbox=...), one "<email> activation|reset <code>" a line.
 */

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.math.abs

class BackendServer private constructor(
    private val http: HttpServer,
    private val executor: ExecutorService,
    dataDir: File,
    /** File the OTP codes are appended to. */
    val outbox: File,
    /** HMAC secret; the app's SecuritySigningInterceptor default. */
    val secret: String,
    /** "Today" for release dates, the calendar and relative dates in the data files. */
    val today: LocalDate,
) {
    val port: Int = http.address.port
    val baseUrl = "http://127.0.0.1:$port/"
    internal val catalog = Catalog(dataDir, today, baseUrl)

    /** When set, requests whose X-Timestamp is further than this from the server clock are refused. */
    @Volatile var maxClockSkewSeconds: Long? = null
    @Volatile var logRequests = false
    /** Body served at the config's apk_download_url; null serves a small file that is no APK. */
    @Volatile var apkBytes: ByteArray? = null

    private class User(val id: Long, var email: String, var pwHash: String, var salt: String, val first: String, val last: String,
                       var active: Boolean, val joined: LocalDateTime, var lastLogin: LocalDateTime? = null)
    private class Otp(val code: String, val expires: Long, var verified: Boolean = false)
    private class Review(val id: Long, val target: String, val user: User?, val userName: String, val text: String, val created: LocalDateTime)
    private class Device(val type: String, val userEmail: String?)
    private class Req(val method: String, val path: String, val query: String?, val params: Map<String, String>, val headers: Headers, val body: String) {
        var user: User? = null
        lateinit var json: Map<String, Any?>
    }
    private class Res(val status: Int, val body: Any?, val etag: Boolean = false)
    private class Fail(val status: Int, val body: Any?) : Exception(null, null, false, false)
    private class Route(val method: String, pattern: String, val etag: Boolean = false, val handle: (Req, List<String>) -> Any?) {
        val parts = pattern.split('/')
        fun match(s: List<String>): List<String>? =
            if (s.size != parts.size) null else s.filterIndexed { i, p -> parts[i] == "*" }.takeIf { parts.indices.all { parts[it] == "*" || parts[it] == s[it] } }
    }

    private val lock = Any()
    private val random = SecureRandom()
    private val users = mutableListOf<User>()
    private val tokens = mutableMapOf<String, User>()
    private val otps = mutableMapOf<String, Otp>()          // "<purpose> <email>"
    private val lastOtps = mutableMapOf<String, String>()
    private val reviews = mutableListOf<Review>()
    private val contacts = mutableListOf<Map<String, String?>>()
    private val devices = linkedMapOf<String, Device>()
    private val config = LinkedHashMap<String, Any?>()
    private val stamp = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")

    init {
        catalog.site.filterKeys { it !in setOf("servers", "qualities", "page_size") }.forEach { (k, v) -> config[k] = if (v is Double) v.toInt() else v }
        config["link"] = baseUrl
        for (k in listOf("favicon", "logo", "poster")) config[k] = catalog.media("logo", "cinelix-$k")
        config["apk_download_url"] = "${baseUrl}dl/app/cinelix.apk"
        @Suppress("UNCHECKED_CAST")
        (catalog.users["users"] as List<Map<String, Any?>>).forEach { u ->
            val salt = hex(random.bytes(8))
            users += User((u["id"] as Number).toLong(), u["email"] as String, hash(salt, u["password"] as String), salt,
                u["first_name"] as String, u["last_name"] as String, u["active"] == true, LocalDateTime.parse(u["joined"] as String))
        }
        @Suppress("UNCHECKED_CAST")
        (catalog.users["reviews"] as List<Map<String, Any?>>).forEach { r ->
            val u = users.first { it.id == (r["user"] as Number).toLong() }
            val target = (r["target"] as String).let { if (it.startsWith("m:")) "m${catalog.movie(it.substring(2))!!.id}" else "s${catalog.title(it)!!.id}" }
            reviews += Review(reviews.size + 1L, target, u, "${u.first} ${u.last}", r["review"] as String, LocalDateTime.parse(r["created"] as String))
        }
    }

    // ---------------- test / operator API ----------------

    /** The newest OTP (activation or reset) issued for [email], or null. */
    fun lastOtp(email: String): String? = synchronized(lock) { lastOtps[email.trim().lowercase()] }
    /** Registered FCM ids with the email of the signed-in user that registered them (null for guests). */
    fun registeredDevices(): Map<String, String?> = synchronized(lock) { devices.mapValues { it.value.userEmail } }
    fun registeredDeviceIds(): List<String> = registeredDevices().keys.toList()
    /** Contact messages received: name, email, subject, message, user. */
    fun contactMessages(): List<Map<String, String?>> = synchronized(lock) { contacts.toList() }
    /** Overrides the site config's update fields (the data file has app_version_code 3). */
    fun setAppVersion(code: Int, name: String = "$code.0", forceUpdate: Boolean = false) = synchronized(lock) {
        config["app_version_code"] = code; config["app_version_name"] = name; config["is_force_update"] = forceUpdate
    }

    fun stop() {
        running.remove(this)
        http.stop(0)
        executor.shutdownNow()
    }

    // ---------------- HTTP plumbing ----------------

    private val moshi = Moshi.Builder().build()
    private val anyAdapter = moshi.adapter(Any::class.java)
    private val jsonOut = anyAdapter.serializeNulls()

    private fun handle(ex: HttpExchange) {
        try {
            val uri = ex.requestURI
            val path = uri.rawPath
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            when {
                path.startsWith("/api/") -> api(ex, body)
                path.startsWith("/media/") -> Media.image(path.removePrefix("/media/").substringBefore('/'))
                    ?.let { send(ex, 200, it, "image/png", "Cache-Control" to "max-age=86400") } ?: sendJson(ex, 404, obj("detail" to "Not found."))
                path.startsWith("/player/") -> catalog.describeKey(path.removePrefix("/player/").trim('/'))
                    ?.let { (t, q, s) -> send(ex, 200, Media.playerPage(t, q, s.name).toByteArray(), "text/html; charset=utf-8") }
                    ?: sendJson(ex, 404, obj("detail" to "Not found."))
                path == "/dl/app/cinelix.apk" -> send(ex, 200, apkBytes ?: "Placeholder update file of the Cinelix backend stand-in.\n".toByteArray(),
                    "application/vnd.android.package-archive", "Content-Disposition" to "attachment; filename=\"cinelix.apk\"")
                path.startsWith("/dl/") -> path.removePrefix("/dl/").trim('/').let { key ->
                    catalog.describeKey(key)?.let { (t, q, s) ->
                        send(ex, 200, Media.downloadFile(t, q, s.name).toByteArray(), "application/octet-stream",
                            "Content-Disposition" to "attachment; filename=\"$key.txt\"")
                    } ?: sendJson(ex, 404, obj("detail" to "Not found."))
                }
                path == "/" -> send(ex, 200, "Cinelix backend stand-in. Signed API under /api/v1/.\n".toByteArray(), "text/plain; charset=utf-8")
                else -> sendJson(ex, 404, obj("detail" to "Not found."))
            }
        } catch (e: Exception) {
            log("error on ${ex.requestMethod} ${ex.requestURI}: $e")
            runCatching { sendJson(ex, 500, obj("detail" to "Server error.")) }
        } finally {
            ex.close()
        }
    }

    private fun api(ex: HttpExchange, body: String) {
        if (!signatureOk(ex, body)) return sendJson(ex, 401, obj("detail" to "Request signature missing or invalid."))
        val uri = ex.requestURI
        val params = uri.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            dec(it.substringBefore('=')) to dec(it.substringAfter('=', ""))
        }
        val segs = uri.rawPath.removePrefix("/api/v1/").split('/').filter { it.isNotEmpty() }
            .map { URLDecoder.decode(it.replace("+", "%2B"), Charsets.UTF_8) }
        val req = Req(ex.requestMethod.uppercase(), uri.rawPath, uri.rawQuery, params, ex.requestHeaders, body)
        val res = try {
            synchronized(lock) { dispatch(req, segs) }
        } catch (f: Fail) {
            Res(f.status, f.body)
        }
        val bytes = jsonOut.toJson(res.body).toByteArray()
        if (res.etag && res.status == 200) {
            val etag = "\"" + hex(MessageDigest.getInstance("SHA-1").digest(bytes)) + "\""
            val inm = ex.requestHeaders.getFirst("If-None-Match")
            if (inm != null && inm.split(',').any { it.trim() == etag }) {
                ex.responseHeaders.add("ETag", etag)
                ex.sendResponseHeaders(304, -1)
                return logLine(req, 304)
            }
            ex.responseHeaders.add("ETag", etag)
        }
        send(ex, res.status, bytes, "application/json")
        logLine(req, res.status)
    }

    private fun signatureOk(ex: HttpExchange, body: String): Boolean {
        val h = ex.requestHeaders
        val ts = h.getFirst("X-Timestamp") ?: return false
        val nonce = h.getFirst("X-Nonce") ?: return false
        val sig = h.getFirst("X-Signature") ?: return false
        maxClockSkewSeconds?.let { skew ->
            if (abs(System.currentTimeMillis() / 1000 - (ts.toLongOrNull() ?: return false)) > skew) return false
        }
        val uri = ex.requestURI
        val text = "${ex.requestMethod.uppercase(Locale.ROOT)}|${uri.rawPath}${uri.rawQuery?.let { "?$it" } ?: ""}|$ts|$nonce|$body"
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret.toByteArray(Charsets.UTF_8), "HmacSHA256")) }
        return MessageDigest.isEqual(hex(mac.doFinal(text.toByteArray(Charsets.UTF_8))).toByteArray(), sig.toByteArray())
    }

    private fun send(ex: HttpExchange, status: Int, bytes: ByteArray, type: String, vararg headers: Pair<String, String>) {
        ex.responseHeaders.add("Content-Type", type)
        headers.forEach { ex.responseHeaders.add(it.first, it.second) }
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun sendJson(ex: HttpExchange, status: Int, body: Any?) = send(ex, status, jsonOut.toJson(body).toByteArray(), "application/json")
    private fun logLine(r: Req, status: Int) { if (logRequests) log("${r.method} ${r.path}${r.query?.let { "?$it" } ?: ""} -> $status") }

    // ---------------- routing ----------------

    private fun dispatch(r: Req, segs: List<String>): Res {
        val matching = routes.mapNotNull { rt -> rt.match(segs)?.let { rt to it } }
        val (route, args) = matching.firstOrNull { it.first.method == r.method }
            ?: fail(if (matching.isEmpty()) 404 else 405, "detail" to if (matching.isEmpty()) "Not found." else "Method not allowed.")
        r.json = if (r.body.isBlank()) emptyMap() else {
            @Suppress("UNCHECKED_CAST")
            runCatching { anyAdapter.fromJson(r.body) as Map<String, Any?> }.getOrNull() ?: fail(400, "detail" to "Malformed request body.")
        }
        // DRF TokenAuthentication: an unknown token is refused on every endpoint; none means guest.
        r.headers.getFirst("Authorization")?.trim()?.takeIf { it.startsWith("Token ") }?.let { h ->
            r.user = tokens[h.removePrefix("Token ").trim()] ?: fail(401, "detail" to "Session expired. Please sign in again.")
        }
        val body = route.handle(r, args)
        return if (body is Res) body else Res(200, body, route.etag)
    }

    private val routes: List<Route> = listOf(
        Route("POST", "auth/register") { r, _ -> register(r) },
        Route("POST", "auth/activate-account") { r, _ -> activate(r) },
        Route("POST", "auth/resend-activation-otp") { r, _ -> resendActivation(r) },
        Route("POST", "auth/login") { r, _ -> login(r) },
        Route("POST", "auth/logout") { r, _ -> logout(r) },
        Route("GET", "auth/profile") { r, _ -> userJson(r.user ?: notSignedIn()) },
        Route("POST", "auth/forgot-password/send-otp") { r, _ -> sendResetOtp(r) },
        Route("POST", "auth/forgot-password/verify-otp") { r, _ -> verifyResetOtp(r) },
        Route("POST", "auth/forgot-password/reset-password") { r, _ -> resetPassword(r) },
        Route("POST", "auth/change-password") { r, _ -> changePassword(r) },
        Route("GET", "home/feed", etag = true) { _, _ -> homeFeed() },
        Route("GET", "movies", etag = true) { r, _ -> movieList(r) },
        Route("GET", "series", etag = true) { r, _ -> seasonList(r) },
        Route("GET", "movies/*", etag = true) { _, a -> movieDetail(a[0]) },
        Route("GET", "movies/*/watch") { _, a -> movieWatch(a[0]) },
        Route("GET", "movies/*/downloads") { _, a -> movieDownloads(a[0]) },
        Route("GET", "series/season/*/downloads") { _, a -> seasonDownloads(a[0]) },
        Route("GET", "series/*/*", etag = true) { _, a -> seasonDetail(a[0], a[1]) },
        Route("GET", "series/*/*/watch") { r, a -> seasonWatch(a[0], a[1], r.params["episode_id"]?.toLongOrNull()) },
        Route("GET", "search/suggestions") { r, _ -> search(r) },
        Route("GET", "search/trending") { _, _ ->
            catalog.popular().take(10).let { obj("section_title" to "Trending Now", "count" to it.size, "results" to it.map(catalog::searchItem)) }
        },
        Route("GET", "people/*", etag = true) { _, a -> catalog.personDetail(catalog.person(a[0].removePrefix("p-").removePrefix("c-")) ?: notFound()) },
        Route("GET", "taxonomies/genres") { _, _ ->
            val used = catalog.genres.filter { g -> catalog.popular().any { g in it.genres } }
            obj("count" to used.size, "next" to null, "previous" to null, "results" to used.map(catalog::apiGenre))
        },
        Route("GET", "taxonomies/genres/*") { r, a ->
            val g = catalog.genreBySlug(a[0]) ?: notFound()
            taxonomyDetail(r, "genre", catalog.apiGenre(g), catalog.popular().filter { g in it.genres })
        },
        Route("GET", "taxonomies/networks") { r, _ -> paged(r, catalog.networks.map(catalog::networkItem)) },
        Route("GET", "taxonomies/networks/*") { r, a ->
            val n = catalog.networkBySlug(a[0]) ?: notFound()
            taxonomyDetail(r, "network", catalog.networkItem(n), catalog.popular().filter { t ->
                if (t is Movie) t.network == n else n in (t as Season).series.networks
            })
        },
        Route("GET", "config") { _, _ -> LinkedHashMap(config) },
        Route("GET", "top10") { r, _ -> paged(r, catalog.top10.map(catalog::top10Result)) },
        Route("GET", "top10/*") { _, a ->
            val i = catalog.top10.indexOfFirst { it.slug == a[0] || it.id.toString() == a[0] }.takeIf { it >= 0 } ?: notFound()
            obj("collection" to catalog.top10Collection(catalog.top10[i]), "next_collection_slug" to catalog.top10.getOrNull(i + 1)?.slug)
        },
        Route("POST", "fcm/register-device") { r, _ -> registerDevice(r) },
        Route("POST", "reviews/movie/*") { r, a -> postReview(r, catalog.movie(a[0]) ?: notFound()) },
        Route("POST", "reviews/season/*") { r, a -> postReview(r, catalog.season(a[0]) ?: notFound()) },
        Route("GET", "contact") { r, _ ->
            r.user?.let { obj("is_authenticated" to true, "name" to "${it.first} ${it.last}".trim(), "email" to it.email) }
                ?: obj("is_authenticated" to false, "name" to "", "email" to "")
        },
        Route("POST", "contact") { r, _ -> contact(r) },
        Route("GET", "calendar", etag = true) { r, _ -> calendar(r) },
    )

    // ---------------- catalogue endpoints ----------------

    private fun paged(r: Req, items: List<Any?>, size: Int = catalog.pageSize): Obj {
        val page = r.params["page"]?.let { it.toIntOrNull() ?: fail(404, "detail" to "Invalid page.") } ?: 1
        val pages = maxOf(1, (items.size + size - 1) / size)
        if (page < 1 || page > pages) fail(404, "detail" to "Invalid page.")
        return obj("count" to items.size, "next" to if (page < pages) pageUrl(r, page + 1) else null,
            "previous" to if (page > 1) pageUrl(r, page - 1) else null,
            "results" to items.subList((page - 1) * size, minOf(items.size, page * size)))
    }

    /** The same request's URL with another page (DRF leaves page out for page 1). */
    private fun pageUrl(r: Req, page: Int): String {
        val q = r.query.orEmpty().split('&').filter { it.isNotEmpty() && !it.startsWith("page=") } + listOfNotNull(if (page > 1) "page=$page" else null)
        return baseUrl + r.path.removePrefix("/") + if (q.isEmpty()) "" else "?" + q.joinToString("&")
    }

    private fun genreParam(r: Req) = r.params["genre"]?.trim()?.takeIf { it.isNotEmpty() && !it.equals("all", true) }

    private fun homeFeed() = obj(
        "hero_banners" to catalog.popular().take(6).map(catalog::heroBanner),
        "new_movies" to catalog.releasedMovies().take(12).map(catalog::newMovie),
        "new_series" to catalog.releasedSeasons().take(12).map(catalog::newSeries),
        "featured_top10_collections" to catalog.top10.map(catalog::featuredTop10),
    )

    private fun movieList(r: Req): Obj {
        val genre = genreParam(r)
        val all = catalog.releasedMovies()
        return paged(r, all.filter { m -> genre == null || m.genres.any { it.slug == genre } }.map(catalog::movieListItem)).apply {
            this["selected_genre"] = genre ?: "all"
            this["genres"] = catalog.genres.filter { g -> all.any { g in it.genres } }.map(catalog::apiGenre)
        }
    }

    private fun seasonList(r: Req): Obj {
        val genre = genreParam(r)
        return paged(r, catalog.releasedSeasons().filter { s -> genre == null || s.genres.any { it.slug == genre } }.map(catalog::seasonListItem))
            .apply { this["selected_genre"] = genre ?: "all" }
    }

    private fun movieDetail(key: String): Obj {
        val m = catalog.movie(key) ?: notFound()
        return obj("details" to catalog.movieDetails(m), "reviews" to reviewsOf("m${m.id}"), "similar_movies" to catalog.similarMovies(m))
    }

    private fun movieWatch(key: String): Obj {
        val m = catalog.movie(key) ?: notFound()
        val streams = catalog.movieStreams(m)
        return obj("movie_id" to m.id, "movie_title" to m.title, "streams_by_quality" to streams.groupBy { it["quality_name"] as String }, "all_streams" to streams)
    }

    /** No DTO exists for this in the app yet: the season-downloads shape plus the watch-response names. */
    private fun movieDownloads(key: String): Obj {
        val m = catalog.movie(key) ?: notFound()
        val links = catalog.movieStreams(m)
        val byQuality = links.groupBy { it["quality_name"] as String }
        return obj("movie_id" to m.id, "movie_title" to m.title, "title" to "${m.title} (${m.date.year})",
            "server_filters" to catalog.serverFilters(), "quality_filters" to byQuality.keys.toList(),
            "downloads_by_quality" to byQuality, "links" to links, "streams_by_quality" to byQuality, "all_streams" to links)
    }

    private fun seasonDetail(seriesKey: String, seasonKey: String): Obj {
        val s = catalog.seasonOf(seriesKey, seasonKey) ?: notFound()
        val any = s.episodes.any { it.released }
        return obj("season" to catalog.seasonDetail(s), "has_download_links" to any, "has_watch_links" to any,
            "available_servers" to catalog.serverFilters(), "available_qualities" to catalog.seasonQualities(),
            "episodes" to s.episodes.map(catalog::episodeItem), "cast" to catalog.seasonCast(s),
            "reviews" to reviewsOf("s${s.id}"), "similar_seasons" to catalog.similarSeasons(s))
    }

    private fun seasonWatch(seriesKey: String, seasonKey: String, episodeId: Long?): Obj {
        val s = catalog.seasonOf(seriesKey, seasonKey) ?: notFound()
        val qs = catalog.seasonQualities()
        val first = s.episodes.firstOrNull { it.id == episodeId && it.released } ?: s.episodes.firstOrNull { it.released }
        return obj("series_title" to s.series.title, "season_number" to s.number,
            "initial_stream_url" to (first?.let { catalog.playerUrl(catalog.key('e', it.id, qs[0], catalog.servers[0])) } ?: ""),
            "available_qualities" to qs, "has_watch_links" to (first != null),
            "episodes" to s.episodes.map { e ->
                val streams = if (e.released) qs.flatMap { q -> catalog.servers.map { catalog.seasonStream(e, q, it) } } else emptyList()
                obj("episode_id" to e.id, "episode_number" to e.number, "name" to e.name, "still" to catalog.media("still", "${s.slug}-e${e.number}"),
                    "runtime" to e.runtime, "overview" to (catalog.episodeItem(e)["overview"] as String), "has_streams" to e.released,
                    "streams_by_quality" to streams.groupBy { it["quality"] as String }, "all_streams" to streams)
            })
    }

    private fun seasonDownloads(id: String): Obj {
        val s = catalog.season(id) ?: notFound()
        val batch = catalog.batchFiles(s)
        return obj("season_id" to s.id, "title" to "${s.series.title} - ${s.name}", "server_filters" to catalog.serverFilters(),
            "quality_filters" to catalog.seasonQualities(),
            "batch_downloads" to obj("has_batch" to batch.isNotEmpty(), "grouped_by_quality" to batch.groupBy { it["quality_name"] as String }, "all_batch_links" to batch),
            "episodes_downloads" to s.episodes.filter { it.released }.map { e ->
                val links = catalog.episodeFiles(e)
                obj("episode_id" to e.id, "episode_number" to e.number, "name" to e.name, "runtime" to e.runtime,
                    "downloads_by_quality" to links.groupBy { it["quality_name"] as String }, "links" to links)
            })
    }

    private fun search(r: Req): Obj {
        val terms = r.params["q"]?.lowercase()?.split(Regex("\\s+"))?.filter { it.isNotEmpty() }.orEmpty()
        if (terms.isEmpty()) fieldError("q", "This field is required.")
        val hits = catalog.popular().filter { t ->
            val text = (if (t is Season) "${t.series.title} ${t.name}" else t.displayTitle).lowercase()
            terms.all { it in text }
        }
        return paged(r, hits.map(catalog::searchItem))
    }

    /** content_type: movie(s)/film → movies only; season(s)/series/tv/show(s) → seasons only; else all. */
    private fun taxonomyDetail(r: Req, key: String, head: Obj, titles: List<Title>): Obj {
        val ct = r.params["content_type"]?.lowercase()?.trim()
        val kind = when (ct) { "movie", "movies", "film", "films" -> "movie"; "season", "seasons", "series", "tv", "show", "shows" -> "season"; else -> null }
        val sorted = titles.sortedByDescending { it.date }
        val items = sorted.filter { kind == null || (it is Movie) == (kind == "movie") }
        return paged(r, items.map(catalog::feedItem)).apply {
            this[key] = head
            this["content_type"] = kind ?: "all"
            this["total_movies"] = sorted.count { it is Movie }
            this["total_seasons"] = sorted.count { it is Season }
        }
    }

    private fun calendar(r: Req): Obj {
        fun date(k: String) = r.params[k]?.takeIf { it.isNotBlank() }?.let { runCatching { LocalDate.parse(it) }.getOrNull() ?: fieldError(k, "Enter a valid date.") }
        val cat = (r.params["category"] ?: r.params["type"])?.lowercase()?.trim()
        val episodes = when (cat) { "movie", "movies", "film", "films" -> false; "episode", "episodes", "series", "tv", "season", "seasons", "show", "shows" -> true; else -> null }
        return catalog.calendar(date("date") ?: today, if (episodes == null) "all" else cat!!, episodes, date("last_date"))
    }

    private fun reviewsOf(target: String) = reviews.filter { it.target == target }.sortedByDescending { it.created }.map {
        obj("id" to it.id, "user_name" to it.userName, "user_initial" to initial(it.userName), "review" to it.text, "created" to "${stamp.format(it.created)}Z")
    }

    private fun initial(name: String) = name.trim().firstOrNull()?.uppercase() ?: "U"

    // ---------------- reviews, contact, devices ----------------

    private fun postReview(r: Req, t: Title): Res {
        val u = r.user ?: fail(401, "detail" to "Please sign in to post a review.")
        val text = (r.json["review"] as? String)?.trim().orEmpty()
        if (text.length < 3 || text.length > 1000) fieldError("review", "Review must be between 3 and 1000 characters.")
        if (Regex("https?://|www\\.", RegexOption.IGNORE_CASE).containsMatchIn(text)) fieldError("review", "Links are not allowed in reviews.")
        val rv = Review((reviews.maxOfOrNull { it.id } ?: 0) + 1, "${if (t is Movie) "m" else "s"}${t.id}", u, "${u.first} ${u.last}".trim(), text, LocalDateTime.now())
        reviews += rv
        return Res(201, obj("id" to rv.id.toString(), "user_id" to u.id.toString(), "user_name" to rv.userName, "user_initial" to initial(rv.userName),
            "review" to rv.text, "formatted_date" to DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.US).format(rv.created),
            "created" to "${stamp.format(rv.created)}Z", "is_owner" to true))
    }

    private fun contact(r: Req): Res {
        val u = r.user
        val name = str(r, "name").ifBlank { u?.let { "${it.first} ${it.last}".trim() }.orEmpty() }
        val email = str(r, "email").lowercase().ifBlank { u?.email.orEmpty() }
        if (name.isBlank()) fieldError("name", "Please enter your name.")
        if (!email.contains('@')) fieldError("email", "Please enter a valid email address.")
        val subject = str(r, "subject").ifBlank { fieldError("subject", "This field is required.") }
        val message = str(r, "message").ifBlank { fieldError("message", "This field is required.") }
        contacts += mapOf("name" to name, "email" to email, "subject" to subject, "message" to message, "user" to u?.email)
        log("contact message from $email: $subject")
        return Res(201, obj("message" to "Thank you! Your message has been received.", "name" to name, "email" to email))
    }

    private fun registerDevice(r: Req): Res {
        val id = str(r, "registration_id").ifBlank { fieldError("registration_id", "This field is required.") }
        val isNew = id !in devices
        devices[id] = Device(str(r, "device_type").ifBlank { "android" }, r.user?.email)
        return Res(if (isNew) 201 else 200, obj("message" to if (isNew) "Device registered successfully." else "Device updated successfully."))
    }

    // ---------------- accounts ----------------

    private fun str(r: Req, k: String) = (r.json[k] as? String)?.trim().orEmpty()
    private fun raw(r: Req, k: String) = r.json[k] as? String ?: ""
    private fun email(r: Req) = str(r, "email").lowercase().ifBlank { fieldError("email", "This field is required.") }
    private fun userByEmail(email: String) = users.firstOrNull { it.email == email }

    private fun userJson(u: User) = obj(
        "id" to u.id.toString(), "email" to u.email, "first_name" to u.first, "last_name" to u.last, "username" to u.email.substringBefore('@'),
        "date_joined" to "${stamp.format(u.joined)}.000000Z", "last_login" to u.lastLogin?.let { "${stamp.format(it)}.000000Z" },
    )

    private fun newToken(u: User) = hex(random.bytes(20)).also { tokens[it] = u }

    private fun issueOtp(email: String, purpose: String): String {
        val code = "%06d".format(random.nextInt(1_000_000))
        otps["$purpose $email"] = Otp(code, System.currentTimeMillis() + OTP_TTL_MS)
        lastOtps[email] = code
        log("OTP $purpose code for $email: $code")
        runCatching { outbox.absoluteFile.parentFile?.mkdirs(); outbox.appendText("$email $purpose $code\n") }
            .onFailure { log("could not write outbox ${outbox.path}: $it") }
        return code
    }

    private fun checkOtp(email: String, purpose: String, code: String): Otp {
        val otp = otps["$purpose $email"]
        if (otp == null || otp.code != code.trim() || otp.expires < System.currentTimeMillis()) fail(400, "error" to "Invalid or expired verification code.")
        return otp
    }

    private fun checkNewPassword(pw: String, confirm: String, field: String = "new_password") {
        if (pw.length < 8) fieldError(field, "Password must be at least 8 characters.")
        if (pw != confirm) fieldError("confirm_password", "Passwords do not match.")
    }

    private fun register(r: Req): Res {
        val first = str(r, "first_name").ifBlank { fieldError("first_name", "This field is required.") }
        val email = email(r)
        if (!Regex("^[^@\\s]+@[^@\\s]+$").matches(email)) fieldError("email", "Enter a valid email address.")
        if (userByEmail(email) != null) fieldError("email", "An account with this address already exists.")
        val pw = raw(r, "password")
        checkNewPassword(pw, raw(r, "confirm_password"), "password")
        val salt = hex(random.bytes(8))
        users += User((users.maxOfOrNull { it.id } ?: 0) + 1, email, hash(salt, pw), salt, first, str(r, "last_name"), false, LocalDateTime.now())
        issueOtp(email, "activation")
        return Res(201, obj("message" to "Account created. We sent a 6-digit verification code to your email.", "email" to email))
    }

    private fun activate(r: Req): Obj {
        val email = email(r)
        val u = userByEmail(email) ?: fail(400, "error" to "Invalid or expired verification code.")
        if (u.active) fail(400, "error" to "This account is already active. Please sign in.")
        checkOtp(email, "activation", str(r, "otp"))
        otps.remove("activation $email")
        u.active = true
        u.lastLogin = LocalDateTime.now()
        return obj("token" to newToken(u), "user" to userJson(u), "message" to "Your account has been activated.")
    }

    private fun resendActivation(r: Req): Obj {
        val email = email(r)
        val u = userByEmail(email) ?: fail(400, "error" to "No account uses this email address.")
        if (u.active) fail(400, "error" to "This account is already active. Please sign in.")
        issueOtp(email, "activation")
        return obj("message" to "A new verification code has been sent to your email.")
    }

    private fun login(r: Req): Obj {
        val email = email(r)
        val u = userByEmail(email)
        if (u == null || u.pwHash != hash(u.salt, raw(r, "password"))) fail(400, "error" to "Invalid email or password.")
        if (!u.active) fail(403, "error" to "Your account has not been activated. Please verify your email.")
        u.lastLogin = LocalDateTime.now()
        return obj("token" to newToken(u), "user" to userJson(u), "message" to "Signed in successfully.")
    }

    private fun logout(r: Req): Obj {
        r.user ?: notSignedIn()
        val token = r.headers.getFirst("Authorization")!!.trim().removePrefix("Token ").trim()
        tokens.remove(token)
        return obj("message" to "Signed out successfully.")
    }

    private fun sendResetOtp(r: Req): Obj {
        val email = email(r)
        userByEmail(email) ?: fieldError("email", "No account uses this email address.")
        issueOtp(email, "reset")
        return obj("message" to "A password reset code has been sent to your email.", "email" to email)
    }

    private fun verifyResetOtp(r: Req): Obj {
        val email = email(r)
        checkOtp(email, "reset", str(r, "otp")).verified = true
        return obj("message" to "Code verified. You can now set a new password.")
    }

    private fun resetPassword(r: Req): Obj {
        val email = email(r)
        val u = userByEmail(email) ?: fail(400, "error" to "Invalid or expired verification code.")
        checkOtp(email, "reset", str(r, "otp"))
        val pw = raw(r, "new_password")
        checkNewPassword(pw, raw(r, "confirm_password"))
        otps.remove("reset $email")
        u.salt = hex(random.bytes(8)); u.pwHash = hash(u.salt, pw)
        u.active = true // the code reached the mailbox, which is what activation proves
        u.lastLogin = LocalDateTime.now()
        return obj("token" to newToken(u), "user" to userJson(u), "message" to "Your password has been reset.")
    }

    private fun changePassword(r: Req): Obj {
        val u = r.user ?: notSignedIn()
        val current = raw(r, "current_password")
        if (u.pwHash != hash(u.salt, current)) fieldError("current_password", "Current password is incorrect.")
        val pw = raw(r, "new_password")
        checkNewPassword(pw, raw(r, "confirm_password"))
        if (pw == current) fieldError("new_password", "New password must differ from the current one.")
        u.salt = hex(random.bytes(8)); u.pwHash = hash(u.salt, pw)
        return obj("message" to "Password changed successfully.")
    }

    private fun notSignedIn(): Nothing = fail(401, "detail" to "Please sign in first.")
    private fun notFound(): Nothing = fail(404, "detail" to "Not found.")
    private fun fail(status: Int, vararg p: Pair<String, Any?>): Nothing = throw Fail(status, obj(*p))
    private fun fieldError(field: String, msg: String): Nothing = throw Fail(400, obj(field to listOf(msg)))

    companion object {
        const val DEFAULT_SECRET = "YOUR_HMAC_SECRET"
        private const val OTP_TTL_MS = 10 * 60 * 1000L
        private val running = CopyOnWriteArrayList<BackendServer>()

        /** stubs/backend/data under the working directory, or -Dbackend.data.dir. */
        fun defaultDataDir(): File = System.getProperty("backend.data.dir")?.let(::File)
            ?: listOf("stubs/backend/data", "../stubs/backend/data", "../main/stubs/backend/data").map(::File)
                .firstOrNull { File(it, "movies.json").isFile } ?: File("stubs/backend/data")

        fun defaultOutbox(): File = File(System.getProperty("backend.outbox") ?: "target/backend-outbox.txt")

        /** Starts a server on 127.0.0.1; port 0 picks a free one. */
        fun start(
            port: Int = 0,
            dataDir: File = defaultDataDir(),
            outbox: File = defaultOutbox(),
            secret: String = DEFAULT_SECRET,
            today: LocalDate = LocalDate.now(),
        ): BackendServer {
            val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            val executor = Executors.newFixedThreadPool(8) { r -> Thread(r, "backend-http").apply { isDaemon = true } }
            val server = BackendServer(http, executor, dataDir, outbox, secret, today)
            http.createContext("/") { server.handle(it) }
            http.executor = executor
            http.start()
            running += server
            return server
        }

        /** The newest OTP for [email] on any running server. */
        fun lastOtp(email: String): String? = running.reversed().firstNotNullOfOrNull { it.lastOtp(email) }

        @JvmStatic
        fun main(args: Array<String>) {
            val server = start(port = args.firstOrNull()?.toIntOrNull() ?: 8080).apply { logRequests = true }
            println("Cinelix backend stand-in listening on ${server.baseUrl}")
            println("OTP outbox: ${server.outbox.absoluteFile}   (HMAC secret: ${server.secret})")
            Thread.currentThread().join()
        }

        private fun log(msg: String) = println("[backend] $msg")
        private fun hex(b: ByteArray) = b.joinToString("") { "%02x".format(it) }
        private fun hash(salt: String, pw: String) = hex(MessageDigest.getInstance("SHA-256").digest("$salt:$pw".toByteArray()))
        private fun SecureRandom.bytes(n: Int) = ByteArray(n).also { nextBytes(it) }
        private fun dec(s: String) = URLDecoder.decode(s, Charsets.UTF_8)
    }
}
