/*
 * Loads the JSON files in the given directory through Moshi as untyped maps and lists, then builds
 * an in-memory catalogue of genres, networks, people, movies, series with their seasons and
 * episodes, and top-10 lists, and turns these into the nested maps that `obj` builds as responses.
 * A date given as a number is read as that many days after `today`, and every released flag
 * compares a date with `today`. Episodes are generated from a count or a list of names, spaced
 * `every` days apart (7 by default), with ids of season id times 100 plus the position counted
 * from 1. The properties are filled in the order they are declared, so genres, networks and people
 * must load before movies and series resolve names against them, and `top10` and `releases` must
 * come after both. Lookup functions take numeric ids or slugs with several prefix forms, while the
 * builder functions add `base` to every media, player and download URL and page the calendar by
 * date.
 */
package com.example.stubs.backend

// Catalogue of the backend stand-in (see BackendServer.kt): loads stubs/backend/data/*.json and
// builds the JSON shapes the app's Moshi adapters read (data/api/*JsonAdapter.kt).

import com.squareup.moshi.Moshi
import java.io.File
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

internal typealias Obj = MutableMap<String, Any?>

internal fun obj(vararg p: Pair<String, Any?>): Obj = linkedMapOf(*p)

/** The client's own genre slug rule ("Sci-Fi & Fantasy" → "sci-fi-fantasy"). */
internal fun slugify(name: String) = name.lowercase().replace("&", "").replace(" ", "-").replace("--", "-")

@Suppress("UNCHECKED_CAST")
private fun Any?.map() = this as Map<String, Any?>
@Suppress("UNCHECKED_CAST")
private fun Any?.list() = (this as List<Any?>?) ?: emptyList()
private fun Map<String, Any?>.s(k: String) = this[k] as String?
private fun Map<String, Any?>.n(k: String) = this[k] as Number?

internal class Genre(val id: Int, val tmdbId: Int, val name: String) { val slug = slugify(name) }
internal class Network(val id: Int, val tmdbId: Int, val name: String, val slug: String, val hq: String?, val home: String?, val country: String?)
internal class Person(val id: Long, val tmdbId: Long, val name: String, val dept: String, val gender: Int, val born: String?, val died: String?, val place: String?, val bio: String?, val pop: Double)
internal class Credit(val person: Person, val role: String, val dept: String, val order: Int)
internal class Server(val id: Long, val name: String, val slug: String)

/** A catalogue entry that lists, feeds and search show: a movie or one season of a series. */
internal sealed interface Title {
    val id: Long
    val date: LocalDate
    val pop: Double
    val genres: List<Genre>
    val released: Boolean
    val displayTitle: String
}

internal class Movie(
    override val id: Long, val tmdbId: Long, val slug: String, val title: String, override val date: LocalDate,
    val runtime: Int, val vote: Double, val votes: Int, override val pop: Double, override val genres: List<Genre>,
    val network: Network?, val langs: String, val imdb: String?, val budget: Long?, val revenue: Long?,
    val qualities: List<String>, val overview: String, val cast: List<Credit>, val crew: List<Credit>,
    override val released: Boolean,
) : Title {
    override val displayTitle get() = title
}

internal class Series(
    val id: Long, val tmdbId: Long, val slug: String, val title: String, val overview: String, val genres: List<Genre>,
    val networks: List<Network>, val langs: String, val pop: Double, val time: String?, val cast: List<Credit>, val crew: List<Credit>,
) {
    val seasons = mutableListOf<Season>()
}

internal class Season(
    override val id: Long, val series: Series, val number: Int, override val date: LocalDate, val vote: Double,
    val overview: String, override val released: Boolean,
) : Title {
    val episodes = mutableListOf<Episode>()
    val name get() = "Season $number"
    val slug get() = "${series.slug}-season-$number"
    override val genres get() = series.genres
    override val displayTitle get() = "${series.title} $name"
    /** The newest season ranks with the series' popularity, older ones a little lower. */
    override val pop get() = series.pop - 5.0 * (series.seasons.maxOf { it.number } - number)
}

internal class Episode(val id: Long, val season: Season, val number: Int, val name: String, val date: LocalDate, val runtime: Int, val released: Boolean)

internal class Top10(val id: Long, val slug: String, val title: String, val channel: Network?, val videoid: String, val created: LocalDate, val tags: List<String>, val items: List<Title>)

internal class Catalog(private val dir: File, val today: LocalDate, private val base: String) {
    private val json = Moshi.Builder().build().adapter(Any::class.java)
    private fun read(name: String): Any? = json.fromJson(File(dir, name).readText())
    private fun day(v: Any?): LocalDate = if (v is Number) today.plusDays(v.toLong()) else LocalDate.parse(v as String)

    val site: Map<String, Any?> = read("site.json").map()
    val users: Map<String, Any?> = read("users.json").map()
    val pageSize = site.n("page_size")?.toInt() ?: 20
    val servers = site["servers"].list().map { it.map() }.map { Server(it.n("id")!!.toLong(), it.s("name")!!, it.s("slug")!!) }
    private val defaultQualities = site["qualities"].list().map { it as String }

    val genres = read("genres.json").list().map { it.map() }.map { Genre(it.n("id")!!.toInt(), it.n("tmdb")!!.toInt(), it.s("name")!!) }
    val networks = read("networks.json").list().map { it.map() }.map {
        Network(it.n("id")!!.toInt(), it.n("tmdb")!!.toInt(), it.s("name")!!, it.s("slug")!!, it.s("hq"), it.s("home"), it.s("country"))
    }
    val people = read("people.json").list().map { it.map() }.map {
        Person(it.n("id")!!.toLong(), it.n("tmdb")!!.toLong(), it.s("name")!!, it.s("dept") ?: "Acting", it.n("g")?.toInt() ?: 0,
            it.s("born"), it.s("died"), it.s("place"), it.s("bio"), it.n("pop")?.toDouble() ?: 0.0)
    }
    private val peopleById = people.associateBy { it.id }

    private fun genre(name: Any?) = genres.first { it.name == name }
    private fun network(slug: Any?) = networks.firstOrNull { it.slug == slug }
    private fun credits(m: Map<String, Any?>): Pair<List<Credit>, List<Credit>> {
        val cast = m["cast"].list().mapIndexed { i, c -> c.list().let { Credit(peopleById.getValue((it[0] as Number).toLong()), it[1] as String, "Acting", i) } }
        val crew = m["crew"].list().mapIndexed { i, c -> c.list().let { Credit(peopleById.getValue((it[0] as Number).toLong()), it[1] as String, it[2] as String, i) } }
        return cast to crew
    }

    val movies = read("movies.json").list().map { it.map() }.map {
        val (cast, crew) = credits(it)
        val date = day(it["date"])
        Movie(it.n("id")!!.toLong(), it.n("tmdb")!!.toLong(), it.s("slug")!!, it.s("title")!!, date, it.n("rt")!!.toInt(),
            it.n("vote")!!.toDouble(), it.n("votes")?.toInt() ?: 0, it.n("pop")!!.toDouble(), it["genres"].list().map(::genre),
            network(it["net"]), it.s("langs") ?: "English", it.s("imdb"), it.n("budget")?.toLong(), it.n("revenue")?.toLong(),
            it["q"]?.list()?.map { q -> q as String } ?: defaultQualities, it.s("overview") ?: "", cast, crew, !date.isAfter(today))
    }

    val series = read("series.json").list().map { it.map() }.map { sm ->
        val (cast, crew) = credits(sm)
        val s = Series(sm.n("id")!!.toLong(), sm.n("tmdb")!!.toLong(), sm.s("slug")!!, sm.s("title")!!, sm.s("overview") ?: "",
            sm["genres"].list().map(::genre), sm["nets"].list().mapNotNull(::network), sm.s("langs") ?: "English",
            sm.n("pop")?.toDouble() ?: 0.0, sm.s("time"), cast, crew)
        for (x in sm["seasons"].list().map { it.map() }) {
            val date = day(x["date"])
            val season = Season(x.n("id")!!.toLong(), s, x.n("n")!!.toInt(), date, x.n("vote")?.toDouble() ?: 0.0, x.s("overview") ?: "", !date.isAfter(today))
            val every = x.n("every")?.toLong() ?: 7
            val names = (x["eps"] as? Number)?.let { c -> (1..c.toInt()).map { "Episode $it" } } ?: x["eps"].list().map { it as String }
            names.forEachIndexed { i, name ->
                val d = date.plusDays(every * i)
                season.episodes += Episode(season.id * 100 + i + 1, season, i + 1, name, d, x.n("rt")?.toInt() ?: 45, !d.isAfter(today))
            }
            s.seasons += season
        }
        s
    }
    val seasons = series.flatMap { it.seasons }

    val top10 = read("top10.json").list().map { it.map() }.map { c ->
        Top10(c.n("id")!!.toLong(), c.s("slug")!!, c.s("title")!!, network(c["channel"]), c.s("videoid") ?: "", day(c["created"] ?: 0),
            c["tags"].list().map { it as String }, c["items"].list().map { ref -> title(ref as String) ?: error("unknown top10 item $ref") })
    }

    // ---------- lookups ----------

    /** "m:<slug>" or "s:<series>:<n>" as used in the data files. */
    fun title(ref: String): Title? = ref.split(':').let { p ->
        if (p[0] == "m") movie(p[1]) else seasonOf(p[1], p.getOrNull(2) ?: "1")
    }

    /** By numeric id, then slug, then slug without the client's "m-"/"movie-" prefixes. */
    fun movie(key: String): Movie? = key.toLongOrNull()?.let { id -> movies.firstOrNull { it.id == id } }
        ?: movies.firstOrNull { it.slug == key } ?: key.removePrefix("m-").removePrefix("movie-").let { k -> movies.firstOrNull { it.slug == k } }

    fun seriesOf(key: String): Series? {
        val k = key.removePrefix("series-")
        return k.toLongOrNull()?.let { id -> series.firstOrNull { it.id == id } } ?: series.firstOrNull { it.slug == k }
            ?: series.firstOrNull { it.slug == k.substringBefore("-season-") }
    }

    /** Season by "season-<n>", "<n>" or "s<n>" within a series given by slug or id. */
    fun seasonOf(seriesKey: String, seasonKey: String): Season? {
        val n = seasonKey.lowercase().removePrefix("season-").removePrefix("s").toIntOrNull() ?: return null
        return seriesOf(seriesKey)?.seasons?.firstOrNull { it.number == n }
    }

    /** Season by numeric id, else by "<series>-season-<n>" / "<series>-s<n>". */
    fun season(key: String): Season? = key.toLongOrNull()?.let { id -> seasons.firstOrNull { it.id == id } }
        ?: Regex("^(.+?)-(?:season-|s)(\\d+)$").find(key)?.let { seasonOf(it.groupValues[1], it.groupValues[2]) }

    fun person(key: String): Person? = key.toLongOrNull()?.let { id -> peopleById[id] ?: people.firstOrNull { it.tmdbId == id } }

    fun genreBySlug(slug: String) = genres.firstOrNull { it.slug == slug }
    fun networkBySlug(slug: String) = networks.firstOrNull { it.slug == slug.removePrefix("net-") }

    /** Released movies and seasons, newest first. */
    fun releasedMovies() = movies.filter { it.released }.sortedWith(compareByDescending<Movie> { it.date }.thenBy { it.id })
    fun releasedSeasons() = seasons.filter { it.released }.sortedWith(compareByDescending<Season> { it.date }.thenBy { it.id })
    fun popular(): List<Title> = (releasedMovies() + releasedSeasons()).sortedByDescending { it.pop }

    // ---------- shared pieces ----------

    fun media(kind: String, name: String) = "${base}media/$kind/$name.png"
    fun poster(t: Title) = media("poster", slugOf(t))
    fun backdrop(t: Title) = media("backdrop", slugOf(t))
    private fun slugOf(t: Title) = when (t) { is Movie -> t.slug; is Season -> t.slug }
    fun url(t: Title) = when (t) { is Movie -> "/movies/${t.slug}/"; is Season -> "/series/${t.slug}/" }
    private fun runtimeText(min: Int) = if (min >= 60) "${min / 60}h ${min % 60}m" else "${min}m"
    private fun langList(langs: String) = langs.split('-', ',').map { it.trim() }.filter { it.isNotEmpty() }

    fun apiGenre(g: Genre) = obj("id" to g.id, "tmdb_id" to g.tmdbId, "name" to g.name, "slug" to g.slug)
    fun networkItem(n: Network) = obj(
        "id" to n.id, "tmdb_id" to n.tmdbId, "name" to n.name, "slug" to n.slug, "logo" to media("logo", n.slug),
        "logo_path" to null, "headquarters" to n.hq, "homepage" to n.home, "origin_country" to n.country,
    )
    private fun castItem(c: Credit) = obj(
        "id" to c.person.id, "tmdb_id" to c.person.tmdbId, "person_id" to c.person.id, "name" to c.person.name,
        "character" to c.role, "order" to c.order, "profile_path" to media("person", "p${c.person.id}"),
    )

    // ---------- movies ----------

    fun movieListItem(m: Movie) = obj(
        "id" to m.id, "tmdb_id" to m.tmdbId, "title" to m.title, "slug" to m.slug, "year" to m.date.year,
        "poster" to poster(m), "backdrop" to backdrop(m), "vote_average" to m.vote, "formatted_runtime" to runtimeText(m.runtime),
        "dubbed_languages" to m.langs, "genres" to m.genres.map { it.name }, "overview" to m.overview,
        "has_watch" to m.released, "has_download" to m.released,
    )

    fun movieDetails(m: Movie) = obj(
        "id" to m.id, "tmdb_id" to m.tmdbId, "title" to m.title, "name" to m.title, "original_title" to m.title, "slug" to m.slug,
        "tagline" to null, "overview" to m.overview, "year" to m.date.year, "release_date" to m.date.toString(),
        "runtime" to m.runtime, "formatted_runtime" to runtimeText(m.runtime), "runtime_hours" to m.runtime / 60,
        "runtime_remainder" to m.runtime % 60, "vote_average" to m.vote, "vote_count" to m.votes, "popularity" to m.pop,
        "budget" to m.budget, "revenue" to m.revenue, "imdb_id" to m.imdb, "homepage" to m.network?.home,
        "status" to if (m.released) "Released" else "Post Production", "adult" to false,
        "poster" to poster(m), "backdrop" to backdrop(m), "dubbed_languages" to m.langs, "movie_network" to m.network?.name,
        "genres" to m.genres.map(::apiGenre), "cast" to m.cast.map(::castItem), "has_watch" to m.released, "has_download" to m.released,
        "download_qualities" to m.qualities.mapIndexed { i, q -> obj("id" to i + 1, "name" to q, "slug" to q) },
    )

    fun similarMovies(m: Movie) = releasedMovies().filter { it !== m }
        .map { o -> o to o.genres.count { it in m.genres } }.filter { it.second > 0 }
        .sortedWith(compareByDescending<Pair<Movie, Int>> { it.second }.thenByDescending { it.first.pop }).take(8).map { movieListItem(it.first) }

    // ---------- seasons ----------

    fun seasonListItem(s: Season) = obj(
        "id" to s.id, "tmdb_id" to s.series.tmdbId * 100 + s.number, "series_id" to s.series.id, "series_title" to s.series.title,
        "series_slug" to s.series.slug, "season_number" to s.number, "name" to s.name, "syear" to s.date.year,
        "poster" to poster(s), "backdrop" to backdrop(s), "vote_average" to s.vote, "dubbed_languages" to s.series.langs,
        "genres" to s.genres.map { it.name }, "overview" to s.overview.ifBlank { s.series.overview },
    )

    fun seasonDetail(s: Season) = obj(
        "id" to s.id, "tmdb_id" to s.series.tmdbId * 100 + s.number, "series_id" to s.series.id, "series_title" to s.series.title,
        "series_slug" to s.series.slug, "series_first_air_date" to s.series.seasons.minOf { it.date }.toString(),
        "series_overview" to s.series.overview, "season_number" to s.number, "name" to s.name,
        "overview" to s.overview.ifBlank { s.series.overview }, "air_date" to s.date.toString(), "syear" to s.date.year,
        "episode_count" to s.episodes.size, "poster" to poster(s), "backdrop" to backdrop(s), "vote_average" to s.vote,
        "dubbed_languages" to s.series.langs, "genres" to s.genres.map(::apiGenre), "networks" to s.series.networks.map(::networkItem),
        "available_seasons" to s.series.seasons.map { obj("id" to it.id, "season_number" to it.number, "name" to it.name, "air_date" to it.date.toString()) },
    )

    fun episodeItem(e: Episode) = obj(
        "id" to e.id, "tmdb_id" to null, "episode_number" to e.number, "name" to e.name,
        "overview" to "${e.season.series.title}, season ${e.season.number}, episode ${e.number}.", "air_date" to e.date.toString(),
        "year" to e.date.year, "runtime" to e.runtime, "still" to media("still", "${e.season.slug}-e${e.number}"),
        "vote_average" to if (e.released) e.season.vote else null, "has_download_links" to e.released, "has_watch_links" to e.released,
    )

    fun seasonCast(s: Season) = s.series.cast.map(::castItem)

    fun similarSeasons(s: Season) = series.filter { it !== s.series }
        .mapNotNull { o -> o.seasons.filter { it.released }.maxByOrNull { it.number }?.let { it to o.genres.count { g -> g in s.genres } } }
        .filter { it.second > 0 }.sortedWith(compareByDescending<Pair<Season, Int>> { it.second }.thenByDescending { it.first.pop })
        .take(6).map { (o, _) ->
            obj("id" to o.id, "tmdb_id" to o.series.tmdbId * 100 + o.number, "series_id" to o.series.id, "series_title" to o.series.title,
                "series_slug" to o.series.slug, "season_number" to o.number, "name" to o.name, "syear" to o.date.year,
                "poster" to poster(o), "backdrop" to backdrop(o), "vote_average" to o.vote, "dubbed_languages" to o.series.langs,
                "genres" to o.genres.map { it.name })
        }

    // ---------- streams and downloads ----------

    private val mbPerMinute = mapOf("4k" to 40.0, "2160p" to 40.0, "1080p" to 12.0, "720p" to 5.5, "480p" to 2.7)
    fun qualitiesOf(t: Title) = if (t is Movie) t.qualities else defaultQualities
    private fun sizeText(mb: Double) = if (mb >= 1024) String.format(Locale.US, "%.2f GB", mb / 1024) else String.format(Locale.US, "%.2f MB", mb)
    private fun sizeMb(q: String, minutes: Int) = (mbPerMinute[q] ?: 5.0) * minutes
    fun playerUrl(key: String) = "${base}player/$key/"
    fun downloadUrl(key: String) = "${base}dl/$key/"
    private fun streamId(key: String) = (key.hashCode().toLong() and 0x7fffffff)

    /** Key of one stream/file: m<movieId>|e<episodeId>|b<seasonId>, quality, server slug. */
    fun key(kind: Char, id: Long, q: String, server: Server) = "$kind$id-$q-${server.slug}"

    /** Title, quality and server of a player/download key, or null when it names nothing. */
    fun describeKey(key: String): Triple<String, String, Server>? {
        val m = Regex("^([meb])(\\d+)-([a-z0-9]+)-([a-z0-9]+)$").find(key) ?: return null
        val (kind, idText, q, srv) = m.destructured
        val id = idText.toLong()
        val server = servers.firstOrNull { it.slug == srv } ?: return null
        val name = when (kind) {
            "m" -> movies.firstOrNull { it.id == id }?.let { "${it.title} (${it.date.year})" }
            "e" -> seasons.flatMap { it.episodes }.firstOrNull { it.id == id }?.let { "${it.season.series.title} S%02dE%02d".format(it.season.number, it.number) }
            else -> seasons.firstOrNull { it.id == id }?.let { "${it.series.title} ${it.name}" }
        } ?: return null
        return Triple(name, q, server)
    }

    fun streamItem(key: String, fileTitle: String, server: Server, q: String, mb: Double, langs: String) = obj(
        "id" to streamId(key), "title" to fileTitle, "file_url" to downloadUrl(key), "server_id" to server.id,
        "server_name" to server.name, "quality_id" to (defaultQualities.indexOf(q) + 1).takeIf { it > 0 }, "quality_name" to q,
        "size" to sizeText(mb), "rpm" to null, "preview" to null, "get_slug" to key, "visits" to 0, "languages" to langList(langs),
        "direct_download_url" to downloadUrl(key), "short_url" to null, "watch_url" to playerUrl(key),
    )

    fun movieStreams(m: Movie): List<Obj> = if (!m.released) emptyList() else m.qualities.flatMap { q ->
        servers.map { srv -> streamItem(key('m', m.id, q, srv), "${m.title} (${m.date.year}) $q WEB-DL ${m.langs}.mkv", srv, q, sizeMb(q, m.runtime), m.langs) }
    }

    fun episodeFiles(e: Episode): List<Obj> = if (!e.released) emptyList() else defaultQualities.flatMap { q ->
        servers.map { srv ->
            streamItem(key('e', e.id, q, srv), "${e.season.series.title} (${e.season.date.year}) [S%02dE%02d] $q WEB-DL ${e.season.series.langs}.mkv"
                .format(e.season.number, e.number), srv, q, sizeMb(q, e.runtime), e.season.series.langs)
        }
    }

    fun batchFiles(s: Season): List<Obj> = if (s.episodes.any { !it.released }) emptyList() else defaultQualities.flatMap { q ->
        servers.map { srv ->
            streamItem(key('b', s.id, q, srv), "${s.series.title} (${s.date.year}) ${s.name} Complete $q WEB-DL.zip", srv, q,
                sizeMb(q, s.episodes.sumOf { it.runtime }), s.series.langs)
        }
    }

    fun seasonStream(e: Episode, q: String, srv: Server) = obj(
        "id" to streamId(key('e', e.id, q, srv)), "server_id" to srv.id, "server_name" to srv.name, "quality" to q,
        "size" to sizeText(sizeMb(q, e.runtime)), "languages" to langList(e.season.series.langs), "stream_url" to playerUrl(key('e', e.id, q, srv)),
    )

    fun serverFilters() = servers.map { obj("id" to it.id, "name" to it.name, "slug" to it.slug) }
    fun seasonQualities() = defaultQualities

    // ---------- feed items (genre/network detail), search, home ----------

    fun feedItem(t: Title) = when (t) {
        is Movie -> obj(
            "type" to "movie", "id" to t.id, "tmdb_id" to t.tmdbId, "title" to t.title, "sub_title" to "Movie", "slug" to t.slug,
            "series_slug" to null, "season_number" to null, "episode_count" to null, "date" to t.date.toString(), "year" to t.date.year,
            "poster" to poster(t), "backdrop" to backdrop(t), "rating" to t.vote, "runtime" to runtimeText(t.runtime),
            "dubbed_languages" to t.langs, "genres" to t.genres.map { it.name }, "url" to url(t),
        )
        is Season -> obj(
            "type" to "season", "id" to t.id, "tmdb_id" to t.series.tmdbId * 100 + t.number, "title" to t.series.title, "sub_title" to t.name,
            "slug" to t.slug, "series_slug" to t.series.slug, "season_number" to t.number, "episode_count" to t.episodes.size,
            "date" to t.date.toString(), "year" to t.date.year, "poster" to poster(t), "backdrop" to backdrop(t), "rating" to t.vote,
            "runtime" to runtimeText(t.episodes.firstOrNull()?.runtime ?: 45), "dubbed_languages" to t.series.langs,
            "genres" to t.genres.map { it.name }, "url" to url(t),
        )
    }

    fun searchItem(t: Title) = when (t) {
        is Movie -> obj(
            "type" to "movie", "id" to t.id, "title" to t.title, "series_title" to null, "slug" to t.slug, "series_slug" to null,
            "season_number" to null, "year" to t.date.year, "poster" to poster(t), "backdrop" to backdrop(t), "overview" to t.overview,
            "rating" to t.vote, "runtime" to runtimeText(t.runtime), "episode_count" to null,
        )
        is Season -> obj(
            "type" to "season", "id" to t.id, "title" to t.displayTitle, "series_title" to t.series.title, "slug" to t.slug,
            "series_slug" to t.series.slug, "season_number" to t.number, "year" to t.date.year, "poster" to poster(t),
            "backdrop" to backdrop(t), "overview" to t.overview.ifBlank { t.series.overview }, "rating" to t.vote,
            "runtime" to runtimeText(t.episodes.firstOrNull()?.runtime ?: 45), "episode_count" to t.episodes.size,
        )
    }

    fun heroBanner(t: Title) = obj(
        "type" to if (t is Movie) "movie" else "season", "id" to t.id, "title" to t.displayTitle,
        "slug" to (t as? Movie)?.slug, "series_slug" to (t as? Season)?.series?.slug, "season_number" to (t as? Season)?.number,
        "rating" to if (t is Movie) t.vote else (t as Season).vote, "backdrop" to backdrop(t), "poster" to poster(t),
        "genres" to t.genres.map { it.name },
    )

    fun newMovie(m: Movie) = obj(
        "id" to m.id, "tmdb_id" to m.tmdbId, "title" to m.title, "slug" to m.slug, "year" to m.date.year, "poster" to poster(m),
        "backdrop" to backdrop(m), "vote_average" to m.vote, "formatted_runtime" to runtimeText(m.runtime), "dubbed_languages" to m.langs,
    )

    fun newSeries(s: Season) = seasonListItem(s).apply { remove("genres"); remove("overview") }

    // ---------- Top 10 ----------

    private fun channel(c: Top10) = c.channel?.let { obj("id" to it.id, "name" to it.name, "slug" to it.slug, "channel" to it.name, "logo" to media("logo", it.slug)) }
    private fun rating(t: Title) = if (t is Movie) t.vote else (t as Season).vote

    /** Season items carry the SERIES slug in "slug" (the home mapper reads it so) and always a season_number. */
    fun top10Item(t: Title, position: Int, detail: Boolean): Obj {
        val season = t as? Season
        val o = obj(
            "position" to position, "type" to if (t is Movie) "movie" else "season", "id" to t.id,
            "title" to t.displayTitle, "slug" to ((t as? Movie)?.slug ?: season!!.series.slug),
        )
        if (detail) o += listOf("series_title" to season?.series?.title, "series_slug" to season?.series?.slug, "season_number" to (season?.number ?: 1))
        o += listOf("year" to t.date.year, "rating" to rating(t), "poster" to poster(t), "backdrop" to backdrop(t),
            "overview" to ((t as? Movie)?.overview ?: season!!.overview.ifBlank { season.series.overview }))
        if (detail) o["url"] = url(t)
        return o
    }


    fun featuredTop10(c: Top10) = obj(
        "id" to c.id, "title" to c.title, "slug" to c.slug, "videoid" to c.videoid, "video" to null,
        "thumbnail" to c.items.firstOrNull()?.let(::backdrop), "channel" to channel(c), "tags" to c.tags,
        "items" to c.items.mapIndexed { i, t -> top10Item(t, i + 1, false) },
    )

    fun top10Result(c: Top10) = obj(
        "id" to c.id, "title" to c.title, "slug" to c.slug, "videoid" to c.videoid, "video" to null,
        "channel_name" to c.channel?.name, "created" to "${c.created}T12:00:00Z",
        "lead_banner" to obj("title" to c.title, "slug" to c.slug, "channel" to c.channel?.name,
            "image_url" to c.items.firstOrNull()?.let(::backdrop), "detail_url" to "/top10/${c.slug}/"),
        "slider_items" to c.items.mapIndexed { i, t -> top10Item(t, i + 1, true) },
    )

    fun top10Collection(c: Top10) = featuredTop10(c).also { o ->
        o["items"] = c.items.mapIndexed { i, t -> top10Item(t, i + 1, true) }
    }

    // ---------- people ----------

    private fun creditItem(t: Title, role: String) = when (t) {
        is Movie -> obj("is_movie" to true, "type" to "Movie", "id" to t.id, "title" to t.title, "sub_title" to "Movie", "slug" to t.slug,
            "series_slug" to null, "season_number" to null, "poster" to poster(t), "year" to t.date.year, "role" to role,
            "vote_average" to t.vote, "url" to url(t))
        is Season -> obj("is_movie" to false, "type" to "TV Season", "id" to t.id, "title" to t.series.title, "sub_title" to t.name,
            "slug" to null, "series_slug" to t.series.slug, "season_number" to t.number, "poster" to poster(t), "year" to t.date.year,
            "role" to role, "vote_average" to t.vote, "url" to url(t))
    }

    fun personDetail(p: Person): Obj {
        val all = movies.flatMap { m -> (m.cast + m.crew).filter { it.person === p }.map { Triple(it.dept, m as Title, it.role) } } +
            seasons.flatMap { s -> (s.series.cast + s.series.crew).filter { it.person === p }.map { Triple(it.dept, s as Title, it.role) } }
        val byDept = all.sortedByDescending { it.second.date }.groupBy({ it.first }, { creditItem(it.second, it.third) })
        val acting = byDept["Acting"].orEmpty()
        return obj(
            "profile" to obj(
                "id" to p.id, "tmdb_id" to p.tmdbId, "name" to p.name, "original_name" to p.name, "known_for_department" to p.dept,
                "gender" to p.gender, "gender_label" to when (p.gender) { 1 -> "Female"; 2 -> "Male"; 3 -> "Non-binary"; else -> "Not specified" },
                "profile_photo" to media("person", "p${p.id}"), "popularity" to p.pop, "birthday" to p.born, "deathday" to p.died,
                "place_of_birth" to p.place, "biography" to p.bio,
            ),
            "total_credits" to all.size,
            "acting_credits" to obj("count" to acting.size, "items" to acting),
            "department_credits" to byDept.filterKeys { it != "Acting" }.map { (d, items) -> obj("name" to d, "count" to items.size, "items" to items) },
        )
    }

    // ---------- calendar ----------

    /** [sort]: air time then title; movies ("99") after the day's episodes. */
    class Release(val date: LocalDate, val episode: Boolean, val sort: String, val item: Obj)

    /** Every movie premiere and episode air date of the catalogue, as calendar items. */
    val releases: List<Release> = movies.map { m ->
        Release(m.date, false, "99 ${m.title}", obj("type" to "movie", "type_label" to "New Movie", "title" to m.title,
            "sub_title" to "Movie Premiere (${m.date.year})", "image_url" to poster(m), "rating" to m.vote, "time" to null,
            "genres" to m.genres.map { it.name }, "url" to url(m), "is_episode" to false))
    } + seasons.flatMap { s ->
        s.episodes.map { e ->
            Release(e.date, true, "${s.series.time ?: "00:00"} ${s.series.title} ${e.number}", obj("type" to "episode", "type_label" to "New Episode",
                "title" to "${s.series.title} S${s.number}", "sub_title" to "Episode ${e.number}: ${e.name}", "image_url" to poster(s),
                "rating" to s.vote, "time" to s.series.time, "genres" to s.genres.map { it.name }, "url" to url(s), "is_episode" to true))
        }
    }

    private val longDate = DateTimeFormatter.ofPattern("EEEE, MMMM d, yyyy", Locale.US)
    private val dayName = DateTimeFormatter.ofPattern("EEE", Locale.US)

    /**
     * Day groups, newest first: up to [groups] days with releases on or before [active] (or, with
     * [lastDate], strictly before it, for "load earlier"). [episodes] null = all categories.
     */
    fun calendar(active: LocalDate, category: String, episodes: Boolean?, lastDate: LocalDate?, groups: Int = 4): Obj {
        val byDate = releases.filter { episodes == null || it.episode == episodes }.groupBy { it.date }
        val dates = byDate.keys.filter { if (lastDate != null) it < lastDate else it <= active }.sortedDescending()
        val page = dates.take(groups)
        val hasMore = dates.size > page.size
        val last = page.lastOrNull()?.toString()
        return obj(
            "active_date" to active.toString(), "has_active_releases" to byDate.containsKey(active),
            "prev_date" to active.minusDays(1).toString(), "next_date" to active.plusDays(1).toString(), "category" to category,
            "date_strip" to (-3L..3L).map { active.plusDays(it) }.map {
                obj("date_str" to it.toString(), "day_name" to dayName.format(it), "day_num" to it.dayOfMonth, "is_active" to (it == active))
            },
            "grouped_releases" to page.map { d ->
                val items = byDate.getValue(d).sortedBy { it.sort }.map { it.item }
                obj("date_str" to d.toString(), "formatted_date" to longDate.format(d), "count" to items.size, "items" to items)
            },
            "last_date" to last, "cursor" to if (hasMore) last else null,
            "next_url" to if (hasMore) "${base}api/v1/calendar/?date=$active" + (if (category != "all") "&category=$category&type=$category" else "") + "&last_date=$last" else null,
            "has_more" to hasMore,
        )
    }
}
