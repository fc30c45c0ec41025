package com.example.data.repository

import android.content.Context
import com.example.data.model.CalendarRelease
import com.example.data.model.CastMember
import com.example.data.model.Genre
import com.example.data.model.Keyword
import com.example.data.model.Movie
import com.example.data.model.Network
import com.example.data.model.Person
import com.example.data.model.Review
import com.example.data.model.Season
import com.example.data.model.Series
import com.example.data.model.TopCollection
import com.example.data.model.UserAccount
import com.example.data.model.UserActivityItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Process-wide singleton, so all state below lives as long as the process and is shared by every
 * caller.
 */
object CinelixRepository {

    // Application context used for shared preferences access.
    private var appContext: Context? = null

    // Last FCM token known to this process.
    private var cachedFcmToken: String? = null

    /**
     * Two separate preference files, one for device push-token bookkeeping and one for account
     * data. Renaming either file or any key below leaves values saved under the old name unread.
     */
    private const val PREFS_DEVICE_FCM = "cinelix_device_fcm_prefs"
    private const val PREFS_NAME = "cinelix_auth_prefs"
    private const val PREF_KEY_EMAIL = "email"
    private const val PREF_KEY_FALLBACK_DEVICE_ID = "fcm_fallback_device_id"
    private const val PREF_KEY_FCM_TOKEN = "cached_fcm_token"
    private const val PREF_KEY_FIRST_INSTALL_DONE = "fcm_registered_first_install"
    private const val PREF_KEY_FIRST_NAME = "first_name"
    private const val PREF_KEY_IS_VIP = "is_vip"
    private const val PREF_KEY_JOINED_DATE = "joined_date"
    private const val PREF_KEY_LAST_NAME = "last_name"
    private const val PREF_KEY_LAST_REGISTERED_TOKEN = "fcm_last_registered_token"
    private const val PREF_KEY_LAST_SYNCED_TIMESTAMP = "fcm_last_synced_timestamp"
    private const val PREF_KEY_LAST_SYNCED_USER_ID = "fcm_last_synced_user_id"
    private const val PREF_KEY_TOKEN = "auth_token"
    private const val PREF_KEY_USERNAME = "username"
    private const val PREF_KEY_USER_ID = "user_id"

    // Static reference data (genres, networks) is bundled locally

    private val allGenres = listOf(
        Genre("g-all", "All", "all", "clapperboard"),
        Genre("g-action", "Action", "action", "flame"),
        Genre("g-adventure", "Adventure", "adventure", "compass"),
        Genre("g-comedy", "Comedy", "comedy", "smile"),
        Genre("g-thriller", "Thriller", "thriller", "skull"),
        Genre("g-scifi", "Sci-Fi", "sci-fi", "sparkles"),
        Genre("g-fantasy", "Fantasy", "fantasy", "wand"),
        Genre("g-drama", "Drama", "drama", "theater"),
        Genre("g-crime", "Crime", "crime", "shield"),
        Genre("g-animation", "Animation", "animation", "palette"),
        Genre("g-horror", "Horror", "horror", "ghost")
    )

    // Genres
    private val genreAction = allGenres[1]
    /**
     * These picks depend on the order of allGenres. Index 0 is the "All" entry and Horror at index
     * 10 has no named reference. Reordering the list silently reassigns every genre below.
     */
    private val genreAdventure = allGenres[2]
    private val genreComedy = allGenres[3]
    private val genreThriller = allGenres[4]
    private val genreSciFi = allGenres[5]
    private val genreFantasy = allGenres[6]
    private val genreDrama = allGenres[7]
    private val genreCrime = allGenres[8]
    private val genreAnimation = allGenres[9]

    // Cast members
    private val castCillianMurphy = CastMember("c-1", "Cillian Murphy", "J. Robert Oppenheimer", "https://image.tmdb.org/t/p/w185/77Jv4sE53nJcQcQY0Wq7Fm4zI6U.jpg")
    private val castEmilyBlunt = CastMember("c-2", "Emily Blunt", "Katherine 'Kitty' Oppenheimer", "https://image.tmdb.org/t/p/w185/nPJXaRMAB2zs9i3qD77sV0Usp36.jpg")
    private val castMattDamon = CastMember("c-3", "Matt Damon", "Leslie Groves", "https://image.tmdb.org/t/p/w185/elSlNgV8xVifsbHpFsqravxYToZ.jpg")
    private val castRobertDowney = CastMember("c-4", "Robert Downey Jr.", "Lewis Strauss", "https://image.tmdb.org/t/p/w185/5qHNjhtjMD4YWH3fq0lAQW9vRdn.jpg")
    private val castFlorencePugh = CastMember("c-5", "Florence Pugh", "Jean Tatlock", "https://image.tmdb.org/t/p/w185/750r1iQ7JqT5kKxI9c3V1PjZ36e.jpg")

    private val castTimotheeChalamet = CastMember("c-6", "Timothée Chalamet", "Paul Atreides", "https://image.tmdb.org/t/p/w185/BE2sdjpgsa2rNTFa66ULCp0UsO.jpg")
    private val castZendaya = CastMember("c-7", "Zendaya", "Chani", "https://image.tmdb.org/t/p/w185/tylEPi1aL4v7zQk3P1vR6U9Z7xX.jpg")
    private val castRebeccaFerguson = CastMember("c-8", "Rebecca Ferguson", "Lady Jessica", "https://image.tmdb.org/t/p/w185/lJloTOheuQSirSLXNA3JHsrMNfH.jpg")
    private val castAustinButler = CastMember("c-9", "Austin Butler", "Feyd-Rautha", "https://image.tmdb.org/t/p/w185/q12hR3c3C6h7kP9U8F1X3v4xY7z.jpg")

    private val castMillieBobbyBrown = CastMember("c-10", "Millie Bobby Brown", "Eleven", "https://image.tmdb.org/t/p/w185/x2LSRK2Cm7MZhjluni1msVJ3wDF.jpg")
    private val castDavidHarbour = CastMember("c-11", "David Harbour", "Jim Hopper", "https://image.tmdb.org/t/p/w185/chPekukMF5SNnW6b22aq0ZaJJbN.jpg")
    private val castWinonaRyder = CastMember("c-12", "Winona Ryder", "Joyce Byers", "https://image.tmdb.org/t/p/w185/54G2T1zJjL9y7g3x5r2v1m1k0k0.jpg")

    // Networks
    private val networks = listOf(
        Network("net-netflix", "netflix", "Netflix", "https://image.tmdb.org/t/p/w300/wwemzKWzjKYJFfCeiB57q3r4Bcm.png", "US"),
        Network("net-hbo", "hbo", "HBO Max", "https://image.tmdb.org/t/p/w300/nm8d7P7MJNiBLdgYzUK0Kz4qf0q.png", "US"),
        Network("net-amazon", "amazon-prime-video", "Amazon Prime Video", "https://image.tmdb.org/t/p/w300/ifhbNuuq2IPaqUMQIugCGgyMTu4.png", "US"),
        Network("net-disney", "disney-plus", "Disney+", "https://image.tmdb.org/t/p/w300/7fl8vKhnR7u74v3h9Z6V07e8zV2.png", "US")
    )

    // Themes/Keywords
    private val keywords = listOf(
        Keyword("kw-1", "atomic-bomb", "atomic bomb"),
        Keyword("kw-2", "desert-war", "desert planet"),
        Keyword("kw-3", "multiverse", "multiverse"),
        Keyword("kw-4", "supernatural", "supernatural"),
        Keyword("kw-5", "dragons", "dragons"),
        Keyword("kw-6", "anti-hero", "anti hero")
    )

    // Movies
    private lateinit var movies: List<Movie>

    // Build series and episodes
    private lateinit var seriesList: List<Series>
    /**
     * Accessing these lateinit lists before they are assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var allSeasons: List<Season>

    // Top collections
    private lateinit var topCollections: List<TopCollection>

    // People biography directory
    private lateinit var people: List<Person>

    // Release calendar events
    private lateinit var calendarReleases: List<CalendarRelease>

    // Watchlist state adapter
    private val _watchlist = MutableStateFlow<Set<String>>(emptySet())
    /**
     * Read-only view of _watchlist. Holding IDs in a Set means adding an existing ID again changes
     * nothing.
     */
    val watchlist: StateFlow<Set<String>> = _watchlist

    // Current account adapter
    private val _currentUser = MutableStateFlow(
        UserAccount("user-1", "Alexander", "Stone", "alex.stone@mail.example", "alexstone", "Oct 2026", true)
    )
    /**
     * Never null. It starts with a seeded account rather than an empty state, so readers need no
     * signed-out check.
     */
    val currentUser: StateFlow<UserAccount> = _currentUser

    /**
     * The third entry leaves off the trailing rating argument and relies on its default.
     */
    private val userActivities = listOf(
        UserActivityItem("act-1", "movie", "movie-12", "Gladiator 2", "https://image.tmdb.org/t/p/w500/2cxhvwyEwRlysAmRH4iodkvo0dO.jpg", "Watched 2 hours ago. Add/edit note", "2 hours ago", "Notes", 4.5f),
        UserActivityItem("act-2", "series", "series-stranger-things", "Stranger Things", "https://image.tmdb.org/t/p/w500/49WJ0wg997y0rs9161y9v8Z08Wz.jpg", "Finished Season 5. Rate season", "Yesterday", "Season Rating", 5.0f),
        UserActivityItem("act-3", "person", "person-tim-burton", "Tim Burton", "https://image.tmdb.org/t/p/w500/lk9Z3S7W2n0N1xF9v2h1Z0o2a5C.jpg", "Followed director", "3 days ago", "Following")
    )

    // Contact submissions
    private val _contactMessages = mutableListOf<String>()

    // Default reviews
    private val defaultReviews = listOf(
        Review("r-1", "Alexander Stone", "A", "Oct 12, 2026", "Cinematography and sound design are totally breathtaking. One of the best theater experiences ever!"),
        Review("r-2", "Elena Rostova", "E", "Oct 14, 2026", "Crisp 1080p stream with zero buffering on CineLix. Audio is pristine."),
        Review("r-3", "David Kim", "D", "Oct 16, 2026", "Incredible performance and direction. The downloads worked at lightning speed!")
    )
    /**
     * Updates must assign a new map instance. StateFlow drops a value equal to the current one, so
     * an edited copy that compares equal emits nothing.
     */
    private val _dynamicReviews = MutableStateFlow<Map<String, List<Review>>>(emptyMap())
    val dynamicReviews: StateFlow<Map<String, List<Review>>> = _dynamicReviews

    /**
     * Plain maps with no flow behind them, so changes here are never pushed to collectors.
     */
    private val dynamicMovies = mutableMapOf<String, Movie>()
    private val dynamicSeries = mutableMapOf<String, Series>()
    private val dynamicSeasons = mutableMapOf<String, Season>()
    private val dynamicTopCollections = mutableMapOf<String, TopCollection>()
    private val dynamicPeople = mutableMapOf<String, Person>()
    private val dynamicNetworks = mutableMapOf<String, Network>()

    // True when running under Robolectric unit tests.
    private val isRobolectricTest: Boolean by lazy {
        // Checked once per process because of lazy. It is true only when the Robolectric class is
        // on the classpath, which keeps test-only branches out of device runs.
        try {
            Class.forName("org.robolectric.Robolectric")
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }
}
