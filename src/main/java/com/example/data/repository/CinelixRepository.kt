package com.example.data.repository

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.Log
import com.example.data.api.ActingCreditsDto
import com.example.data.api.ApiGenreDto
import com.example.data.api.ApiReviewDto
import com.example.data.api.CalendarApiResponse
import com.example.data.api.CalendarDateStripItem
import com.example.data.api.CalendarGroupedRelease
import com.example.data.api.CalendarItemDto
import com.example.data.api.ChangePasswordRequestDto
import com.example.data.api.ContactCreateRequestDto
import com.example.data.api.ContactPrefillResponseDto
import com.example.data.api.DepartmentCreditsDto
import com.example.data.api.GenreFeedItemDto
import com.example.data.api.HomeFeedResponse
import com.example.data.api.LoginRequestDto
import com.example.data.api.MovieDetailResponse
import com.example.data.api.MovieDetailsDto
import com.example.data.api.MovieDownloadsResponse
import com.example.data.api.MovieListItemDto
import com.example.data.api.MovieWatchResponse
import com.example.data.api.NetworkClient
import com.example.data.api.NetworkFeedItemDto
import com.example.data.api.NetworkItemDto
import com.example.data.api.PersonCreditItemDto
import com.example.data.api.PersonDetailResponse
import com.example.data.api.PersonProfileDto
import com.example.data.api.RegisterFCMDeviceRequestDto
import com.example.data.api.RegisterRequestDto
import com.example.data.api.RegisterResponseDto
import com.example.data.api.ResendActivationOTPRequestDto
import com.example.data.api.ResendActivationOTPResponseDto
import com.example.data.api.ResetPasswordWithOTPRequestDto
import com.example.data.api.ReviewCreateRequestDto
import com.example.data.api.SearchItemDto
import com.example.data.api.SeasonDetailResponse
import com.example.data.api.SeasonDownloadsResponse
import com.example.data.api.SeasonEpisodeDto
import com.example.data.api.SeasonListItemDto
import com.example.data.api.SeasonWatchResponse
import com.example.data.api.SendOTPRequestDto
import com.example.data.api.SendOTPResponseDto
import com.example.data.api.SiteConfigResponse
import com.example.data.api.VerifyActivationOTPRequestDto
import com.example.data.api.VerifyOTPRequestDto
import com.example.data.api.toReview
import com.example.data.api.toTopCollection
import com.example.data.api.toUserAccount
import com.example.data.local.AppDatabase
import com.example.data.local.SeasonEntity
import com.example.data.local.toMovieEntity
import com.example.data.local.toSeasonEntity
import com.example.data.model.AvailableSeason
import com.example.data.model.CalendarRelease
import com.example.data.model.CastMember
import com.example.data.model.CollectionItem
import com.example.data.model.CreditItem
import com.example.data.model.DownloadLink
import com.example.data.model.Episode
import com.example.data.model.Genre
import com.example.data.model.HeroBannerItem
import com.example.data.model.Keyword
import com.example.data.model.Movie
import com.example.data.model.Network
import com.example.data.model.Person
import com.example.data.model.Review
import com.example.data.model.SearchResultItem
import com.example.data.model.Season
import com.example.data.model.Series
import com.example.data.model.StreamingServer
import com.example.data.model.TopCollection
import com.example.data.model.UserAccount
import com.example.data.model.UserActivityItem
import com.example.utils.ErrorSanitizer
import com.squareup.moshi.JsonAdapter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.HttpException
import retrofit2.Response

/**
 * As a Kotlin object, its properties are initialized once, top to bottom, on first access. The
 * catalog lists depend on that order: movies reads the genre and cast vals and defaultReviews
 * declared above it, and topCollections indexes into movies and allSeasons. Moving a declaration
 * below its first use would leave it null during initialization. All state here is process-wide
 * and shared by every caller.
 */
object CinelixRepository {

    // Application context used for shared preferences access; the top-level helpers read it too.
    internal var appContext: Context? = null

    // Last FCM token known to this process.
    private var cachedFcmToken: String? = null

    /**
     * These constants name the two SharedPreferences files and their keys, while the methods below
     * spell the same strings out inline. cinelix_auth_prefs holds the session and the cached push
     * token; cinelix_device_fcm_prefs holds registration bookkeeping and the generated fallback
     * device id. The literals must stay identical in every method that reads or writes them.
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

    @JvmField
    val allGenres = listOf(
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

    // Genre constants
    private val genreAction = allGenres[1]
    /**
     * Each constant is a fixed index into allGenres, so reordering that list changes which genre
     * every catalog entry gets. Index 0 is the All tab, and index 10 has no named constant.
     */
    private val genreAdventure = allGenres[2]
    private val genreComedy = allGenres[3]
    private val genreThriller = allGenres[4]
    private val genreSciFi = allGenres[5]
    private val genreFantasy = allGenres[6]
    private val genreDrama = allGenres[7]
    private val genreCrime = allGenres[8]
    private val genreAnimation = allGenres[9]

    // cast members definitions
    private val castCillianMurphy = CastMember("c-1", "Cillian Murphy", "J. Robert Oppenheimer", "https://image.tmdb.org/t/p/w185/77Jv4sE53nJcQcQY0Wq7Fm4zI6U.jpg")
    /**
     * Cast members are shared by reference between catalog entries, and the same three entries are
     * reused by two seasons below; their c- ids are only meaningful locally.
     */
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

    // Default reviews
    private val defaultReviews = listOf(
        Review("r-1", "Alexander Stone", "A", "Oct 12, 2026", "Cinematography and sound design are totally breathtaking. One of the best theater experiences ever!"),
        Review("r-2", "Elena Rostova", "E", "Oct 14, 2026", "Crisp 1080p stream with zero buffering on CineLix. Audio is pristine."),
        Review("r-3", "David Kim", "D", "Oct 16, 2026", "Incredible performance and direction. The downloads worked at lightning speed!")
    )

    // List of default movies
    private val movies = listOf(
        Movie(
            id = "m-oppenheimer",
            slug = "oppenheimer-2023",
            title = "Oppenheimer",
            year = 2023,
            rating = 8.9,
            voteCount = 18420,
            runtime = "3h 00m",
            overview = "The story of J. Robert Oppenheimer's role in the development of the atomic bomb during World War II, examining the theoretical physics breakthroughs and the moral complexities that followed.",
            posterPath = "https://image.tmdb.org/t/p/w500/8Gxv8gSFCU0XGDykEGv7zR1n2ua.jpg",
            backdropPath = "https://image.tmdb.org/t/p/original/rLb2cw69QbHgFDW00ohKiBWIR9y.jpg",
            genres = listOf(genreDrama, genreAction, genreThriller),
            cast = listOf(castCillianMurphy, castEmilyBlunt, castMattDamon, castRobertDowney, castFlorencePugh),
            downloadLinks = createDownloadLinks("Oppenheimer"),
            streamingServers = createStreamingServers("Oppenheimer"),
            reviews = defaultReviews,
            isFeatured = true,
            networkId = "net-amazon",
            keywords = listOf("atomic-bomb")
        ),
        Movie(
            id = "m-dune-2",
            slug = "dune-part-two-2024",
            title = "Dune: Part Two",
            year = 2024,
            rating = 8.7,
            voteCount = 14320,
            runtime = "2h 46m",
            overview = "Paul Atreides unites with Chani and the Fremen while seeking revenge against the conspirators who destroyed his family. Facing a choice between the love of his life and the fate of the universe.",
            posterPath = "https://image.tmdb.org/t/p/w500/1pdfLvkbY9ohJlCjQH2CZjjYVvJ.jpg",
            backdropPath = "https://image.tmdb.org/t/p/original/xOMo8BRK7PfcJv9JCnx7s520b22.jpg",
            genres = listOf(genreSciFi, genreAdventure, genreAction),
            cast = listOf(castTimotheeChalamet, castZendaya, castRebeccaFerguson, castAustinButler),
            downloadLinks = createDownloadLinks("Dune: Part Two"),
            streamingServers = createStreamingServers("Dune: Part Two"),
            reviews = defaultReviews,
            isFeatured = true,
            networkId = "net-hbo",
            keywords = listOf("desert-war", "sci-fi future")
        ),
        Movie(
            id = "m-spiderverse",
            slug = "spider-man-across-the-spider-verse",
            title = "Spider-Man: Across the Spider-Verse",
            year = 2023,
            rating = 8.8,
            voteCount = 16900,
            runtime = "2h 20m",
            overview = "Miles Morales catapults across the Multiverse, where he encounters a team of Spider-People charged with protecting its very existence. When heroes clash, Miles must redefine what it means to be a hero.",
            posterPath = "https://image.tmdb.org/t/p/w500/8Vt6mWEReuy4Of61Lnj5Xj704m8.jpg",
            backdropPath = "https://image.tmdb.org/t/p/original/4HodYYKEIsGOdinkGi2Ucz6X9i0.jpg",
            genres = listOf(genreAnimation, genreAction, genreSciFi),
            downloadLinks = createDownloadLinks("Spider-Man: Across the Spider-Verse"),
            streamingServers = createStreamingServers("Spider-Man: Across the Spider-Verse"),
            reviews = defaultReviews,
            isFeatured = true,
            networkId = "net-netflix",
            keywords = listOf("multiverse")
        ),
        Movie(
            id = "m-demon-slayer",
            slug = "demon-slayer-kimetsu-no-yaiba-to-the-hashira-training",
            title = "Demon Slayer: To The Hashira Training",
            year = 2024,
            rating = 9.8,
            voteCount = 9200,
            runtime = "1h 44m",
            overview = "Tanjiro goes to see the Stone Hashira, Himejima, who intends to prepare him for the battles to come. The training to become a Hashira is rigorous and demanding, earning Himejima's approval seems impossible.",
            posterPath = "https://image.tmdb.org/t/p/w500/7u3fhUv4ntQ26gC3gV8Z9bVvH7.jpg",
            backdropPath = "https://image.tmdb.org/t/p/original/mDeUmPe4MF35him3q4k61Vq93kH.jpg",
            genres = listOf(genreAnimation, genreAction, genreFantasy),
            downloadLinks = createDownloadLinks("Demon Slayer"),
            streamingServers = createStreamingServers("Demon Slayer"),
            reviews = defaultReviews,
            isFeatured = true,
            networkId = "net-netflix"
        ),
        Movie(
            id = "m-interstellar",
            slug = "interstellar-2014",
            title = "Interstellar",
            year = 2014,
            rating = 8.7,
            voteCount = 34500,
            runtime = "2h 49m",
            overview = "The adventures of a group of explorers who make use of a newly discovered wormhole to surpass the limitations on human space travel and conquer the vast distances involved in an interstellar voyage.",
            posterPath = "https://image.tmdb.org/t/p/w500/gEU2QniE6E77NI6lCU6MxlNBvIx.jpg",
            backdropPath = "https://image.tmdb.org/t/p/original/rAiYTsqBk799H99mTE9Yeml37yS.jpg",
            genres = listOf(genreSciFi, genreDrama, genreAdventure),
            downloadLinks = createDownloadLinks("Interstellar"),
            streamingServers = createStreamingServers("Interstellar"),
            reviews = defaultReviews,
            networkId = "net-amazon"
        ),
        Movie(
            id = "m-dark-knight",
            slug = "the-dark-knight-2008",
            title = "The Dark Knight",
            year = 2008,
            rating = 9.0,
            voteCount = 31200,
            runtime = "2h 32m",
            overview = "Batman raises the stakes in his war on crime. With the help of Lt. Jim Gordon and District Attorney Harvey Dent, Batman sets out to dismantle the remaining criminal organizations that plague the streets.",
            posterPath = "https://image.tmdb.org/t/p/w500/qJ2tW6WMUDux911r6m7haRef0WH.jpg",
            backdropPath = "https://image.tmdb.org/t/p/original/hkBaDkMWbLaf8B1r0Yuhm2i6EZi.jpg",
            genres = listOf(genreDrama, genreAction, genreCrime, genreThriller),
            downloadLinks = createDownloadLinks("The Dark Knight"),
            streamingServers = createStreamingServers("The Dark Knight"),
            reviews = defaultReviews,
            networkId = "net-hbo"
        ),
        Movie(
            id = "m-deadpool-wolverine",
            slug = "deadpool-and-wolverine-2024",
            title = "Deadpool & Wolverine",
            year = 2024,
            rating = 8.4,
            voteCount = 12500,
            runtime = "2h 07m",
            overview = "A listless Wade Wilson toils away in civilian life with his days as the morally flexible mercenary Deadpool behind him. But when his homeworld faces an existential threat, Wade must reluctantly suit-up.",
            posterPath = "https://image.tmdb.org/t/p/w500/8cdWjvZQUExUUTzyp4t6EDMubfO.jpg",
            backdropPath = "https://image.tmdb.org/t/p/original/yDHYTfA3R0jFYba16jBB1ef8oIt.jpg",
            genres = listOf(genreAction, genreComedy, genreSciFi),
            downloadLinks = createDownloadLinks("Deadpool & Wolverine"),
            streamingServers = createStreamingServers("Deadpool & Wolverine"),
            reviews = defaultReviews,
            networkId = "net-disney",
            keywords = listOf("multiverse", "anti-hero")
        ),
        Movie(
            id = "m-gladiator-2",
            slug = "gladiator-ii-2024",
            title = "Gladiator II",
            year = 2024,
            rating = 8.1,
            voteCount = 8200,
            runtime = "2h 28m",
            overview = "Years after witnessing the death of the revered hero Maximus at the hands of his uncle, Lucius must enter the Colosseum after his home is conquered by the tyrannical Emperors who now lead Rome.",
            posterPath = "https://image.tmdb.org/t/p/w500/2cxhvwyEwRlysAmRH4iodkvo0z5.jpg",
            backdropPath = "https://image.tmdb.org/t/p/original/euYIwmwkmz95mnXvufEmbL6ovhA.jpg",
            genres = listOf(genreAction, genreAdventure, genreDrama),
            downloadLinks = createDownloadLinks("Gladiator II"),
            streamingServers = createStreamingServers("Gladiator II"),
            reviews = defaultReviews,
            networkId = "net-amazon"
        )
    )

    // List of default series (TV shows)
    private val seriesList = listOf(
        Series(
            id = "s-stranger-things",
            slug = "stranger-things",
            title = "Stranger Things",
            year = 2016,
            rating = 8.7,
            voteCount = 19400,
            overview = "When a young boy vanishes, a small town uncovers a mystery involving secret experiments, terrifying supernatural forces and one strange little girl with telekinetic powers.",
            posterPath = "https://image.tmdb.org/t/p/w500/49WJfeN0moxb9IPfGn8AIqMGskD.jpg",
            backdropPath = "https://image.tmdb.org/t/p/original/56v2KjBlU4XaOv9rVYEQypROD7P.jpg",
            genres = listOf(genreSciFi, genreDrama, genreFantasy),
            seasons = listOf(
                Season(
                    id = "sea-st-1",
                    seriesId = "s-stranger-things",
                    seriesTitle = "Stranger Things",
                    seriesSlug = "stranger-things",
                    seasonNumber = 1,
                    name = "Season 1",
                    year = 2016,
                    posterPath = "https://image.tmdb.org/t/p/w500/49WJfeN0moxb9IPfGn8AIqMGskD.jpg",
                    overview = "The sudden disappearance of Will Byers shakes Hawkins, Indiana, leading his friends, family, and sheriff on a quest that leads to an alternate dimension called the Upside Down.",
                    cast = listOf(castMillieBobbyBrown, castDavidHarbour, castWinonaRyder),
                    batchDownloadLinks = createDownloadLinks("Stranger Things Season 1"),
                    episodes = listOf(
                        Episode("ep-st1-1", 1, "The Vanishing of Will Byers", 48, "https://image.tmdb.org/t/p/w300/e9QJjC3L4s3L0v4YgYwLwX2q7Xy.jpg", "On his way home from a friend's house, young Will sees something terrifying. Nearby, a sinister secret lurks in the depths of a government lab.", createDownloadLinks("Stranger Things S01E01"), createStreamingServers("Stranger Things S01E01")),
                        Episode("ep-st1-2", 2, "The Weirdo on Maple Street", 55, "https://image.tmdb.org/t/p/w300/a8A9tP3c9VqX2p5qL5d4zR1n2ua.jpg", "Lucas, Mike and Dustin try to talk to the girl they found in the woods. Hopper questions an anxious Joyce about an unsettling phone call.", createDownloadLinks("Stranger Things S01E02"), createStreamingServers("Stranger Things S01E02")),
                        Episode("ep-st1-3", 3, "Holly, Jolly", 51, "https://image.tmdb.org/t/p/w300/kL6j8v1X8m5q1N8p5d4zR1n2ua.jpg", "An increasingly frantic Joyce tries to contact Will. The boys make a plan to bring Eleven to school disguised as a cousin.", createDownloadLinks("Stranger Things S01E03"), createStreamingServers("Stranger Things S01E03")),
                        Episode("ep-st1-4", 4, "The Body", 50, "https://image.tmdb.org/t/p/w300/xM1j9v1X8m5q1N8p5d4zR1n2ua.jpg", "Refusing to believe Will is dead, Joyce tries to connect with her son. The boys give Eleven a makeover before taking her to school.", createDownloadLinks("Stranger Things S01E04"), createStreamingServers("Stranger Things S01E04")),
                        Episode("ep-st1-5", 5, "The Flea and the Acrobat", 52, "https://image.tmdb.org/t/p/w300/yM2j8v1X8m5q1N8p5d4zR1n2ua.jpg", "Hopper breaks into the lab while Nancy and Jonathan confront the force that took Will. The boys ask Mr. Clarke how to travel to another dimension.", createDownloadLinks("Stranger Things S01E05"), createStreamingServers("Stranger Things S01E05"))
                    ),
                    reviews = defaultReviews,
                    networkId = "net-netflix"
                ),
                Season(
                    id = "sea-st-2",
                    seriesId = "s-stranger-things",
                    seriesTitle = "Stranger Things",
                    seriesSlug = "stranger-things",
                    seasonNumber = 2,
                    name = "Season 2",
                    year = 2017,
                    posterPath = "https://image.tmdb.org/t/p/w500/lFX2NvdclWbH8yG3c7Kq1o1s7y.jpg",
                    overview = "It's 1984 and the citizens of Hawkins are still reeling from the horrors of the Demogorgon and the secrets of Hawkins Lab. But a bigger entity threatens those who survived.",
                    cast = listOf(castMillieBobbyBrown, castDavidHarbour, castWinonaRyder),
                    batchDownloadLinks = createDownloadLinks("Stranger Things Season 2"),
                    episodes = listOf(
                        Episode("ep-st2-1", 1, "MADMAX", 48, "https://image.tmdb.org/t/p/w300/e9QJjC3L4s3L0v4YgYwLwX2q7Xy.jpg", "As Hawkins preps for Halloween, a high-score rival shakes things up at the arcade, and a skeptical Hopper inspects a field of rotting pumpkins.", createDownloadLinks("Stranger Things S02E01"), createStreamingServers("Stranger Things S02E01")),
                        Episode("ep-st2-2", 2, "Trick or Treat, Freak", 56, "https://image.tmdb.org/t/p/w300/a8A9tP3c9VqX2p5qL5d4zR1n2ua.jpg", "After Will sees something terrible on trick-or-treat night, Mike wonders whether Eleven is still out there somewhere.", createDownloadLinks("Stranger Things S02E02"), createStreamingServers("Stranger Things S02E02"))
                    ),
                    reviews = defaultReviews,
                    networkId = "net-netflix"
                ),
                Season(
                    id = "sea-st-4",
                    seriesId = "s-stranger-things",
                    seriesTitle = "Stranger Things",
                    seriesSlug = "stranger-things",
                    seasonNumber = 4,
                    name = "Season 4",
                    year = 2022,
                    posterPath = "https://image.tmdb.org/t/p/w500/49WJfeN0moxb9IPfGn8AIqMGskD.jpg",
                    overview = "Darkness returns to Hawkins in 1986. A terrifying new supernatural threat emerges from the Upside Down, named Vecna.",
                    cast = listOf(castMillieBobbyBrown, castDavidHarbour),
                    batchDownloadLinks = createDownloadLinks("Stranger Things Season 4"),
                    episodes = listOf(
                        Episode("ep-st4-1", 1, "The Hellfire Club", 76, "https://image.tmdb.org/t/p/w300/e9QJjC3L4s3L0v4YgYwLwX2q7Xy.jpg", "El struggles to fit in at school in California. Back in Hawkins, the boys join an infamous D&D group led by Eddie Munson.", createDownloadLinks("Stranger Things S04E01"), createStreamingServers("Stranger Things S04E01")),
                        Episode("ep-st4-2", 2, "Vecna's Curse", 77, "https://image.tmdb.org/t/p/w300/a8A9tP3c9VqX2p5qL5d4zR1n2ua.jpg", "A plane brings Mike to California, and a dead body brings Hawkins to a halt. Nancy starts looking for answers.", createDownloadLinks("Stranger Things S04E02"), createStreamingServers("Stranger Things S04E02")),
                        Episode("ep-st4-3", 3, "The Monster and the Superhero", 63, "https://image.tmdb.org/t/p/w300/kL6j8v1X8m5q1N8p5d4zR1n2ua.jpg", "Murray and Joyce fly to Alaska, and El faces serious consequences after a confrontation at the roller rink.", createDownloadLinks("Stranger Things S04E03"), createStreamingServers("Stranger Things S04E03")),
                        Episode("ep-st4-4", 4, "Dear Billy", 78, "https://image.tmdb.org/t/p/w300/xM1j9v1X8m5q1N8p5d4zR1n2ua.jpg", "Max is in grave danger and running out of time. A patient at Pennhurst asylum provides critical answers to save her.", createDownloadLinks("Stranger Things S04E04"), createStreamingServers("Stranger Things S04E04"))
                    ),
                    reviews = defaultReviews,
                    networkId = "net-netflix"
                )
            ),
            networkId = "net-netflix",
            keywords = listOf("supernatural"),
            isFeatured = true
        ),
        Series(
            id = "s-house-of-dragon",
            slug = "house-of-the-dragon",
            title = "House of the Dragon",
            year = 2022,
            rating = 8.5,
            voteCount = 14800,
            overview = "The Targaryen dynasty is at the absolute apex of its power, with more than 15 dragons under their yoke. Most empires fall from the outside; for the Targaryens, the fall begins from within.",
            posterPath = "https://image.tmdb.org/t/p/w500/1X4h40fcB4WWUmIBK0auT4zRBAV.jpg",
            backdropPath = "https://image.tmdb.org/t/p/original/etj5CuMuam3U9KiqqS204qS2wmw.jpg",
            genres = listOf(genreFantasy, genreAction, genreDrama),
            seasons = listOf(
                Season(
                    id = "sea-hotd-1",
                    seriesId = "s-house-of-dragon",
                    seriesTitle = "House of the Dragon",
                    seriesSlug = "house-of-the-dragon",
                    seasonNumber = 1,
                    name = "Season 1",
                    year = 2022,
                    posterPath = "https://image.tmdb.org/t/p/w500/1X4h40fcB4WWUmIBK0auT4zRBAV.jpg",
                    overview = "King Viserys I Targaryen rules Westeros while his succession is contested between his daughter Princess Rhaenyra and his younger brother Prince Daemon.",
                    batchDownloadLinks = createDownloadLinks("House of the Dragon Season 1"),
                    episodes = listOf(
                        Episode("ep-hotd-1", 1, "The Heirs of the Dragon", 66, "https://image.tmdb.org/t/p/w300/e9QJjC3L4s3L0v4YgYwLwX2q7Xy.jpg", "Viserys hosts a tournament to celebrate the birth of his second child. Rhaenyra welcomes her uncle Daemon back to the Red Keep.", createDownloadLinks("House of the Dragon S01E01"), createStreamingServers("House of the Dragon S01E01")),
                        Episode("ep-hotd-2", 2, "The Rogue Prince", 54, "https://image.tmdb.org/t/p/w300/a8A9tP3c9VqX2p5qL5d4zR1n2ua.jpg", "Rhaenyra disrupts the Small Council. Viserys is urged to secure the succession through marriage. Daemon stirs trouble at Dragonstone.", createDownloadLinks("House of the Dragon S01E02"), createStreamingServers("House of the Dragon S01E02"))
                    ),
                    reviews = defaultReviews,
                    networkId = "net-hbo"
                ),
                Season(
                    id = "sea-hotd-2",
                    seriesId = "s-house-of-dragon",
                    seriesTitle = "House of the Dragon",
                    seriesSlug = "house-of-the-dragon",
                    seasonNumber = 2,
                    name = "Season 2",
                    year = 2024,
                    posterPath = "https://image.tmdb.org/t/p/w500/1X4h40fcB4WWUmIBK0auT4zRBAV.jpg",
                    overview = "Westeros is on the brink of a bloody civil war as the Green and Black Councils take up arms for King Aegon and Queen Rhaenyra respectively.",
                    batchDownloadLinks = createDownloadLinks("House of the Dragon Season 2"),
                    episodes = listOf(
                        Episode("ep-hotd2-1", 1, "A Son for a Son", 64, "https://image.tmdb.org/t/p/w300/e9QJjC3L4s3L0v4YgYwLwX2q7Xy.jpg", "Rhaenyra seeks answers and vengeance after the death of Lucerys, leading Daemon into the shadows of King's Landing.", createDownloadLinks("House of the Dragon S02E01"), createStreamingServers("House of the Dragon S02E01"))
                    ),
                    reviews = defaultReviews,
                    networkId = "net-hbo"
                )
            ),
            networkId = "net-hbo",
            keywords = listOf("dragons"),
            isFeatured = true
        ),
        Series(
            id = "s-the-boys",
            slug = "the-boys",
            title = "The Boys",
            year = 2019,
            rating = 8.5,
            voteCount = 13200,
            overview = "A fun and irreverent take on what happens when superheroes—who are as popular as celebrities—abuse their superpowers rather than use them for good.",
            posterPath = "https://image.tmdb.org/t/p/w500/2ZmAVncYEnCCR5yNxiw0kpmE7Ua.jpg",
            backdropPath = "https://image.tmdb.org/t/p/original/n6bUvigpRFqSwmPp1m2YADdbRBc.jpg",
            genres = listOf(genreAction, genreComedy, genreSciFi),
            seasons = listOf(
                Season(
                    id = "sea-tb-4",
                    seriesId = "s-the-boys",
                    seriesTitle = "The Boys",
                    seriesSlug = "the-boys",
                    seasonNumber = 4,
                    name = "Season 4",
                    year = 2024,
                    posterPath = "https://image.tmdb.org/t/p/w500/2ZmAVncYEnCCR5yNxiw0kpmE7Ua.jpg",
                    overview = "The world is on the brink. Victoria Neuman is closer than ever to the Oval Office and under the muscly thumb of Homelander, who is consolidating his power.",
                    batchDownloadLinks = createDownloadLinks("The Boys Season 4"),
                    episodes = listOf(
                        Episode("ep-tb4-1", 1, "Department of Dirty Tricks", 59, "https://image.tmdb.org/t/p/w300/e9QJjC3L4s3L0v4YgYwLwX2q7Xy.jpg", "The Boys attempt to assassinate Neuman at a political function, while Homelander faces trial and recruits Sister Sage.", createDownloadLinks("The Boys S04E01"), createStreamingServers("The Boys S04E01"))
                    ),
                    reviews = defaultReviews,
                    networkId = "net-amazon"
                )
            ),
            networkId = "net-amazon",
            keywords = listOf("anti-hero")
        ),
        Series(
            id = "s-arcane",
            slug = "arcane",
            title = "Arcane",
            year = 2021,
            rating = 9.1,
            voteCount = 17800,
            overview = "Amid the stark discord of twin cities Piltover and Zaun, two sisters fight on rival sides of a war between magic technologies and incompatible convictions.",
            posterPath = "https://image.tmdb.org/t/p/w500/fq2yV7ZJd3sY2p3qL4d4zR1n2ua.jpg",
            backdropPath = "https://image.tmdb.org/t/p/original/uDgy6hyPd82kOHh6I95FLtLnj6p.jpg",
            genres = listOf(genreAnimation, genreAction, genreSciFi, genreFantasy),
            seasons = listOf(
                Season(
                    id = "sea-arcane-2",
                    seriesId = "s-arcane",
                    seriesTitle = "Arcane",
                    seriesSlug = "arcane",
                    seasonNumber = 2,
                    name = "Season 2",
                    year = 2024,
                    posterPath = "https://image.tmdb.org/t/p/w500/fq2yV7ZJd3sY2p3qL4d4zR1n2ua.jpg",
                    overview = "The final chapter of Jinx and Vi's fractured brotherhood and the devastating war engulfing Piltover and Zaun.",
                    batchDownloadLinks = createDownloadLinks("Arcane Season 2"),
                    episodes = listOf(
                        Episode("ep-arc2-1", 1, "Heavy Is the Crown", 44, "https://image.tmdb.org/t/p/w300/e9QJjC3L4s3L0v4YgYwLwX2q7Xy.jpg", "In the devastating aftermath of the council chamber attack, Piltover mobilizes its forces while Zaun falls into turmoil.", createDownloadLinks("Arcane S02E01"), createStreamingServers("Arcane S02E01"))
                    ),
                    reviews = defaultReviews,
                    networkId = "net-netflix"
                )
            ),
            networkId = "net-netflix"
        )
    )

    // Flat list of all seasons in all series
    private val allSeasons = seriesList.flatMap { it.seasons }

    // Top collections curated
    private val topCollections = listOf(
        TopCollection(
            id = "tc-1",
            slug = "top-10-must-watch-movies",
            title = "Top 10 Masterpiece Movies of the Decade",
            channel = "CineLix Curated",
            youtubeVideoId = "dQw4w9WgXcQ",
            bannerThumbnail = "https://image.tmdb.org/t/p/original/rLb2cw69QbHgFDW00ohKiBWIR9y.jpg",
            items = listOf(
                CollectionItem(position = 1, movie = movies[0]),
                CollectionItem(position = 2, movie = movies[1]),
                CollectionItem(position = 3, movie = movies[2]),
                CollectionItem(position = 4, movie = movies[5]),
                CollectionItem(position = 5, movie = movies[4])
            ),
            tags = listOf("Movies", "Masterpiece", "Blockbuster")
        ),
        TopCollection(
            id = "tc-2",
            slug = "binge-worthy-web-series",
            title = "Top Binge-Worthy TV & Web Shows",
            channel = "CineLix Spotlight",
            youtubeVideoId = "L6P3nI6VnlY",
            bannerThumbnail = "https://image.tmdb.org/t/p/original/56v2KjBlU4XaOv9rVYEQypROD7P.jpg",
            items = listOf(
                CollectionItem(position = 1, season = allSeasons[0]),
                CollectionItem(position = 2, season = allSeasons[3]), // House of the Dragon Season 1
                CollectionItem(position = 3, season = allSeasons[5]), // The Boys S4
                CollectionItem(position = 4, season = allSeasons[6])  // Arcane S2
            ),
            tags = listOf("Series", "Trending", "Drama")
        )
    )

    // Celebrities
    private val people = listOf(
        Person(
            id = "p-cillian-murphy",
            tmdbId = "2037",
            name = "Cillian Murphy",
            originalName = "Cillian Murphy",
            knownForDepartment = "Acting",
            birthday = "May 25, 1976",
            popularity = 94.6,
            gender = 2,
            biography = "Cillian Murphy is an Irish actor. He made his professional debut in Enda Walsh's 1996 play Disco Pigs and gained international prominence for his roles in 28 Days Later, Cold Mountain, Batman Begins, Peaky Blinders, and Oppenheimer, which won him the Academy Award for Best Actor.",
            profilePath = "https://image.tmdb.org/t/p/w500/77Jv4sE53nJcQcQY0Wq7Fm4zI6U.jpg",
            actingCredits = listOf(
                CreditItem("cr-1", "Oppenheimer", "J. Robert Oppenheimer", "Movie", 2023, "https://image.tmdb.org/t/p/w500/8Gxv8gSFCU0XGDykEGv7zR1n2ua.jpg", true, movieSlug = "oppenheimer-2023", voteAverage = 8.9),
                CreditItem("cr-2", "The Dark Knight", "Dr. Jonathan Crane / Scarecrow", "Movie", 2008, "https://image.tmdb.org/t/p/w500/qJ2tW6WMUDux911r6m7haRef0WH.jpg", true, movieSlug = "the-dark-knight-2008", voteAverage = 9.0),
                CreditItem("cr-3", "Inception", "Robert Fischer", "Movie", 2010, "https://image.tmdb.org/t/p/w500/8Gxv8gSFCU0XGDykEGv7zR1n2ua.jpg", true, movieSlug = "oppenheimer-2023", voteAverage = 8.8)
            ),
            categorizedCrew = mapOf(
                "Production" to listOf(
                     CreditItem("cr-p1", "Peaky Blinders", "Executive Producer", "TV Series", 2019, "https://image.tmdb.org/t/p/w500/77Jv4sE53nJcQcQY0Wq7Fm4zI6U.jpg", false, seriesSlug = "stranger-things", seasonNumber = 1)
                )
            )
        ),
        Person(
            id = "p-timothee-chalamet",
            tmdbId = "1190668",
            name = "Timothée Chalamet",
            originalName = "Timothée Hal Chalamet",
            knownForDepartment = "Acting",
            birthday = "Dec 27, 1995",
            popularity = 92.1,
            gender = 2,
            biography = "Timothée Hal Chalamet is an American and French actor. He has received various accolades, including nominations for an Academy Award, three Golden Globe Awards, and three BAFTA Film Awards. Known for Dune, Call Me by Your Name, Wonka, and Interstellar.",
            profilePath = "https://image.tmdb.org/t/p/w500/BE2sdjpgsa2rNTFa66ULCp0UsO.jpg",
            actingCredits = listOf(
                CreditItem("cr-4", "Dune: Part Two", "Paul Atreides", "Movie", 2024, "https://image.tmdb.org/t/p/w500/1pdfLvkbY9ohJlCjQH2CZjjYVvJ.jpg", true, movieSlug = "dune-part-two-2024", voteAverage = 8.7),
                CreditItem("cr-5", "Interstellar", "Young Tom", "Movie", 2014, "https://image.tmdb.org/t/p/w500/gEU2QniE6E77NI6lCU6MxlNBvIx.jpg", true, movieSlug = "interstellar-2014", voteAverage = 8.7)
            )
        ),
        Person(
            id = "p-millie-bobby-brown",
            tmdbId = "1356210",
            name = "Millie Bobby Brown",
            originalName = "Millie Bobby Brown",
            knownForDepartment = "Acting",
            birthday = "Feb 19, 2004",
            popularity = 89.2,
            gender = 1,
            biography = "Millie Bobby Brown is a British actress. She rose to prominence for her role as Eleven in the Netflix science fiction series Stranger Things, for which she received nominations for two Primetime Emmy Awards.",
            profilePath = "https://image.tmdb.org/t/p/w500/x2LSRK2Cm7MZhjluni1msVJ3wDF.jpg",
            actingCredits = listOf(
                CreditItem("cr-6", "Stranger Things", "Eleven", "Season 1", 2016, "https://image.tmdb.org/t/p/w500/49WJfeN0moxb9IPfGn8AIqMGskD.jpg", false, seriesSlug = "stranger-things", seasonNumber = 1, voteAverage = 8.7),
                CreditItem("cr-7", "Stranger Things", "Eleven", "Season 4", 2022, "https://image.tmdb.org/t/p/w500/49WJfeN0moxb9IPfGn8AIqMGskD.jpg", false, seriesSlug = "stranger-things", seasonNumber = 4, voteAverage = 8.7)
            )
        )
    )

    // Calendar releases
    private val calendarReleases = listOf(
        CalendarRelease("cal-1", "Stranger Things: Season 5", "The Final Chapter • Episode 1", "2026-10-18", "October 18, 2026", "New Episode", 9.4, "https://image.tmdb.org/t/p/w500/49WJfeN0moxb9IPfGn8AIqMGskD.jpg", listOf("Sci-Fi", "Drama"), targetSeriesId = "s-stranger-things", targetSeasonNumber = 4),
        CalendarRelease("cal-2", "Dune: Part Two", "Extended Director's Cut", "2026-10-18", "October 18, 2026", "Movie", 8.7, "https://image.tmdb.org/t/p/w500/1pdfLvkbY9ohJlCjQH2CZjjYVvJ.jpg", listOf("Sci-Fi", "Action"), targetMovieId = "m-dune-2"),
        CalendarRelease("cal-3", "House of the Dragon", "Season 2 • The Dragonseeds", "2026-10-18", "October 18, 2026", "TV Series", 8.5, "https://image.tmdb.org/t/p/w500/1X4h40fcB4WWUmIBK0auT4zRBAV.jpg", listOf("Fantasy", "Action"), targetSeriesId = "s-house-of-dragon", targetSeasonNumber = 2),
        CalendarRelease("cal-4", "Demon Slayer: Infinity Castle", "Theatrical Premiere Event", "2026-10-18", "October 18, 2026", "Movie", 9.8, "https://image.tmdb.org/t/p/w500/7u3fhUv4ntQ26gC3gV8Z9bVvH7.jpg", listOf("Animation", "Action"), targetMovieId = "m-demon-slayer"),
        CalendarRelease("cal-5", "Gladiator II", "Global HD Digital Release", "2026-10-19", "October 19, 2026", "Movie", 8.1, "https://image.tmdb.org/t/p/w500/2cxhvwyEwRlysAmRH4iodkvo0z5.jpg", listOf("Action", "Drama"), targetMovieId = "m-gladiator-2")
    )

    // State Flows
    private val _watchlist = MutableStateFlow<Set<String>>(setOf("m-oppenheimer", "s-stranger-things"))
    /**
     * Exposed read-only, and only toggleWatchlist replaces the set. It starts with two bundled
     * ids, and no code here stores it, so each new process begins from those same two ids.
     */
    val watchlist: StateFlow<Set<String>> = _watchlist.asStateFlow()

    /**
     * Internal so other files in the module can set the session; null is what isGuest treats as a
     * guest. login, activateAccount, resetPasswordWithOTP, loadSavedAuth and saveAuth set it,
     * while logout, clearAuth and setGuestMode reset it to null.
     */
    internal val _currentUser = MutableStateFlow<UserAccount?>(null)
    /**
     * Observers see every session change, including the token swap that changePassword applies in
     * memory.
     */
    val currentUser: StateFlow<UserAccount?> = _currentUser.asStateFlow()

    /**
     * Fixed sample activity entries; getUserActivities hands back this same list on every call.
     */
    private val userActivities = listOf(
        UserActivityItem("act-1", "Watched Inception", "Stream Complete", "2 hours ago"),
        UserActivityItem("act-2", "Added Severance Season 2 to Watchlist", "Saved", "Yesterday"),
        UserActivityItem("act-3", "Reviewed Dune: Part Two", "5 Star Rating", "3 days ago"),
        UserActivityItem("act-4", "Account Verified", "Security", "1 week ago")
    )

    /**
     * submitContactMessage appends one line shaped as [email] subject: message before its network
     * call, so an entry is added even when the request then fails; the list lives in memory only.
     */
    private val _contactMessages = mutableListOf<String>()

    /**
     * Maps an item id to reviews posted in this process, newest first. Writers copy the map,
     * change one entry and assign the copy, so the StateFlow sees a new value and emits it;
     * changing the current map in place would not notify collectors.
     */
    private val _dynamicReviews = MutableStateFlow<Map<String, List<Review>>>(emptyMap())
    /**
     * getReviews places these entries in front of an item's own reviews.
     */
    val dynamicReviews: StateFlow<Map<String, List<Review>>> = _dynamicReviews.asStateFlow()

    /**
     * Movies built from API responses, shared by every mapper. One Movie is stored under several
     * keys (slug, numeric id as text and, for detail responses, m-<id>), so values() holds
     * duplicates. Code that iterates the values does it inside synchronized(dynamicMovies) and
     * dedupes with distinctBy on id, as search does.
     */
    private val dynamicMovies = java.util.Collections.synchronizedMap(mutableMapOf<String, Movie>())
    /**
     * Series built from API data, keyed by series slug and by numeric ids as text; a later mapper
     * replaces the entry under the same key.
     */
    private val dynamicSeries = java.util.Collections.synchronizedMap(mutableMapOf<String, Series>())
    /**
     * Seasons from API data, keyed by season id, by numeric id as text and by the
     * <seriesSlug>-s<number> form that getSeason builds, so getSeason("show", 2) finds the entry
     * stored under show-s2.
     */
    private val dynamicSeasons = java.util.Collections.synchronizedMap(mutableMapOf<String, Season>())
    /**
     * Top collections from the home feed and the Top 10 endpoints, stored under id, slug and
     * numeric id; getTopCollection and getAllTopCollections iterate the values under this map's
     * lock.
     */
    private val dynamicTopCollections = java.util.Collections.synchronizedMap(mutableMapOf<String, TopCollection>())

    /**
     * People resolved from the API, from PersonDetailCacheManager or from the built-in fallback,
     * stored under every id form a lookup may use: record id, TMDB id, the requested id and the
     * stripped id.
     */
    private val dynamicPeople = mutableMapOf<String, Person>()
    /**
     * Networks from the networks endpoints, stored under both slug and net-<slug> id, so
     * getNetwork finds them either way.
     */
    private val dynamicNetworks = mutableMapOf<String, Network>()

    // True when running under Robolectric unit tests.
    private val robolectricRuntime: Boolean by lazy {
        // Class.forName succeeds only when the Robolectric classes are on the classpath, which is
        // the first and cheapest signal; the lazy delegate runs this check once per process.
        try {
            Class.forName("org.robolectric.Robolectric")
            true
        } catch (e: ClassNotFoundException) {
            // If reading the Build fields throws, this counts as not being a test.
            try {
                // Without those classes, a Build fingerprint or hardware string containing
                // robolectric in any casing also counts as a test run.
                Build.FINGERPRINT.contains("robolectric", ignoreCase = true) ||
                Build.HARDWARE.contains("robolectric", ignoreCase = true)
            } catch (_: Exception) {
                // Any exception while reading the Build fields makes the result false.
                false
            }
        }
    }

    /**
     * Exposes the cached lazy result to other files in the module without re-running the check.
     */
    internal fun isRobolectricTest(): Boolean = robolectricRuntime



    /**
     * Builds four sample download entries (4K, 1080p, 720p, 480p) whose display title embeds the
     * given title, e.g. Foo gives Foo (720p HEVC Dual-Audio); ids and URLs are the same for every
     * title. It reads no object state, which is why the catalog initializers above can call it
     * while the object is being set up.
     */
    private fun createDownloadLinks(title: String): List<DownloadLink> {
        return listOf(
            DownloadLink("dl-1", "Google Drive Direct", "4K Ultra HD", "4.8 GB", listOf("English [Atmos 5.1]", "Hindi [Dub]"), "https://files.example/dl/4k", "$title (2160p 10bit HDR)"),
            DownloadLink("dl-2", "Fast Cloud Mirror", "1080p Full HD", "2.1 GB", listOf("English [5.1]", "Hindi [Dub]"), "https://files.example/dl/1080p", "$title (1080p x264 WEB-DL)"),
            DownloadLink("dl-3", "Mega CDN", "720p HD", "950 MB", listOf("English", "Hindi"), "https://files.example/dl/720p", "$title (720p HEVC Dual-Audio)"),
            DownloadLink("dl-4", "1fichier Mirror", "480p Mobile", "450 MB", listOf("Hindi", "English"), "https://files.example/dl/480p", "$title (480p Small Size)")
        )
    }

    /**
     * Builds four streaming server entries in the order 1080p, 720p, 4K, 480p. Like
     * createDownloadLinks it reads no object state, so catalog initializers can call it during
     * object setup.
     */
    private fun createStreamingServers(title: String): List<StreamingServer> {
        return listOf(
            StreamingServer("srv-1", "Main Server #1", "1080p Full HD", listOf("English", "Hindi"), "https://commondatastorage.googleapis.com/gtv-videos-bucket/sample/BigBuckBunny.mp4", "1080p • 60fps"),
            StreamingServer("srv-2", "Fast CDN Server #2", "720p HD", listOf("English", "Hindi"), "https://commondatastorage.googleapis.com/gtv-videos-bucket/sample/ElephantsDream.mp4", "720p • Fast Load"),
            StreamingServer("srv-3", "Ultra 4K Stream #3", "4K HDR", listOf("English [Atmos]", "Hindi"), "https://commondatastorage.googleapis.com/gtv-videos-bucket/sample/TearsOfSteel.mp4", "4K • High Bitrate"),
            StreamingServer("srv-4", "Low Bandwidth #4", "480p Mobile", listOf("Hindi Dub"), "https://commondatastorage.googleapis.com/gtv-videos-bucket/sample/ForBiggerBlazes.mp4", "480p • Data Saver")
        )
    }

    // --- State Management Actions ---
    fun toggleWatchlist(id: String) {
        // Works on a copy because the set held by the StateFlow is read-only and has to be
        // replaced, not mutated, for collectors to see a change.
        val current = _watchlist.value.toMutableSet()
        // Flips membership: a present id is removed and an absent one added, so two calls with the
        // same id restore the original set.
        if (current.contains(id)) current.remove(id) else current.add(id)
        // Assigning a set with different contents makes the StateFlow emit; StateFlow skips a
        // value equal to the current one.
        _watchlist.value = current
    }

    fun isWatchlisted(id: String): Boolean {
        // Reads the current snapshot only; collect watchlist to react to later toggles.
        return _watchlist.value.contains(id)
    }

    // --- Authentication Actions ---

    fun isGuest(): Boolean {
        // Guest means no account in memory; a token saved in SharedPreferences does not count
        // until loadSavedAuth restores it.
        return _currentUser.value == null
    }


    fun updateCachedFcmToken(token: String) {
        // Trimming first means surrounding whitespace never reaches the memory cache or the prefs.
        val trimmed = token.trim()
        // A blank token returns early, so it can never overwrite a good cached value.
        if (trimmed.isBlank()) return
        // getGuaranteedDeviceId and getFcmToken return this in-memory value first, ahead of
        // anything stored.
        cachedFcmToken = trimmed
        // Until init has set appContext, only the in-memory value is updated. The token is written
        // to the auth prefs, which getGuaranteedDeviceId reads first; the device prefs' last
        // registered token is written only by a successful registration, so a failed one is retried.
        try {
            // Save to auth prefs
            val prefs = appContext?.getSharedPreferences("cinelix_auth_prefs", Context.MODE_PRIVATE)
            // apply() writes asynchronously, so a process killed right after this call may lose
            // the stored copy even though the memory copy was already set.
            prefs?.edit()?.putString("cached_fcm_token", trimmed)?.apply()
        } catch (e: Exception) {
            // Ignore
        }
    }

    /**
     * Returns an identifier for this device, checked in order: the in-memory token,
     * cached_fcm_token in the auth prefs, fcm_last_registered_token in the device prefs,
     * fcm_fallback_device_id in the device prefs, and finally a newly generated and saved fallback
     * id. Whatever is found is copied into memory, so later calls stop at the first step. Without
     * any context it returns the memory value or the fixed guest id.
     */
    fun getGuaranteedDeviceId(context: Context? = null): String {
        val existing = cachedFcmToken
        // A non-blank memory value wins even if the prefs hold something else; only
        // updateCachedFcmToken, loadSavedAuth and this method change it.
        if (!existing.isNullOrBlank()) return existing

        // An explicit context wins over appContext; converting it to the application context keeps
        // an Activity from being held.
        val ctx = context?.applicationContext ?: appContext
        if (ctx != null) {
            try {
                // Try persistent token from auth prefs
                val authPrefs = ctx.getSharedPreferences("cinelix_auth_prefs", Context.MODE_PRIVATE)
                // Trimmed so a stored value with stray whitespace comes back in the same form
                // updateCachedFcmToken writes.
                val cached = authPrefs.getString("cached_fcm_token", null)?.trim()
                if (!cached.isNullOrBlank()) {
                    cachedFcmToken = cached
                    return cached
                }

                // Try sync prefs
                val syncPrefs = ctx.getSharedPreferences("cinelix_device_fcm_prefs", Context.MODE_PRIVATE)
                // Second choice: the token recorded after the last successful server registration.
                val syncToken = syncPrefs.getString("fcm_last_registered_token", null)?.trim()
                if (!syncToken.isNullOrBlank()) {
                    cachedFcmToken = syncToken
                    return syncToken
                }

                // Try local fallback prefs
                val localPrefs = ctx.getSharedPreferences("cinelix_device_fcm_prefs", Context.MODE_PRIVATE)
                // Same prefs file as the previous step, read under the key that holds a generated
                // fallback id.
                val localFallback = localPrefs.getString("fcm_fallback_device_id", null)?.trim()
                if (!localFallback.isNullOrBlank()) {
                    cachedFcmToken = localFallback
                    return localFallback
                }

                // Generate and save a new fallback ID
                val randomId = "cinelix_dev_" + UUID.randomUUID().toString().replace("-", "").take(24)
                // Saving it means later processes reuse the same fallback id instead of making a
                // new one each launch.
                localPrefs.edit().putString("fcm_fallback_device_id", randomId).apply()
                cachedFcmToken = randomId
                return randomId
            } catch (e: Exception) {
                // Ignore exceptions
            }
        }
        // Reached when there is no context or a prefs read threw; the fixed guest id is returned
        // but not cached, so a later call with a context can still resolve a stored or generated
        // value.
        return cachedFcmToken ?: "cinelix_dev_guest_client"
    }

    /**
     * Global fetch FCM token wrapper.
     */
    suspend fun getFcmToken(): String {
        // Returns at once with the cached token, otherwise with the device id. The Firebase lookup
        // below only runs in the background, so on a device with nothing stored the first call
        // returns the generated fallback id, and a later call returns the real token once the
        // listener has cached it.
        val existingToken = cachedFcmToken
        if (!existingToken.isNullOrBlank()) return existingToken

        // This call may itself generate and store a fallback id when nothing else is stored.
        val deviceId = getGuaranteedDeviceId(appContext)
        
        // Trigger async Firebase token fetch in background if possible
        appContext?.let { ctx ->
            try {
                // A Firebase fetch is started only while the device is identified by a generated
                // fallback id; once a real token is cached, this branch is skipped.
                if (deviceId.startsWith("cinelix_dev_")) {
                    // FirebaseApp.getApps is checked first because FirebaseMessaging.getInstance
                    // needs an initialized default app; unlike syncDeviceRegistration, this method
                    // never initializes one.
                    val apps = com.google.firebase.FirebaseApp.getApps(ctx)
                    if (apps.isNotEmpty()) {
                        // The listener runs later, after this method has already returned deviceId
                        // to the caller.
                        com.google.firebase.messaging.FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                            try {
                                if (task.isSuccessful) {
                                    val newToken = task.result
                                    // Only a non-blank token that differs from the cached one is
                                    // acted on, so repeated completions do not re-register the
                                    // same token.
                                    if (!newToken.isNullOrBlank() && newToken != cachedFcmToken) {
                                        // Caching first means the prefix check above fails on the
                                        // next call, so no further fetch is started.
                                        updateCachedFcmToken(newToken)
                                        // Upload to server in background
                                        CoroutineScope(Dispatchers.IO).launch {
                                            // The upload runs on a detached IO scope because the
                                            // listener is not a coroutine; the job is not tied to
                                            // any lifecycle, and its failures are dropped.
                                            try {
                                                registerFcmToken(newToken)
                                            } catch (e: Exception) {
                                            }
                                        }
                                    }
                                }
                            } catch (t: Throwable) {
                                // Throwables are caught inside the listener too, since an
                                // exception there would surface on the callback thread, outside
                                // the try around the registration.
                                android.util.Log.w("CinelixFCM", "Exception in getFcmToken completion listener: " + t.message)
                            }
                        }
                    }
                }
            } catch (t: Throwable) {
                // Ignore
            }
        }
        // Callers receive the fallback id or stored token even while the background fetch is still
        // pending.
        return deviceId
    }

    /**
     * Helper to register device to server.
     */
    fun syncDeviceRegistration(context: Context? = null, force: Boolean = false) {
        // Without an explicit context or appContext there is nothing to read prefs from, so the
        // call does nothing at all.
        val ctx = context?.applicationContext ?: appContext ?: return
        // May generate and store a fallback id when no token is stored yet.
        val currentToken = getGuaranteedDeviceId(ctx)
        val user = _currentUser.value
        // "guest" marks a signed-out user in prefs; the server then gets no auth header.
        val currentUserId = user?.id ?: "guest"

        val prefs = ctx.getSharedPreferences("cinelix_device_fcm_prefs", Context.MODE_PRIVATE)
        // What the server was last told: the token and user id recorded after the previous
        // successful registration.
        val lastRegisteredToken = prefs.getString("fcm_last_registered_token", null)
        val lastSyncedUserId = prefs.getString("fcm_last_synced_user_id", null)

        // A sync runs when forced, when the token or the user differs from the recorded pair, or
        // when nothing was ever recorded. For example, with the same token recorded under user 42,
        // signing out makes currentUserId guest, which differs from 42, so a sync starts even
        // without force.
        val needSync = force
                || lastRegisteredToken != currentToken
                || lastSyncedUserId != currentUserId
                || lastRegisteredToken.isNullOrBlank()

        if (needSync) {
            // Fire-and-forget on a fresh IO scope; the caller continues at once, and failures are
            // only logged.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // Gets the same token, prefs and user id that the needSync check above used.
                    registerDeviceAndRecord(currentToken, prefs, currentUserId)
                } catch (e: Exception) {
                    android.util.Log.w("CinelixFCM", "Backend device sync failed: ${e.message}")
                }
            }
        }

        // Also asynchronously refresh token if Firebase is ready
        try {
            // Unlike getFcmToken, this path initializes Firebase when no app exists; an
            // initialization failure is swallowed, and the next check then simply finds no app.
            if (com.google.firebase.FirebaseApp.getApps(ctx).isEmpty()) {
                try {
                    com.google.firebase.FirebaseApp.initializeApp(ctx)
                } catch (ignored: Throwable) {}
            }
            val apps = com.google.firebase.FirebaseApp.getApps(ctx)
            if (apps.isNotEmpty()) {
                // Runs whether or not a sync was launched above, so a real Firebase token can
                // replace a fallback id during the same call.
                com.google.firebase.messaging.FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                    try {
                        if (task.isSuccessful) {
                            val newToken = task.result
                            // Compares with the token recorded in prefs rather than the memory
                            // value, so a token that is cached but was never successfully
                            // registered is still sent.
                            if (!newToken.isNullOrBlank() && newToken != prefs.getString("fcm_last_registered_token", null)) {
                                // Caching before the upload means later getGuaranteedDeviceId and
                                // getFcmToken calls already return the real token.
                                updateCachedFcmToken(newToken)
                                // Launched on its own IO scope because the listener is not a
                                // coroutine; any exception from the upload is dropped.
                                CoroutineScope(Dispatchers.IO).launch {
                                    try {
                                        // Update prefs so it doesn't sync again
                                        registerRealFcmTokenAndRecord(newToken, prefs)
                                    } catch (ignored: Exception) {}
                                }
                            }
                        }
                    } catch (t: Throwable) {
                        // Listener errors are logged rather than thrown onto the callback thread.
                        android.util.Log.w("CinelixFCM", "Exception in syncDeviceRegistration completion listener: " + t.message)
                    }
                }
            }
        } catch (ignored: Throwable) {}
    }

    /**
     * Passes force = false, so it registers only when the needSync rules say the recorded token or
     * user is stale; no separate first-install flag is read here.
     */
    fun registerDeviceOnFirstInstallIfNeeded(context: Context) {
        syncDeviceRegistration(context, force = false)
    }

    /**
     * Must run before anything that reads appContext, such as the saveAuth calls in login or the
     * cache-backed getters. It keeps only the application context and then restores any saved
     * session.
     */
    fun init(context: Context) {
        appContext = context.applicationContext
        // Restoring right away means currentUser holds the saved account before any later caller
        // reads it.
        loadSavedAuth(appContext!!)
    }

    /**
     * Restores the cached push token and, when both an auth token and an email were stored,
     * rebuilds the account; any failure is logged and leaves the session unchanged.
     */
    fun loadSavedAuth(context: Context) {
        try {
            val prefs = context.getSharedPreferences("cinelix_auth_prefs", Context.MODE_PRIVATE)
            val cachedToken = prefs.getString("cached_fcm_token", null)
            if (!cachedToken.isNullOrBlank()) {
                // Assigns the memory value directly rather than through updateCachedFcmToken,
                // since the value was just read from the same prefs key.
                this.cachedFcmToken = cachedToken
            }

            val token = prefs.getString("auth_token", null)
            val email = prefs.getString("email", null)

            // Both fields are required; a token without an email, or the reverse, leaves the user
            // a guest.
            if (!token.isNullOrBlank() && !email.isNullOrBlank()) {
                // Missing fields get defaults: the id becomes u-<current millis>, the username the
                // email, the names empty strings, a fixed joined-date text, and isVip true. The ?:
                // after each getString only applies if that call returns null.
                val restoredUser = UserAccount(
                    id = prefs.getString("user_id", "u-" + System.currentTimeMillis()) ?: "u-1",
                    username = prefs.getString("username", email) ?: email,
                    email = email,
                    firstName = prefs.getString("first_name", "") ?: "",
                    lastName = prefs.getString("last_name", "") ?: "",
                    token = token,
                    joinedDate = prefs.getString("joined_date", "Oct 2026") ?: "Oct 2026",
                    isVip = prefs.getBoolean("is_vip", true)
                )
                // Only memory is updated; the prefs already hold these values, so saveAuth is not
                // called.
                _currentUser.value = restoredUser
                Log.d("CinelixAuth", "Loaded saved user session for: ${restoredUser.email}")
            }
        } catch (e: Exception) {
            Log.w("CinelixAuth", "Error loading saved auth: ${e.message}")
        }
    }


    /**
     * Sets the in-memory account first, then writes every session field to the auth prefs in one
     * apply. cached_fcm_token is not touched, so the push token survives a sign-in.
     */
    fun saveAuth(context: Context, account: UserAccount) {
        try {
            // Set before the write, so observers see the account even if the prefs write throws.
            _currentUser.value = account
            val prefs = context.getSharedPreferences("cinelix_auth_prefs", Context.MODE_PRIVATE)
            // Every key here must match what loadSavedAuth reads; isVip is the only boolean.
            prefs.edit()
                .putString("auth_token", account.token)
                .putString("user_id", account.id)
                .putString("first_name", account.firstName)
                .putString("last_name", account.lastName)
                .putString("email", account.email)
                .putString("username", account.username)
                .putString("joined_date", account.joinedDate)
                .putBoolean("is_vip", account.isVip)
                .apply()
            Log.d("CinelixAuth", "Saved auth session for: ${account.email}")
        } catch (e: Exception) {
            Log.w("CinelixAuth", "Error saving auth session: ${e.message}")
        }
    }

    /**
     * Signs out locally: memory first, then every auth pref, then a forced device registration as
     * guest.
     */
    fun clearAuth(context: Context) {
        try {
            // Memory is cleared first, so currentUser reports a guest even if the prefs call
            // fails.
            _currentUser.value = null
            val prefs = context.getSharedPreferences("cinelix_auth_prefs", Context.MODE_PRIVATE)
            // clear() empties the whole auth prefs file, including cached_fcm_token. The in-memory
            // cachedFcmToken is untouched, so getGuaranteedDeviceId keeps returning it for the
            // rest of this process.
            prefs.edit().clear().apply()
            Log.d("CinelixAuth", "Cleared local auth session. Updating backend FCM device registration as guest.")
            // Forces a new registration; currentUserId is now guest, so the server stops linking
            // the device to the signed-out account.
            syncDeviceRegistration(context, force = true)
        } catch (e: Exception) {
            Log.w("CinelixAuth", "Error clearing local auth: ${e.message}")
        }
    }

    /**
     * Forced sync using appContext; if init never ran, syncDeviceRegistration returns without
     * doing anything.
     */
    fun syncFCMDeviceWithBackend() {
        syncDeviceRegistration(appContext, force = true)
    }

    /**
     * Signs in with the server and, on success, stores the session and re-registers the device;
     * every outcome is returned as a Result and nothing is thrown.
     */
    suspend fun login(email: String, password: String): Result<UserAccount> {
        // Email is trimmed and lowercased, so casing and stray spaces map to the same account.
        // The password is sent exactly as typed, as register sends it.
        val cleanEmail = email.trim().lowercase()
        val cleanPassword = password

        // Checked after normalizing the email, so an all-space email is rejected, while a password
        // of spaces passes this check.
        if (cleanEmail.isEmpty() || cleanPassword.isEmpty()) {
            return Result.failure(IllegalArgumentException("Both email and password are required."))
        }

        return try {
            val request = LoginRequestDto(email = cleanEmail, password = cleanPassword)
            // HTTP errors and network failures are turned into Result.failure by the catch blocks
            // below.
            val response = NetworkClient.apiService.login(request)
            // A missing token becomes an empty string, which the profile branch passes on and the
            // next branch treats as no token.
            val token = response.token ?: ""
            val userProfile = response.user

            if (userProfile != null) {
                // With a profile, toUserAccount is handed the token, even when that token is
                // empty.
                val account = userProfile.toUserAccount(token)
                // Set before saveAuth, so currentUser updates even when appContext is null and
                // nothing is stored.
                _currentUser.value = account
                appContext?.let { saveAuth(it, account) }
                // Runs after the user is set, so the device registration carries the new account's
                // id.
                syncFCMDeviceWithBackend()
                Result.success(account)
            } else if (!token.isNullOrBlank()) {
                // Backend authenticated but nested user profile detail is absent. Build fallback.
                val fallbackId = "u-${System.currentTimeMillis()}"
                // The first name is the part of the email before @ with its first letter
                // capitalized, so a local part of sam.lee gives Sam.lee; the id is u- plus the
                // current epoch millis.
                val fallbackUser = cleanEmail.substringBefore('@').replaceFirstChar { it.uppercase() }
                // The fallback account gets a fixed joined-date text and isVip true.
                val account = UserAccount(
                    id = fallbackId,
                    firstName = fallbackUser,
                    lastName = "",
                    username = cleanEmail,
                    email = cleanEmail,
                    token = token,
                    joinedDate = "Oct 2026",
                    isVip = true
                )
                _currentUser.value = account
                appContext?.let { saveAuth(it, account) }
                syncFCMDeviceWithBackend()
                Result.success(account)
            } else {
                // With neither a profile nor a token, the server's text is used, checking error,
                // then message, then detail, with a generic fallback.
                val errorMsg = response.error ?: response.message ?: response.detail ?: "Invalid email or password."
                Result.failure(Exception(errorMsg))
            }
        } catch (e: HttpException) {
            // Pulls a readable message from the HTTP error body; if none is found, the generic
            // invalid-credentials text is used.
            val errBody = parseErrorMessage(e)
            Result.failure(Exception(errBody ?: "Invalid email or password."))
        } catch (e: Exception) {
            Log.e("CinelixAuth", "Login network exception: ${e.message}", e)
            // Other failures, such as no connectivity, pass the original exception through.
            Result.failure(e)
        }
    }

    /**
     * Validates the form locally, then creates the account on the server; a success returns the
     * server response without signing anyone in.
     */
    suspend fun register(
        firstName: String,
        lastName: String,
        email: String,
        password: String,
        confirmPassword: String
    ): Result<RegisterResponseDto> {
        // Normalized as in login, so the registered address matches later sign-ins.
        val cleanEmail = email.trim().lowercase()
        val cleanFirstName = firstName.trim()
        val cleanLastName = lastName.trim()

        // The password is checked untrimmed here, as in login. Last name is allowed to be empty.
        if (cleanFirstName.isEmpty() || cleanEmail.isEmpty() || password.isEmpty()) {
            // An empty first name or email after trimming fails here, before the password checks
            // run.
            return Result.failure(IllegalArgumentException("Please fill in all required fields."))
        }

        // Compared untrimmed, so a trailing space in only one field fails the match.
        if (password != confirmPassword) {
            return Result.failure(IllegalArgumentException("Passwords do not match."))
        }

        // Length counts every character, spaces included; this check runs after the match check,
        // so mismatched short passwords report the mismatch.
        if (password.length < 8) {
            return Result.failure(IllegalArgumentException("Password must be at least 8 characters."))
        }

        // Names are sent trimmed, while both passwords are sent exactly as typed.
        val request = RegisterRequestDto(
            firstName = cleanFirstName,
            lastName = cleanLastName,
            email = cleanEmail,
            password = password,
            confirmPassword = confirmPassword
        )
        return try {
            // The response is returned as is; register does not set currentUser or save anything,
            // since a session only starts in login, activateAccount or resetPasswordWithOTP.
            val response = NetworkClient.apiService.register(request)
            Result.success(response)
        } catch (e: HttpException) {
            val errBody = parseErrorMessage(e)
            // HTTP errors without a parseable message get a text suggesting the email may already
            // be registered.
            Result.failure(Exception(errBody ?: "Registration failed. An account with this email may already exist."))
        } catch (e: Exception) {
            Log.e("CinelixAuth", "Registration network error: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Verifies the activation code and, on success, signs the user in exactly as login does.
     */
    suspend fun activateAccount(email: String, otp: String): Result<UserAccount> {
        val cleanEmail = email.trim().lowercase()
        val cleanOtp = otp.trim()

        // Trimming removes only outer spaces, so 123 456 stays seven characters and fails, while
        // 012345 passes; isDigit is checked for each character.
        if (cleanOtp.length != 6 || !cleanOtp.all { it.isDigit() }) {
            return Result.failure(IllegalArgumentException("OTP must be a 6-digit numeric code."))
        }

        return try {
            val request = VerifyActivationOTPRequestDto(email = cleanEmail, otp = cleanOtp)
            // The success handling below mirrors login: a returned profile or a bare token both
            // start a session, persist it and re-register the device.
            val response = NetworkClient.apiService.activateAccount(request)
            val token = response.token ?: ""
            val userProfile = response.user

            if (userProfile != null) {
                val account = userProfile.toUserAccount(token)
                _currentUser.value = account
                appContext?.let { saveAuth(it, account) }
                syncFCMDeviceWithBackend()
                Result.success(account)
            } else if (!token.isNullOrBlank()) {
                // Backend verified successfully but didn't return the nested user DTO profile. Build fallback.
                val fallbackId = "u-${System.currentTimeMillis()}"
                // Same fallback naming as login, so a local part of sam.lee gives Sam.lee.
                val fallbackUser = cleanEmail.substringBefore('@').replaceFirstChar { it.uppercase() }
                val account = UserAccount(
                    id = fallbackId,
                    firstName = fallbackUser,
                    lastName = "",
                    username = cleanEmail,
                    email = cleanEmail,
                    token = token,
                    joinedDate = "Oct 2026",
                    isVip = true
                )
                _currentUser.value = account
                appContext?.let { saveAuth(it, account) }
                syncFCMDeviceWithBackend()
                Result.success(account)
            } else {
                // Unlike login, detail is not consulted here.
                val errorMsg = response.error ?: response.message ?: "Account activation failed."
                Result.failure(Exception(errorMsg))
            }
        } catch (e: HttpException) {
            val errBody = parseErrorMessage(e)
            // HTTP failures without a parseable message report an invalid or expired code.
            Result.failure(Exception(errBody ?: "Invalid or expired verification code."))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }



    /**
     * Resends the activation OTP code to the specified email.
     *
     * @param email The email address to receive the OTP.
     * @return Result containing ResendActivationOTPResponseDto on success, or wrapped exception.
     */
    suspend fun resendActivationOtp(email: String): Result<ResendActivationOTPResponseDto> {
        return try {
            // The email is normalized inside the try, and nothing is validated locally; every rule
            // is left to the server.
            val cleanEmail = email.trim().lowercase()
            val request = ResendActivationOTPRequestDto(email = cleanEmail)
            val response = NetworkClient.apiService.resendActivationOtp(request)
            // The response DTO is returned unchanged.
            Result.success(response)
        } catch (e: HttpException) {
            val errorMsg = parseErrorMessage(e) ?: "Failed to resend activation code."
            Result.failure(Exception(errorMsg))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Logs out the current authenticated user.
     */
    suspend fun logout(): Result<String> {
        // Read before the request, because the finally block clears the user.
        val currentToken = _currentUser.value?.token
        // The server expects Token <key>; with no user or a blank token, the header is omitted.
        val authHeader = if (!currentToken.isNullOrBlank()) "Token $currentToken" else null
        try {
            // The reply is ignored; whether the call throws only affects the log line.
            NetworkClient.apiService.logout(authHeader = authHeader)
        } catch (e: Exception) {
            Log.w("CinelixAuth", "Remote logout failed or offline: ${e.message}")
        } finally {
            // The finally block makes sign-out local and unconditional, so an offline user is
            // still signed out.
            _currentUser.value = null
            // clearAuth also wipes the auth prefs and forces a guest device registration; without
            // appContext only memory is cleared.
            appContext?.let { clearAuth(it) }
        }
        // Always succeeds, because remote failures were swallowed above.
        return Result.success("Logged out successfully.")
    }

    /**
     * Set user as Guest.
     */
    fun setGuestMode() {
        // Memory only: the saved session stays in prefs, so the next init restores the account.
        _currentUser.value = null
    }

    /**
     * Change password for the authenticated user.
     *
     * @param currentPassword The user's current password.
     * @param newPassword The user's desired new password.
     * @param confirmPassword The confirmation of new password.
     * @return Result containing success message on success, or wrapped exception.
     */
    suspend fun changePassword(
        currentPassword: String,
        newPassword: String,
        confirmPassword: String
    ): Result<String> {
        // Rule 1: New password and confirm password match
        if (newPassword != confirmPassword) {
            // The checks run in this order, so a new password abc with confirmation abd reports
            // the mismatch, even though it is also too short.
            return Result.failure(IllegalArgumentException("New passwords do not match."))
        }

        // Rule 2: New password length >= 8 characters
        if (newPassword.length < 8) {
            // Counts raw characters; no password is trimmed anywhere in this method.
            return Result.failure(IllegalArgumentException("New password must be at least 8 characters."))
        }

        // Rule 3: New password differs from current password
        if (currentPassword == newPassword) {
            // Plain string equality; verifying the current password is left to the server.
            return Result.failure(IllegalArgumentException("New password cannot be identical to your current password."))
        }

        val currentToken = _currentUser.value?.token
        // With no signed-in user, the request goes out without an Authorization header and the
        // server decides.
        val authHeader = if (!currentToken.isNullOrBlank()) "Token $currentToken" else null

        return try {
            val request = ChangePasswordRequestDto(
                currentPassword = currentPassword,
                newPassword = newPassword,
                confirmPassword = confirmPassword
            )
            // Named arguments keep the header and body in their intended slots of the service
            // call.
            val response = NetworkClient.apiService.changePassword(authHeader = authHeader, request = request)
            // Update user token in state if returned
            if (!response.token.isNullOrBlank()) {
                // When the response carries a token, the in-memory account is copied with it; the
                // auth_token stored in prefs is not rewritten here.
                _currentUser.value = _currentUser.value?.copy(token = response.token)
            }
            // The server's message is preferred, with a generic success text otherwise.
            Result.success(response.message ?: "Password has been successfully changed.")
        } catch (e: HttpException) {
            val errorMsg = parseErrorMessage(e) ?: "Failed to change password."
            Result.failure(Exception(errorMsg))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Requests a password reset OTP to be sent to the specified email.
     *
     * @param email The email address.
     * @return Result containing SendOTPResponseDto on success.
     */
    suspend fun requestPasswordResetOTP(email: String): Result<SendOTPResponseDto> {
        return try {
            val cleanEmail = email.trim().lowercase()
            val request = SendOTPRequestDto(email = cleanEmail)
            // Whether the email exists is decided by the server; the response DTO is returned
            // unchanged.
            val response = NetworkClient.apiService.requestPasswordResetOTP(request)
            Result.success(response)
        } catch (e: HttpException) {
            val errorMsg = parseErrorMessage(e) ?: "Failed to request password reset OTP."
            Result.failure(Exception(errorMsg))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Verifies a 6-digit password reset OTP code.
     *
     * @param email The email address.
     * @param otp The 6-digit OTP code.
     * @return Result containing success message on success, or failure.
     */
    suspend fun verifyResetOTP(email: String, otp: String): Result<String> {
        val cleanEmail = email.trim().lowercase()
        val cleanOtp = otp.trim()

        // Only the length is checked here, unlike activateAccount, which also requires every
        // character to be a digit.
        if (cleanOtp.length != 6) {
            return Result.failure(IllegalArgumentException("Verification code must contain 6 digits."))
        }

        return try {
            val request = VerifyOTPRequestDto(email = cleanEmail, otp = cleanOtp)
            // A success only confirms the code; resetPasswordWithOTP sends it again together with
            // the new password.
            val response = NetworkClient.apiService.verifyResetOTP(request)
            Result.success(response.message ?: "Code verified successfully.")
        } catch (e: HttpException) {
            val errorMsg = parseErrorMessage(e) ?: "Invalid or expired verification code."
            Result.failure(Exception(errorMsg))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }


    /**
     * Verifies the OTP sent to the user email and resets the password.
     */
    suspend fun resetPasswordWithOTP(
        email: String,
        otp: String,
        newPassword: String,
        confirmPassword: String
    ): Result<UserAccount> {
        // Both password rules run before any normalization or network call, with the same order as
        // changePassword.
        if (newPassword != confirmPassword) return Result.failure(IllegalArgumentException("New passwords do not match."))
        if (newPassword.length < 8) return Result.failure(IllegalArgumentException("New password must be at least 8 characters."))
        // Normalized the same way as at sign-in, so the reset targets the same account.
        val cleanEmail = email.trim().lowercase()

        return try {
            val reqDto = ResetPasswordWithOTPRequestDto(
                email = cleanEmail,
                otp = otp.trim(),
                newPassword = newPassword,
                confirmPassword = confirmPassword
            )
            // The OTP is sent trimmed but is not checked locally.
            val response = NetworkClient.apiService.resetPasswordWithOTP(reqDto)

            val token = response.token ?: ""
            // A returned user record signs the user in straight away, as login does.
            if (response.user != null) {
                // The backend returned the user record, log them in instantly!
                val account = response.user.toUserAccount(token)
                _currentUser.value = account
                appContext?.let { saveAuth(it, account) }
                // The positional true is force, so the device is re-registered under the new
                // session even when nothing else changed.
                syncDeviceRegistration(appContext, true)
                Result.success(account)
            } else {
                // No user record: if a token came back, build a local account from the e-mail.
                if (token.isNotBlank()) {
                    // A token without a user record still signs in, with an account built from the
                    // email the same way login does.
                    val dummyAccount = UserAccount(
                        id = "u-${System.currentTimeMillis()}",
                        firstName = cleanEmail.substringBefore('@').replaceFirstChar { it.uppercase() },
                        lastName = "",
                        username = cleanEmail,
                        email = cleanEmail,
                        token = token,
                        joinedDate = "Oct 2026",
                        isVip = true
                    )
                    _currentUser.value = dummyAccount
                    appContext?.let { saveAuth(it, dummyAccount) }
                    syncDeviceRegistration(appContext, true)
                    Result.success(dummyAccount)
                } else {
                    // No user and no token count as failure, using the server message when
                    // present.
                    Result.failure(Exception(response.message ?: "Password reset failed."))
                }
            }
        } catch (e: HttpException) {
            val detail = parseErrorMessage(e)
            Result.failure(Exception(detail ?: "Failed to reset password."))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Extracts one readable message from an HTTP error body with three regex tiers, then passes it
     * through ErrorSanitizer. First tier: a string under error, detail or message. Second tier:
     * the first string of an array under a field key, e.g. {"email":["Enter a valid email."]}
     * gives Enter a valid email. Third tier: the first quoted string inside any array. Returns
     * null when nothing matches or anything throws.
     */
    private fun parseErrorMessage(e: HttpException): String? {
        return try {
            // errorBody().string() consumes the body, so it can be read only once; a missing
            // response or body returns null.
            val errorBodyStr = e.response()?.errorBody()?.string() ?: return null

            // Key order sets priority, not position in the body: when both detail and error are
            // present, error wins.
            val actualMessage = listOf("error", "detail", "message").mapNotNull { key ->
                Regex("\"$key\"\\s*:\\s*\"([^\"]+)\"").find(errorBodyStr)?.groupValues?.get(1)
            }.firstOrNull() ?: listOf(
                "non_field_errors", "email", "otp", "password", "new_password", "confirm_password",
                "current_password", "first_name", "last_name", "review", "subject", "message", "name"
            ).mapNotNull { key ->
                Regex("\"$key\"\\s*:\\s*\\[\"([^\"]+)\"\\]").find(errorBodyStr)?.groupValues?.get(1)
            }.firstOrNull() ?: Regex("\\[\"([^\"]+)\"\\]").find(errorBodyStr)?.groupValues?.get(1)

            // Only a found message is sanitized; null passes through unchanged.
            actualMessage?.let { ErrorSanitizer.sanitize(it) }
        } catch (ignored: Exception) {
            // Any exception, including a failed body read, means no message, and callers then use
            // their own default text.
            null
        }
    }

    // --- User Activity ---
    fun getUserActivities(): List<UserActivityItem> = userActivities

    // --- Contact Us Section Support ---
    suspend fun getContactPrefill(): Result<ContactPrefillResponseDto> {
        // Builds Token <key> only for a non-blank token; otherwise null is sent and the server
        // sees a guest.
        val token = _currentUser.value?.token?.takeIf { it.isNotBlank() }?.let { "Token $it" }
        return try {
            // The server's prefill is returned when the request succeeds.
            Result.success(NetworkClient.apiService.getContactPrefill(token))
        } catch (_: Exception) {
            // Any failure falls back to local data, so this method always returns success.
            val user = _currentUser.value
            if (user != null) {
                // The full name is first and last joined and trimmed, falling back to the username
                // when both are blank; a first name Ana with no last name gives Ana.
                val fullName = "${user.firstName} ${user.lastName}".trim().ifBlank { user.username }
                Result.success(ContactPrefillResponseDto(true, fullName, user.email))
            } else {
                // Guests get the false flag and empty strings.
                Result.success(ContactPrefillResponseDto(false, "", ""))
            }
        }
    }

    /**
     * Sends a support message with the session token when one exists; HTTP errors carry the
     * server's field message.
     */
    suspend fun submitContactMessage(
        name: String,
        email: String,
        subject: String,
        message: String
    ): Result<String> {
        val token = _currentUser.value?.token?.takeIf { it.isNotBlank() }?.let { "Token $it" }
        // Stored before the request, so the message is kept locally even if sending fails.
        _contactMessages.add("[$email] $subject: $message")

        return try {
            // Blank name or email are sent as null rather than empty strings; subject and message
            // are only trimmed, leaving required-field checks to the server.
            val requestDto = ContactCreateRequestDto(
                name = name.trim().ifBlank { null },
                email = email.trim().ifBlank { null },
                subject = subject.trim(),
                message = message.trim()
            )
            // The token argument may be null, in which case the message is submitted as a guest.
            val response = NetworkClient.apiService.submitContact(token, requestDto)
            Result.success(response.message ?: "Your message has been sent successfully! Our support team will reply shortly.")
        } catch (e: HttpException) {
            val detail = parseErrorMessage(e)
            Result.failure(Exception(detail ?: "Failed to transmit message. Please check required fields."))
        } catch (e: Exception) {
            // Non-HTTP failures are returned as failures, since nothing reached the server.
            Result.failure(e)
        }
    }


    // --- FCM Token Registry (Push Notifications) ---
    suspend fun registerFCMDevice(fcmToken: String): Result<String> {
        // Registers a push token with the server: it is cached first, then sent with the session
        // header when one exists.
        val cleanToken = fcmToken.trim()
        if (cleanToken.isBlank()) {
            // Rejected before any caching, so a blank token never reaches the prefs.
            return Result.failure(IllegalArgumentException("Registration token is empty"))
        }

        // Cache the token first
        updateCachedFcmToken(cleanToken)

        val token = _currentUser.value?.token
        // A signed-in user links the device to the account; otherwise the device registers as a
        // guest.
        val authHeader = if (!token.isNullOrBlank()) "Token $token" else null

        return try {
            // The device type is always android.
            val request = RegisterFCMDeviceRequestDto(registrationId = cleanToken, deviceType = "android")
            val response = try {
                NetworkClient.apiService.registerFCMDevice(authHeader, request)
            } catch (e: HttpException) {
                // On a 401 with an auth header, the same request is retried once without the
                // header; every other HTTP error is rethrown and becomes a failure below.
                if (e.code() == 401 && authHeader != null) {
                    // Token might be invalid/expired. Retry as anonymous guest device
                    NetworkClient.apiService.registerFCMDevice(null, request)
                } else {
                    throw e
                }
            }
            Log.d("CinelixFCM", "FCM Device registered with backend: ${response.message} (Auth: ${if (authHeader != null) "User Linked" else "Guest"})")
            // The server's message is preferred over the generic success text.
            Result.success(response.message ?: "Device registered successfully.")
        } catch (e: Exception) {
            Log.w("CinelixFCM", "FCM Device registration notice: ${e.message}")
            // Every failure, the retry included, returns a failure Result; the token stays cached
            // either way.
            Result.failure(e)
        }
    }

    // --- Authenticated Movie Reviews ---
    suspend fun submitMovieReview(movieId: String, text: String, movieNumericId: Long? = null): Result<Review> {
        // Posts a review for a movie: checks the session and the text, resolves the numeric id the
        // server expects, and caches the posted review in memory.
        val user = _currentUser.value
        // Requires both a user and a non-blank token, since the request needs an Authorization
        // header.
        if (user == null || user.token.isBlank()) {
            return Result.failure(IllegalStateException("Authentication required. Only logged-in users can post reviews."))
        }

        // Length constraints
        val trimmedText = text.trim()
        // Limits apply to the trimmed text: 3 to 1000 characters inclusive, so exactly 1000 passes
        // and 1001 fails.
        if (trimmedText.length < 3) {
            return Result.failure(IllegalArgumentException("Review must be at least 3 characters long."))
        }
        if (trimmedText.length > 1000) {
            return Result.failure(IllegalArgumentException("Review cannot exceed 1000 characters."))
        }

        // Prohibited URLs
        val urlPattern = "(https?://\\S+|www\\.\\S+)".toRegex(RegexOption.IGNORE_CASE)
        if (urlPattern.containsMatchIn(trimmedText)) {
            return Result.failure(IllegalArgumentException("Links and URLs are not permitted in reviews."))
        }

        // Built only after validation, so rejected input never touches the network.
        val authHeader = "Token ${user.token}"
        // Resolve the numeric id the backend expects: explicit id, plain digits, "m-" prefix, cached movie, or the digits in the id
        val targetMovieId = if (movieNumericId != null && movieNumericId != 0L) {
            // An explicit non-zero numeric id wins; zero is treated as absent.
            movieNumericId.toString()
        } else {
            // Next, an all-digit id is used as is, and m- followed by digits loses its prefix, so
            // m-42 becomes 42.
            if (movieId.all { it.isDigit() }) movieId else if (movieId.startsWith("m-") && movieId.removePrefix("m-").all { it.isDigit() }) movieId.removePrefix("m-") else {
                // Otherwise the cached or bundled movie is looked up for a non-zero numericId.
                val movie = getMovie(movieId)
                // Last resort: the digits in the id, or the id itself when it has none.
                if (movie?.numericId != null && movie.numericId != 0L) movie.numericId.toString() else movieId.filter { it.isDigit() }.ifEmpty { movieId }
            }
        }
        return try {
            val postedReviewDto = NetworkClient.apiService.submitMovieReview(
                authHeader = authHeader,
                movieId = targetMovieId,
                request = ReviewCreateRequestDto(review = trimmedText)
            )
            // The server's review DTO is converted for display before caching.
            val postedReview = postedReviewDto.toReview()
            
            // Update cache by inserting at the top
            val currentMap = _dynamicReviews.value.toMutableMap()
            // Keyed by the caller's movieId, not by the resolved numeric id, so getReviews has to
            // be called with the same id that was passed here.
            val currentList = currentMap[movieId].orEmpty()
            // The new review goes first, keeping the newest-first order.
            currentMap[movieId] = listOf(postedReview) + currentList
            // Assigning the copied map makes dynamicReviews emit.
            _dynamicReviews.value = currentMap
            
            Result.success(postedReview)
        } catch (e: HttpException) {
            val errMsg = parseErrorMessage(e) ?: "Failed to post review. Please ensure you are logged in."
            Result.failure(Exception(errMsg))
        } catch (e: Exception) {
            Log.e("CinelixReviews", "Network error posting review: ${e.message}", e)
            Result.failure(e)
        }
    }



    /**
     * Adds a review to the in-memory map only, with no network call and no validation; it is
     * marked isOwner and dated Just now.
     */
    fun addReview(itemId: String, userName: String, text: String) {
        val currentMap = _dynamicReviews.value.toMutableMap()
        val list = currentMap[itemId] ?: emptyList()
        // The initial is the first character upper-cased, so sam gives S; an empty name gives U.
        val initial = userName.firstOrNull()?.toString()?.uppercase() ?: "U"
        // The id is rev- plus the current millis, and a blank name is shown as Cinema Fan.
        val newReview = Review(
            id = "rev-${System.currentTimeMillis()}",
            userName = userName.ifBlank { "Cinema Fan" },
            userInitial = initial,
            date = "Just now",
            comment = text,
            isOwner = true
        )
        // New review first, then the reviews already cached for this item.
        currentMap[itemId] = listOf(newReview) + list
        _dynamicReviews.value = currentMap
    }

    /**
     * Same rules as submitMovieReview: a signed-in user, 3 to 1000 trimmed characters and no
     * links; only the id resolution differs.
     */
    suspend fun submitSeasonReview(seasonId: String, text: String, seasonNumericId: Long?): Result<Review> {
        val user = _currentUser.value
        if (user == null || user.token.isBlank()) {
            return Result.failure(IllegalStateException("Authentication required. Only logged-in users can post reviews."))
        }

        val trimmed = text.trim()
        if (trimmed.length < 3) {
            return Result.failure(IllegalArgumentException("Review must be at least 3 characters long."))
        }
        if (trimmed.length > 1000) {
            return Result.failure(IllegalArgumentException("Review cannot exceed 1000 characters."))
        }

        val linkRegex = Regex("(https?://\\S+|www\\.\\S+)", RegexOption.IGNORE_CASE)
        if (linkRegex.containsMatchIn(trimmed)) {
            return Result.failure(IllegalArgumentException("Links and URLs are not permitted in reviews."))
        }

        // Header is built only after every local check passes.
        val token = "Token ${user.token}"
        // A non-zero explicit id wins.
        val targetId = if (seasonNumericId != null && seasonNumericId != 0L) {
            seasonNumericId.toString()
        } else {
            // Used by the third branch below.
            val digitsOnly = seasonId.filter { it.isDigit() }
            when {
                // An all-digit id is sent unchanged.
                seasonId.all { it.isDigit() } -> seasonId
                // sea- followed by digits loses its prefix, so sea-12 becomes 12.
                seasonId.startsWith("sea-") && seasonId.removePrefix("sea-").all { it.isDigit() } -> seasonId.removePrefix("sea-")
                // Otherwise any digits in the id are sent, and an id without digits goes as is;
                // unlike the movie path, no cached season is consulted.
                digitsOnly.isNotEmpty() -> digitsOnly
                else -> seasonId
            }
        }

        return try {
            val apiReview = NetworkClient.apiService.submitSeasonReview(token, targetId, ReviewCreateRequestDto(trimmed))
            val review = apiReview.toReview()
            val currentMap = _dynamicReviews.value.toMutableMap()
            // Cached under the caller's seasonId, newest first, as the movie path does.
            val list = currentMap[seasonId] ?: emptyList()
            currentMap[seasonId] = listOf(review) + list
            _dynamicReviews.value = currentMap
            Result.success(review)
        } catch (e: HttpException) {
            val errorMsg = parseErrorMessage(e) ?: "Failed to post review. Please ensure you are logged in."
            Result.failure(Exception(errorMsg))
        } catch (e: Exception) {
            Log.e("CinelixReviews", "Network error posting review: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Merges locally posted reviews with an item's own list.
     */
    fun getReviews(itemId: String, baseReviews: List<Review>): List<Review> {
        // Posted reviews come first, then the base list; two posted plus three built-in give five
        // with the posted ones on top. Nothing is deduplicated.
        return (_dynamicReviews.value[itemId] ?: emptyList()) + baseReviews
    }

    fun getMovie(id: String): Movie? {
        // API-built movies shadow bundled ones: the dynamic map is checked by exact key first,
        // then the bundled list by id or slug.
        return dynamicMovies[id] ?: movies.find { it.id == id || it.slug == id }
    }

    fun getSeries(id: String): Series? {
        // Same order as getMovie: dynamic entries by key, then bundled series by id or slug.
        return dynamicSeries[id] ?: seriesList.find { it.id == id || it.slug == id }
    }

    fun getSeason(seriesId: String, seasonNumber: Int): Season? {
        // The key form matches what the mappers register, so a series slug hits directly; with a
        // bundled id such as s-x the dynamic key misses, and that series' own season list is
        // searched instead.
        return dynamicSeasons["${seriesId}-s$seasonNumber"]
            ?: getSeries(seriesId)?.seasons?.find { it.seasonNumber == seasonNumber }
    }

    /**
     * Looks a person up in memory, then in the bundled list by id or TMDB id, then through
     * PersonDetailCacheManager when appContext exists.
     */
    fun getPerson(tmdbIdOrId: String): Person? {
        // Check dynamic first
        val dynamicMatch = dynamicPeople[tmdbIdOrId]
        // Memory is checked by exact key only.
        if (dynamicMatch != null) return dynamicMatch
        
        // Check static catalog
        val staticMatch = people.find { it.id == tmdbIdOrId || it.tmdbId == tmdbIdOrId }
        if (staticMatch != null) return staticMatch
        
        // Check sticky cache manager if context is available
        val context = appContext
        // Without appContext, PersonDetailCacheManager is not consulted and unknown ids return
        // null.
        if (context != null) {
            val cachedFromManager = PersonDetailCacheManager.getCachedPerson(context, tmdbIdOrId)
            if (cachedFromManager != null) {
                // Stored under the requested key, the record id and the TMDB id, so later lookups
                // by any of them stay in memory.
                dynamicPeople[tmdbIdOrId] = cachedFromManager
                dynamicPeople[cachedFromManager.id] = cachedFromManager
                dynamicPeople[cachedFromManager.tmdbId] = cachedFromManager
                return cachedFromManager
            }
        }
        
        return null
    }

    fun getCachedPerson(personId: String): Person? {
        // Alias with the same lookup order as getPerson.
        return getPerson(personId)
    }

    fun getNetwork(slugOrId: String): Network? {
        // Networks fetched from the API take precedence over the bundled ones.
        val dynamicMatch = dynamicNetworks[slugOrId]
        if (dynamicMatch != null) return dynamicMatch
        return networks.find { it.id == slugOrId || it.slug == slugOrId }
    }

    fun getKeyword(slugOrId: String): Keyword? {
        // Only the bundled keywords are searched; nothing registers keywords at runtime.
        return keywords.find { it.id == slugOrId || it.slug == slugOrId }
    }

    fun getTopCollection(slugOrId: String): TopCollection? {
        // Direct key lookup first, then a scan of cached values by id or slug under the map's
        // lock, which iterating a synchronized map requires, then the bundled collections.
        return dynamicTopCollections[slugOrId]
            ?: synchronized(dynamicTopCollections) { dynamicTopCollections.values.find { it.id == slugOrId || it.slug == slugOrId } }
            ?: topCollections.find { it.id == slugOrId || it.slug == slugOrId }
    }

    /**
     * The bundled genre list, All tab included.
     */
    fun getAllGenres(): List<Genre> = allGenres

    /**
     * Alias for getAllTopCollections.
     */
    fun getTopCollections(): List<TopCollection> = getAllTopCollections()

    fun getAllTopCollections(): List<TopCollection> {
        // Values are copied under the lock and deduplicated, because one collection sits under
        // several keys.
        val dynamicCollections = synchronized(dynamicTopCollections) { dynamicTopCollections.values.distinctBy { it.id } }
        // distinctBy keeps the first occurrence, so an API collection with the same id hides the
        // bundled one.
        val combined = (dynamicCollections + topCollections).distinctBy { it.id }
        return combined
    }

    fun getRandomTopCollection(excludeSlugOrId: String? = null): TopCollection? {
        val all = getAllTopCollections()
        // Excludes a collection whose id or slug equals the argument.
        val filtered = all.filter { it.id != excludeSlugOrId && it.slug != excludeSlugOrId }
        // If every collection was excluded, the first one is returned anyway; the result is null
        // only when there are none at all.
        return if (filtered.isNotEmpty()) {
            filtered.random()
        } else {
            all.firstOrNull()
        }
    }

    fun getMoviesByNetwork(networkId: String): List<Movie> {
        // Only bundled movies are filtered; API-built movies are not included.
        return movies.filter { it.networkId == networkId }
    }

    fun getSeasonsByNetwork(networkId: String): List<Season> {
        // Only bundled seasons, matched by their networkId.
        return allSeasons.filter { it.networkId == networkId }
    }

    fun getMoviesByKeyword(kwSlug: String): List<Movie> {
        // Exact slug match within the bundled movies' keyword lists.
        return movies.filter { it.keywords.contains(kwSlug) }
    }

    fun getSeriesByKeyword(kwSlug: String): List<Series> {
        // Bundled series only, matched the same way.
        return seriesList.filter { it.keywords.contains(kwSlug) }
    }




    /**
     * Searches movies and series by title, overview or genre name.
     * Movies are also matched by release year.
     */
    fun search(query: String): List<SearchResultItem> {
        // Checked before trimming, so an all-space query is blank and returns nothing.
        if (query.isBlank()) return emptyList()
        // Matching is case-insensitive substring matching against lower-cased text.
        val lowercaseQuery = query.trim().lowercase()

        // Bundled movies come first and API-built ones after, copied under the lock and
        // deduplicated, since each sits under several keys.
        val allMovies = (movies + synchronized(dynamicMovies) { dynamicMovies.values.distinctBy { it.id } })
        // A query matches title, overview or any genre name, and for movies also the year as text,
        // so 20 matches every year containing those digits.
        val movieResults = allMovies
            .filter { movie ->
                movie.title.lowercase().contains(lowercaseQuery) ||
                movie.overview.lowercase().contains(lowercaseQuery) ||
                movie.genres.any { genre -> genre.name.lowercase().contains(lowercaseQuery) } ||
                movie.year.toString().contains(lowercaseQuery)
            }
            .map { SearchResultItem.FromMovie(it) }

        // Series get the same treatment, without the year match.
        val allSeries = (seriesList + synchronized(dynamicSeries) { dynamicSeries.values.distinctBy { it.id } })
        val seriesResults = allSeries
            .filter { series ->
                series.title.lowercase().contains(lowercaseQuery) ||
                series.overview.lowercase().contains(lowercaseQuery) ||
                series.genres.any { genre -> genre.name.lowercase().contains(lowercaseQuery) }
            }
            .map { SearchResultItem.FromSeries(it) }
        // Movie results come before series, and distinctBy keeps the first of any repeated result
        // id, so a bundled entry wins over an API copy with the same id.
        return (movieResults + seriesResults).distinctBy { it.id }
    }

    /** Fixed list of most searched items */
    fun getMostSearched(): List<SearchResultItem> {
        // Fixed picks by position: movies 0, 1 and 3 and the first series, so reordering the
        // bundled lists changes this list.
        return listOf(
            SearchResultItem.FromMovie(movies[0]),
            SearchResultItem.FromMovie(movies[1]),
            SearchResultItem.FromSeries(seriesList[0]),
            SearchResultItem.FromMovie(movies[3])
        )
    }

    /** Default hero banners built from the featured local movies */
    fun getDefaultHeroBanners(): List<HeroBannerItem> {
        // Return featured movies as hero banner defaults
        return movies
            .filter { it.isFeatured }
            .map { movie ->
                HeroBannerItem(
                    id = movie.id,
                    title = movie.title,
                    slug = movie.slug,
                    isMovie = true,
                    rating = movie.rating,
                    backdropUrl = movie.backdropPath.ifBlank { movie.posterPath },
                    posterUrl = movie.posterPath,
                    genres = movie.genres,
                    rawMovie = movie
                )
            }
    }

    /** Synchronously return cached home feed data if available and not empty */
    fun getCachedHomeFeed(context: Context? = appContext): HomeFeedData? {
        // No context means no cache, so null.
        val ctx = context ?: appContext ?: return null
        // Nothing cached returns null.
        val cached = HomeFeedCacheManager.getCachedResponse(ctx) ?: return null
        // processHomeFeed also registers every item in the dynamic maps, so reading the cache has
        // that side effect; an empty result is reported as null.
        return processHomeFeed(cached).takeUnless { it.isEmpty() }
    }

    /**
     * Flow of home feed results.
     * Emits cached data first, then fresh network data or the error (HomeFeedEmitter.kt).
     */
    fun getHomeFeedFlow(context: Context? = appContext, forceRefresh: Boolean = false): Flow<HomeFeedResult> = flow {
        // emitHomeFeed emits inside this flow builder; flowOn moves that work to IO while
        // collection stays on the caller's context.
        emitHomeFeed(context, forceRefresh)
    }.flowOn(Dispatchers.IO)

    /** Fetches the home feed by collecting a forced refresh of the home feed flow. */
    suspend fun fetchHomeFeed(): Result<HomeFeedData> {
        return try {
            // Ref holders let the collector record results that this function reads after collect
            // returns.
            val dataRef = Ref.ObjectRef<HomeFeedData?>()
            val errorRef = Ref.ObjectRef<Throwable?>()
            // The collector keeps the last data and the last error emitted.
            getHomeFeedFlow(forceRefresh = true).collect(HomeFeedCollector(dataRef, errorRef))
            val data = dataRef.element
            val error = errorRef.element
            // Data wins: if the flow emitted any data, for example cached data before a network
            // error, the call succeeds with it.
            if (data != null) {
                Result.success(data)
            } else {
                // With neither data nor an error, a generic exception is reported.
                Result.failure(error ?: Exception("Unable to load home feed"))
            }
        } catch (e: Exception) {
            Log.e("CinelixApi", "Failed to fetch home feed: ${e.message}", e)
            Result.failure<HomeFeedData>(e)
        }
    }

    /** Extract genres from home feed API genre list, prefixed with an "All" tab. */
    fun extractGenres(serverGenreDtos: List<ApiGenreDto>): List<Genre> {
        // Server genres replace the bundled list entirely, keeping only an All tab in front.
        if (serverGenreDtos.isNotEmpty()) {
            val allTab = Genre(id = "g-all", name = "All", slug = "all", iconName = "clapperboard")
            // Ids are g-<slug> and no icon name is given, unlike the bundled genres.
            return listOf(allTab) + serverGenreDtos.map { dto ->
                Genre(id = "g-${dto.slug}", name = dto.name, slug = dto.slug)
            }
        }
        // Fallback to local hardcoded genres
        return allGenres
    }

    fun getMoviesFlow(context: Context? = appContext, genre: String = "all"): Flow<List<Movie>> {
        // Without any context, the bundled movies are emitted once instead of querying the
        // database.
        val ctx = context ?: appContext ?: return flow { emit(movies) }
        // Blank or "all" selects every genre; other slugs are trimmed and lower-cased
        val normalizedSlug = if (genre.isBlank() || genre.equals("all", ignoreCase = true)) {
            "all"
        } else {
            // Blank or any casing of all becomes all; other slugs are trimmed and lower-cased, so
            // Action becomes action.
            genre.trim().lowercase()
        }
        // The DAO flow supplies entities that are converted to Movie on IO.
        return AppDatabase.getDatabase(ctx).movieDao()
            .getMoviesByGenreFlow(normalizedSlug)
            .map { entities -> entities.map { it.toMovie() } }
            .flowOn(Dispatchers.IO)
    }


    // Runs the top-level syncMoviesPage (CinelixRepositorySyncMoviesPage.kt) on the IO dispatcher.
    suspend fun syncMoviesPage(context: Context? = appContext, genre: String = "all", page: Int = 1): Result<MoviesPageSyncResult> = withContext(Dispatchers.IO) {
        // The fully qualified name makes this call the top-level function, not this member, which
        // has the same name and parameters.
        com.example.data.repository.syncMoviesPage(context, genre, page)
    }


    /**
     * Reports whether either cached pages or stored movies exist for the genre, without reading
     * them.
     */
    fun hasCachedMoviesData(context: Context? = null, genre: String = "all"): Boolean {
        val ctx = context ?: appContext ?: return false
        // Cached pages are checked first, then the database; any exception counts as no cache.
        val genreSlug = if (genre.isBlank() || genre.equals("all", ignoreCase = true)) "all" else genre.trim().lowercase()
        return try {
            // The page cache is queried with the raw genre argument, while the database below uses
            // the normalized slug.
            val pages = MovieListCacheManager.getAllCachedPages(ctx, genre)
            if (pages.isNotEmpty()) {
                true
            } else {
                // Determine if DB has any movies for this genre
                val dao = AppDatabase.getDatabase(ctx).movieDao()
                // Blocking DAO call, so this method belongs on a background thread.
                val dbMovies = dao.getMoviesByGenreBlocking(genreSlug)
                dbMovies.isNotEmpty()
            }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Returns cached movies for a genre, preferring cached API pages over the database, or null
     * when neither has any or reading fails.
     */
    fun getCachedMoviesData(context: Context? = null, genre: String = "all"): CachedMoviesData? {
        val ctx = context ?: appContext ?: return null
        val genreSlug = if (genre.isBlank() || genre.equals("all", ignoreCase = true)) "all" else genre.trim().lowercase()
        try {
            // First try to read from MovieListCacheManager (Server Genre specific)
            val pages = MovieListCacheManager.getAllCachedPages(ctx, genre)
            // Cached pages are pairs of page number and page response.
            if (pages.isNotEmpty()) {
                val allMovies = mutableListOf<Movie>()
                for ((_, pageData) in pages) {
                    // mapMovieListItemDto also registers each movie in dynamicMovies.
                    allMovies.addAll(pageData.results.map { mapMovieListItemDto(it) })
                }
                // The same movie can appear on two pages; the first copy is kept.
                val distinctMovies = allMovies.distinctBy { it.id }

                // Also persist the cached items into the database; failures are ignored
                try {
                    val dao = AppDatabase.getDatabase(ctx).movieDao()
                    // Stores every page's items as entities tagged with the normalized genre slug;
                    // failures are ignored, so the cached result is still returned.
                    val entities = pages.flatMap { it.second.results }.map { it.toMovieEntity(genreSlug) }
                    dao.insertOrUpdateMoviesBlocking(entities)
                } catch (e: Exception) { }

                // The last pair gives the last loaded page and whether it has a next link; the
                // first page gives the genres and the total count.
                val pair = pages.last()
                val firstData = pages.first().second
                val mappedGenres = extractGenres(firstData.genres)
                // With pages 1 and 2 cached and page 2 carrying a non-blank next link, this yields
                // lastLoadedPage 2 and hasNext true; a missing count falls back to the number of
                // distinct movies.
                return CachedMoviesData(distinctMovies, mappedGenres, pair.first, pair.second.next?.isNotBlank() == true, firstData.count ?: distinctMovies.size)
            }

            // Fallback to read from AppDatabase
            val dao = AppDatabase.getDatabase(ctx).movieDao()
            // Database fallback, queried with the normalized slug.
            val entities = dao.getMoviesByGenreBlocking(genreSlug)
            if (entities.isNotEmpty()) {
                val movies = entities.map { it.toMovie() }
                // Database-only data reports page 1 with hasNext true and the bundled genre list,
                // since no page metadata is stored there.
                return CachedMoviesData(movies, allGenres, 1, true, movies.size)
            }
        } catch (e: Exception) {
            Log.w("CinelixApi", "Error reading cached movies: ${e.message}")
        }
        return null
    }

    /**
     * Flow of first-page results for a genre, run on IO.
     */
    fun getMoviesPage1Flow(context: Context? = appContext, genre: String = "all", forceRefresh: Boolean = false): Flow<MovieListFeedResult> {
        // Cache first, then page 1 from the network with the stored ETag (MoviesPage1Flow.kt).
        return flow {
            collectMoviesPage1(context, genre, forceRefresh)
        }.flowOn(Dispatchers.IO)
    }

    suspend fun fetchMoviesPage(context: Context? = appContext, page: Int, genre: String = "all"): Result<MoviesPageResult> = withContext(Dispatchers.IO) {
        // Errors are returned as a failed Result and never thrown to the caller (MoviesPageFetch.kt).
        val result = MoviesPageFetch(context, genre, page).fetch()
        // Only a successful first page of the all genre updates the remembered genre list.
        result.onSuccess { if (genre == "all" && page == 1) showGenresLatest = it.genres }
        result
    }

    /**
     * Starts as the bundled genres and is replaced by the genres of the latest successful
     * all-genre first page.
     */
    private var showGenresLatest: List<Genre> = allGenres

    suspend fun fetchMoviesList(page: Int = 1, genre: String? = null): Result<MoviesPageResult> {
        val ctx = appContext
        // A null genre means all.
        val genreFilter = genre ?: "all"
        return fetchMoviesPage(ctx, page, genreFilter)
    }

    /**
     * Turns a list item into a Movie with fallbacks for every missing field and registers it under
     * its slug and numeric id.
     */
    internal fun mapMovieListItemDto(dto: MovieListItemDto): Movie {
        val poster = dto.poster ?: ""
        val backdrop = dto.backdrop
        // A blank backdrop, or one containing None anywhere in any casing, falls back to the
        // poster.
        val validBackdrop = if (backdrop.isNullOrBlank() || backdrop.contains("None", ignoreCase = true)) {
            poster
        } else {
            backdrop
        }

        val languages = if (!dto.dubbedLanguages.isNullOrBlank()) {
            // Splits on both - and ,: Hindi-English, Tamil gives Hindi, English and Tamil; with no
            // languages the list is Original.
            dto.dubbedLanguages!!.split("-", ",").map { it.trim() }.filter { it.isNotBlank() }
        } else {
            listOf("Original")
        }

        // Server genre names are used when present; otherwise two genres are picked from the id.
        val genresMapped = if (dto.genres.isNotEmpty()) {
            dto.genres.map { name ->
                val slug = name.lowercase().replace("&", "").replace(" ", "-")
                // Slugs are lower-cased with & removed and spaces turned into dashes, and a double
                // dash is kept here, so Action & Adventure gives action--adventure.
                Genre("g-$slug", name, slug)
            }
        } else {
            // Pick two fallback genres (skipping "All") based on the ID
            val idMod = dto.id.toInt().coerceAtLeast(0)
            // With eleven entries, "idMod % 10 + 1" always lands on indexes 1..10, so "All" is never
            // picked. For example, id 10 gives 10 % 10 + 1 = 1 (Action) and 13 % 10 + 1 = 4
            // (Thriller). Negative ids are clamped to 0 first.
            listOf(allGenres[idMod % (allGenres.size - 1) + 1], allGenres[(idMod + 3) % (allGenres.size - 1) + 1]).distinctBy { it.slug }
        }

        // A blank slug becomes movie-<id>, and that value serves as both id and slug.
        val slugVal = dto.slug.ifBlank { "movie-${dto.id}" }

        // Missing fields get fixed fallbacks: a set year, rating 0.0, vote count 100, runtime 2h
        // and a generated overview; hasWatch and hasDownload default to true.
        val movie = Movie(
            id = slugVal,
            slug = slugVal,
            title = dto.title,
            year = dto.year ?: 2026,
            rating = dto.voteAverage ?: 0.0,
            voteCount = 100,
            runtime = dto.formattedRuntime?.ifBlank { "2h" } ?: "2h",
            overview = dto.overview?.ifBlank { "Watch ${dto.title} (${dto.year ?: 2026}) online in Full HD on Cinelix." }
                ?: "Watch ${dto.title} (${dto.year ?: 2026}) online in Full HD on Cinelix.",
            posterPath = poster,
            backdropPath = validBackdrop,
            genres = genresMapped,
            dubbedLanguages = languages,
            downloadLinks = createDownloadLinks(dto.title),
            streamingServers = createStreamingServers(dto.title),
            cast = emptyList(),
            hasWatch = dto.hasWatch ?: true,
            hasDownload = dto.hasDownload ?: true,
            numericId = dto.id
        )
        // Registered under slug and numeric id; a later write under either key replaces this
        // entry.
        dynamicMovies[movie.id] = movie
        dynamicMovies[dto.id.toString()] = movie
        return movie
    }











    /**
     * Builds the detail result: the main movie with cast, links and reviews, the similar movies,
     * and a separate review list for display.
     */
    fun processMovieDetailResponse(response: MovieDetailResponse, isFromCache: Boolean = false): MovieDetailResult {
        val details = response.details
        val mappedMovie = mapMovieDetailsDto(details, response.reviews)
        // Each similar movie is registered in dynamicMovies through mapMovieListItemDto.
        val similar = response.similarMovies.map { mapMovieListItemDto(it) }
        // A missing initial takes the first character of the name upper-cased, defaulting to U; a
        // blank name shows as Cinema Fan.
        val mappedReviews = response.reviews.map { apiRev ->
            Review(
                id = "api-rev-${apiRev.id}",
                userName = apiRev.userName.ifBlank { "Cinema Fan" },
                userInitial = if (apiRev.userInitial.isNotBlank()) apiRev.userInitial else apiRev.userName.firstOrNull()?.toString()?.uppercase() ?: "U",
                date = formatReviewDate(apiRev.created),
                comment = apiRev.review
            )
        }

        // isFromCache is passed through unchanged for the screen to use.
        return MovieDetailResult(mappedMovie, similar, mappedReviews, isFromCache)
    }

    /**
     * Reads a cached detail without a network call, trying several forms of the requested id.
     */
    fun getCachedMovieDetailResult(context: Context? = appContext, slugOrId: String): MovieDetailResult? {
        val ctx = context ?: appContext ?: return null
        // Route prefixes are removed, so /movies/foo/ becomes foo.
        val cleanSlug = slugOrId.removePrefix("/movies/").removePrefix("movies/").trim('/')
        
        // Resolve the real slug from an already known movie
        val existingMovie = getMovie(cleanSlug) ?: getMovie(slugOrId)
        // A known movie's slug is the canonical cache key.
        val realSlug = existingMovie?.slug

        // Try reading from MovieDetailCacheManager with slugOrId, then realSlug, then the cleaned slug
        val response = MovieDetailCacheManager.getCachedMovieDetail(ctx, slugOrId, realSlug)
            ?: realSlug?.let { if (it.isNotBlank() && it != slugOrId) MovieDetailCacheManager.getCachedMovieDetail(ctx, it) else null }
            ?: (if (cleanSlug != slugOrId) MovieDetailCacheManager.getCachedMovieDetail(ctx, cleanSlug) else null)
            
        // Parsing registers the movie again in dynamicMovies; true marks the result as cached.
        return response?.let { processMovieDetailResponse(it, isFromCache = true) }
    }


    private const val TAG = "CinelixApi"


    /**
     * Fetch runs on IO; MovieDetailFetch builds the request with forceRefresh and the given
     * context.
     */
    suspend fun fetchMovieDetail(slugOrId: String, forceRefresh: Boolean = false, context: Context? = appContext): Result<MovieDetailResult> = withContext(Dispatchers.IO) {
        Log.d(TAG, "Fetching movie detail for: $slugOrId (forceRefresh=$forceRefresh)")
        // ETag request with cache fallback (MovieDetailFetch.kt).
        MovieDetailFetch(context, slugOrId, forceRefresh).fetch()
    }

    /**
     * Fetches streaming sources, routing by the movie's slug.
     */
    suspend fun fetchMovieWatch(slugOrId: String): Result<MovieWatchResponse> {
        return try {
            val movie = getMovie(slugOrId)
            // A known movie's slug is used; a blank slug or an unknown id falls back to the input.
            val routeSlug = movie?.slug?.ifBlank { slugOrId } ?: slugOrId
            // Strips m- and then movie-, so movie-42 and m-42 both become 42; a plain slug passes
            // through unchanged.
            val numericSlug = routeSlug.removePrefix("m-").removePrefix("movie-")
            val response = NetworkClient.apiService.getMovieWatch(numericSlug)
            Result.success(response)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to fetch movie watch streams: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Fetches download links by numeric movie id, resolving it through several fallbacks.
     */
    suspend fun fetchMovieDownloads(slugOrId: String): Result<MovieDownloadsResponse> {
        return try {
            val movie = getMovie(slugOrId)
            val mappedId = movie?.numericId
            // Order: the cached movie's non-zero numericId, then an all-digit input, then m-
            // followed by digits.
            val numericId = if (mappedId != null && mappedId != 0L) {
                mappedId.toString()
            } else if (slugOrId.all { it.isDigit() }) {
                slugOrId
            } else if (slugOrId.startsWith("m-") && slugOrId.removePrefix("m-").all { it.isDigit() }) {
                slugOrId.removePrefix("m-")
            } else {
                // Fall back to the movie detail to find the numeric id
                val detail = try {
                    // Last resort fetches the full detail, which may hit the network and also
                    // registers the movie; any failure counts as no detail.
                    fetchMovieDetail(slugOrId).getOrNull()
                } catch (e: Exception) {
                    null
                }
                val fromDetail = detail?.movie?.numericId
                if (fromDetail != null && fromDetail != 0L) {
                    fromDetail.toString()
                } else {
                    // With no numeric id found anywhere, the input minus an m- or movie- prefix is
                    // sent.
                    slugOrId.removePrefix("m-").removePrefix("movie-")
                }
            }
            val response = NetworkClient.apiService.getMovieDownloads(numericId)
            Result.success(response)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to fetch movie downloads: ${e.message}", e)
            Result.failure(e)
        }
    }

    /** Read season detail from the cache without a network call. */
    fun getCachedSeasonDetailResult(
        context: Context? = appContext,
        seriesSlugOrId: String,
        seasonNumber: Int
    ): SeasonDetailResult? {
        // No context means no cache, so null.
        val ctx = context ?: appContext ?: return null
        // Route prefixes are removed, so /series/foo/ becomes foo.
        val normalizedInput = seriesSlugOrId.removePrefix("/series/").removePrefix("series/").trim('/')
        val seriesFromCatalog = getSeries(normalizedInput) ?: getSeries(seriesSlugOrId)
        val catalogSlug = seriesFromCatalog?.slug

        // Three cache lookups in order: the raw input, passed together with the catalog slug; then
        // the catalog slug if it differs; then the normalized input if it differs.
        val raw = SeasonDetailCacheManager.getCachedSeasonDetail(ctx, seriesSlugOrId, seasonNumber, catalogSlug)
            ?: catalogSlug?.takeIf { it.isNotBlank() && it != seriesSlugOrId }
                ?.let { SeasonDetailCacheManager.getCachedSeasonDetail(ctx, it, seasonNumber) }
            ?: normalizedInput.takeIf { it != seriesSlugOrId }
                ?.let { SeasonDetailCacheManager.getCachedSeasonDetail(ctx, it, seasonNumber) }

        if (raw == null) {
            return null
        }
        // processSeasonDetailResponse re-registers the season and series in the dynamic maps; true
        // marks the result as cached.
        return processSeasonDetailResponse(raw, true)
    }

    suspend fun fetchSeasonDetail(seriesSlugOrId: String, seasonNumber: Int, forceRefresh: Boolean = false, context: Context? = appContext): Result<SeasonDetailResult> = withContext(Dispatchers.IO) {
        Log.d(TAG, "Fetching season detail for: $seriesSlugOrId S$seasonNumber (forceRefresh=$forceRefresh)")
        // The context-first extension in fetchSeasonDetail.kt: ETag request with "season-<n>" and cache fallback.
        fetchSeasonDetail(context, seriesSlugOrId, seasonNumber, forceRefresh)
    }


    /**
     * Fetch streaming sources for a season of a series.
     * Accepts a plain series slug or an id prefixed with "series-" or "s-".
     */
    suspend fun fetchSeasonWatch(seriesSlugOrId: String, seasonNumber: Int, episodeId: Long?): Result<SeasonWatchResponse> {
        // Fetches streaming sources for a season, routing by series slug and a season-<n> segment.
        return try {
            val seriesTitle = getSeries(seriesSlugOrId)
            var seriesSlug = seriesTitle?.slug ?: ""
            if (seriesSlug.isBlank()) {
                // Unknown ids lose a series- or s- prefix, so series-foo and s-foo both become
                // foo; anything else is sent unchanged.
                seriesSlug = if (seriesSlugOrId.startsWith("series-")) {
                    seriesSlugOrId.removePrefix("series-")
                } else if (seriesSlugOrId.startsWith("s-")) {
                    seriesSlugOrId.removePrefix("s-")
                } else {
                    seriesSlugOrId
                }
            }
            // The season is addressed as season-<number>, e.g. season-3.
            val seasonSlug = "season-$seasonNumber"
            // A null episodeId is passed through, leaving the episode choice to the server.
            val response = NetworkClient.apiService.getSeasonWatch(seriesSlug, seasonSlug, episodeId)
            Result.success(response)
        } catch (e: Exception) {
            Log.e("CinelixApi", "Failed to fetch season watch streams: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Fetch download links for a specific season
     */
    suspend fun fetchSeasonDownloads(
        seasonIdOrSlug: String,
        seriesSlugOrId: String? = null,
        seasonNumber: Int? = null
    ): Result<SeasonDownloadsResponse> {
        // Fetches season download links by numeric season id; an unresolvable id returns a failure
        // instead of calling the server.
        return try {
            // Resolve a numeric season id, from the dynamic registry when a slug is given.
            val numericId = if (seasonIdOrSlug.all { it.isDigit() }) {
                // An all-digit input is already the numeric id.
                seasonIdOrSlug
            } else {
                // Otherwise a season cached under that key, or one found by series and number,
                // supplies its numericId.
                val cached = dynamicSeasons[seasonIdOrSlug]
                    ?: if (seriesSlugOrId != null && seasonNumber != null) getSeason(seriesSlugOrId, seasonNumber) else null
                // When the slug is not cached and no series and number are given to look it up,
                // the call fails instead of requesting an unrelated season.
                cached?.numericId?.toString() ?: throw IllegalStateException("Season id not found for $seasonIdOrSlug")
            }
            // Only reached with a resolved id; the response is returned unchanged.
            val response = NetworkClient.apiService.getSeasonDownloads(numericId)
            Result.success(response)
        } catch (e: Exception) {
            Log.e("CinelixApi", "Failed to fetch season downloads: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Parses a [SeasonDetailResponse] DTO into our domain models,
     * registers the season and series in the repository dynamic caches,
     * and returns a fully populated [SeasonDetailResult].
     */
    fun processSeasonDetailResponse(response: SeasonDetailResponse, isFromCache: Boolean = false): SeasonDetailResult {
        // A response without a season throws IllegalStateException, so every caller has to be
        // ready for that exception.
        val dto = response.season ?: throw IllegalStateException("Season data missing in response")

        // The backdrop falls back to the poster when it is blank or contains None, then to an
        // empty string.
        val backdrop = dto.backdrop?.takeIf { it.isNotBlank() && !it.contains("None", ignoreCase = true) }
            ?: dto.poster ?: ""

        val languages = if (!dto.dubbedLanguages.isNullOrBlank()) {
            // Split on - and ,; the default here is English and Hindi, while the movie mappers
            // default to Original.
            dto.dubbedLanguages.split("-", ",").map { it.trim() }.filter { it.isNotBlank() }
        } else {
            // Used only when the season has no dubbed-language text.
            listOf("English", "Hindi")
        }

        // Season genres arrive as objects with their own slug, so no slug is derived from the
        // name.
        val genres = dto.genres.map { g ->
            Genre(id = "g-${g.slug}", name = g.name, slug = g.slug)
        }

        // Map cast
        val mappedCast = response.cast.map { c ->
            val cId = c.tmdbId?.takeIf { it > 0 }?.toString()
                ?: c.personId?.takeIf { it > 0 }?.toString()
                ?: c.id?.takeIf { it > 0 }?.toString()
                ?: c.name
            // The same id fills both id and tmdbId, preferring a positive tmdbId, then a positive
            // personId, then a positive id, then the name; tmdbId 0 with personId 55 gives 55.
            CastMember(id = cId, name = c.name, character = c.character, profilePath = c.profilePath ?: "", tmdbId = cId)
        }

        // Map reviews
        val mappedReviews = response.reviews.map { r ->
            Review(
                id = "api-rev-${r.id}",
                userName = r.userName?.takeIf { it.isNotBlank() } ?: "Series Enthusiast",
                userInitial = r.userInitial?.takeIf { it.isNotBlank() }
                    ?: r.userName?.firstOrNull()?.toString()?.uppercase() ?: "S",
                date = formatReviewDate(r.created),
                comment = r.review
            )
        }

        // Map episodes
        val mappedEpisodes = mapSeasonEpisodes(response.episodes, dto.name, backdrop)

        // Map adjacent available seasons
        val mappedAvailableSeasons = dto.availableSeasons.map { avail ->
            AvailableSeason(
                id = avail.id,
                seasonNumber = avail.seasonNumber,
                name = avail.name?.takeIf { it.isNotBlank() } ?: "Season ${avail.seasonNumber}",
                airDate = avail.airDate
            )
        }

        // Map similar seasons
        val mappedSimilarSeasons = response.similarSeasons.map { sim ->
            val simGenres = sim.genres.map { sgName ->
                val sgSlug = sgName.lowercase().replace("&", "").replace(" ", "-").replace("--", "-")
                // Similar seasons carry genre names only; slugs drop &, turn spaces into dashes
                // and collapse a double dash, so Sci-Fi & Fantasy becomes sci-fi-fantasy.
                Genre(id = "g-$sgSlug", name = sgName, slug = sgSlug)
            }
            // Similar seasons get ids in the <seriesSlug>-s<number> form but are not registered in
            // the dynamic maps.
            Season(
                id = "${sim.seriesSlug}-s${sim.seasonNumber}",
                numericId = sim.id,
                seriesId = sim.seriesSlug,
                seriesSlug = sim.seriesSlug,
                seriesTitle = sim.seriesTitle,
                seasonNumber = sim.seasonNumber,
                name = sim.name,
                year = sim.syear ?: 2026,
                posterPath = sim.poster ?: "",
                overview = "Stream ${sim.seriesTitle} online on Cinelix.",
                genres = simGenres,
                rating = sim.voteAverage ?: 8.0,
                backdropPath = sim.backdrop ?: ""
            )
        }

        // Map main season
        val seasonId = "${dto.seriesSlug}-s${dto.seasonNumber}"
        // The overview falls back from the season text to the series overview to a generated line;
        // the id uses the <seriesSlug>-s<number> form that getSeason builds.
        val mainSeason = Season(
            id = seasonId,
            numericId = dto.id,
            seriesId = dto.seriesSlug,
            seriesSlug = dto.seriesSlug,
            seriesTitle = dto.seriesTitle,
            seasonNumber = dto.seasonNumber,
            name = dto.name?.takeIf { it.isNotBlank() } ?: "Season ${dto.seasonNumber}",
            year = dto.syear ?: 2026,
            posterPath = dto.poster ?: "",
            overview = dto.overview?.takeIf { it.isNotBlank() } ?: dto.seriesOverview ?: "Stream ${dto.seriesTitle} online on Cinelix.",
            dubbedLanguages = languages,
            episodes = mappedEpisodes,
            cast = mappedCast,
            reviews = mappedReviews,
            genres = genres,
            rating = dto.voteAverage ?: 7.5,
            backdropPath = backdrop,
            seriesOverview = dto.seriesOverview ?: "",
            availableSeasons = mappedAvailableSeasons,
            hasWatchLinks = response.hasWatchLinks,
            hasDownloadLinks = response.hasDownloadLinks
        )

        // Build parent series mapping
        val series = Series(
            id = dto.seriesSlug,
            slug = dto.seriesSlug,
            title = dto.seriesTitle,
            year = dto.syear ?: 2026,
            rating = dto.voteAverage ?: 7.5,
            voteCount = 450,
            overview = dto.seriesOverview ?: mainSeason.overview,
            posterPath = dto.poster ?: "",
            backdropPath = backdrop,
            genres = genres,
            seasons = listOf(mainSeason)
        )

        // Register in dynamic maps for any dependent loads
        dynamicSeasons[mainSeason.id] = mainSeason
        // Also registered by numeric id as text, so lookups by number find it.
        dynamicSeasons[mainSeason.numericId.toString()] = mainSeason
        dynamicSeasons["${mainSeason.seriesSlug}-s${mainSeason.seasonNumber}"] = mainSeason
        // The series stored here lists only this season, so it replaces any entry under the same
        // slug that held more seasons.
        dynamicSeries[series.id] = series
        dynamicSeries[series.slug] = series

        // The raw response travels with the result alongside the mapped parts.
        return SeasonDetailResult(
            season = mainSeason,
            series = series,
            episodes = mappedEpisodes,
            cast = mappedCast,
            similarSeasons = mappedSimilarSeasons,
            reviews = mappedReviews,
            availableSeasons = mappedAvailableSeasons,
            availableQualities = response.availableQualities,
            rawResponse = response,
            isFromCache = isFromCache
        )
    }

    /**
     * Returns true only for a parsable date strictly after the start of today in the device's time
     * zone; null, blank, placeholder words and unparsable text count as not upcoming, so such
     * episodes show as released.
     */
    fun isUpcomingAirDate(airDate: String?): Boolean {
        if (airDate.isNullOrBlank()) return false
        // Matched as whole words after trimming, in any casing.
        val placeholders = listOf("null", "none", "tba", "unassigned")
        val normalized = airDate.trim()
        if (placeholders.any { normalized.equals(it, ignoreCase = true) }) return false

        return try {
            // Keeps the first ten characters, so a timestamp of the form YYYY-MM-DDThh:mm:ss is
            // reduced to its date part.
            val dateStr = if (normalized.length >= 10) normalized.substring(0, 10) else normalized
            // Tried in order, and the first successful parse wins.
            val patterns = listOf("yyyy-MM-dd", "yyyy/MM/dd", "dd-MM-yyyy")
            var targetDate: Date? = null
            for (pattern in patterns) {
                try {
                    // A new formatter per attempt, since SimpleDateFormat instances are not
                    // thread-safe.
                    val sdf = SimpleDateFormat(pattern, Locale.US)
                    // Strict parsing rejects impossible values such as month 13 instead of rolling
                    // them over.
                    sdf.isLenient = false
                    targetDate = sdf.parse(dateStr)
                    if (targetDate != null) break
                } catch (_: Exception) {}
            }
            // No pattern matched, so the date counts as not upcoming.
            if (targetDate == null) return false

            // Midnight at the start of today, local time.
            val today = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }.time
            // An air date of today parses to today's midnight, which is not after it, so today's
            // episodes count as released and tomorrow's as upcoming.
            targetDate.after(today)
        } catch (e: Exception) {
            // Any unexpected exception also counts as not upcoming.
            false
        }
    }


    /**
     * Builds a full Movie from a detail DTO, including cast, reviews and download links, and
     * registers it under four keys.
     */
    private fun mapMovieDetailsDto(dto: MovieDetailsDto, apiReviews: List<ApiReviewDto>): Movie {
        val cleanBackdrop = if (!dto.backdrop.isNullOrBlank() && !dto.backdrop.contains("None", ignoreCase = true)) {
            dto.backdrop
        } else {
            dto.poster ?: ""
        }

        val langList = if (!dto.dubbedLanguages.isNullOrBlank()) {
            dto.dubbedLanguages.split("-", ",").map { it.trim() }.filter { it.isNotBlank() }
        } else {
            listOf("Original")
        }

        // Without genres, two are picked from the id with the same formula as mapMovieListItemDto;
        // id 7 gives indexes 8 and 1.
        val mappedGenres = if (dto.genres.isNotEmpty()) {
            dto.genres.map { Genre("g-${it.slug}", it.name, it.slug) }
        } else {
            // Pick two fallback genres from the id, skipping the first ("all") entry
            listOf(
                allGenres[(dto.id.toInt().coerceAtLeast(0) % (allGenres.size - 1)) + 1],
                allGenres[((dto.id.toInt().coerceAtLeast(0) + 3) % (allGenres.size - 1)) + 1]
            ).distinctBy { it.slug }
        }

        // tmdbId and personId only count when positive.
        val mappedCast = dto.cast.map { apiCast ->
            // Prefer the TMDB id, then the person id, as the cast member's profile identifier
            val tmdbIdStr = if (apiCast.tmdbId != null && apiCast.tmdbId > 0L) {
                apiCast.tmdbId.toString()
            } else if (apiCast.personId != null && apiCast.personId > 0L) {
                apiCast.personId.toString()
            } else {
                null
            }
            // The card id falls back to the record id and then the name, and tmdbId falls back to
            // that card id; with tmdb and person ids absent and id 7, both become 7.
            val crewId = tmdbIdStr ?: apiCast.id?.takeIf { it > 0L }?.toString() ?: apiCast.name
            CastMember(
                id = crewId,
                name = apiCast.name,
                character = apiCast.character,
                profilePath = apiCast.profilePath ?: "",
                tmdbId = tmdbIdStr ?: crewId
            )
        }

        // A blank initial uses the name's first character upper-cased, defaulting to U.
        val mappedReviews = apiReviews.map { apiRev ->
            Review(
                id = "api-rev-${apiRev.id}",
                userName = apiRev.userName.ifBlank { "Cinema Fan" },
                userInitial = apiRev.userInitial.ifBlank { apiRev.userName.firstOrNull()?.uppercase() ?: "U" },
                date = formatReviewDate(apiRev.created),
                comment = apiRev.review
            )
        }

        // Each API quality becomes one link, and the size shown is chosen from the slug or name
        // text.
        val mappedDownloads = if (dto.downloadQualities.isNotEmpty()) {
            dto.downloadQualities.mapIndexed { index, apiDl ->
                val size = when {
                    // Checks run top-down: 4k gives 4.8 GB, then 1080 gives 2.1 GB, then 720 gives
                    // 950 MB; anything else, e.g. 480p, gives 450 MB.
                    apiDl.slug.contains("4k", true) || apiDl.name.contains("4k", true) -> "4.8 GB"
                    apiDl.slug.contains("1080", true) || apiDl.name.contains("1080", true) -> "2.1 GB"
                    apiDl.slug.contains("720", true) || apiDl.name.contains("720", true) -> "950 MB"
                    else -> "450 MB"
                }
                // The id uses the API id or the list index; server names are numbered from 1, and
                // every link carries the movie's parsed languages.
                DownloadLink(
                    id = "dl-${apiDl.id ?: index}",
                    serverName = "Cinelix Fast Server #${index + 1}",
                    quality = apiDl.name,
                    size = size,
                    languages = langList,
                    downloadUrl = "https://downloads.example/dl/${apiDl.slug}",
                    title = "${dto.title} (${apiDl.name} WEB-DL)"
                )
            }
        } else {
            // Without qualities, the four sample links are used.
            createDownloadLinks(dto.title)
        }

        // A blank slug becomes movie-<id>, used as both id and slug.
        val movieId = dto.slug.ifBlank { "movie-${dto.id}" }
        // Runtime prefers the formatted text, else <minutes> min with 120 as the default, so a
        // runtime of 95 gives 95 min.
        val movie = Movie(
            id = movieId,
            slug = movieId,
            title = dto.title,
            year = dto.year ?: 2026,
            rating = dto.voteAverage ?: 0.0,
            voteCount = dto.voteCount ?: 100,
            runtime = dto.formattedRuntime?.takeIf { it.isNotBlank() } ?: "${dto.runtime ?: 120} min",
            overview = dto.overview?.takeIf { it.isNotBlank() } ?: "Watch ${dto.title} (${dto.year ?: 2026}) online in Full HD on Cinelix.",
            posterPath = dto.poster ?: "",
            backdropPath = cleanBackdrop,
            genres = mappedGenres,
            dubbedLanguages = langList,
            cast = mappedCast,
            downloadLinks = mappedDownloads,
            streamingServers = createStreamingServers(dto.title),
            reviews = mappedReviews,
            hasWatch = dto.hasWatch ?: true,
            hasDownload = dto.hasDownload ?: true,
            numericId = dto.id
        )
        // Registered under slug, numeric id and m-<id>, so getMovie works with any of those forms.
        dynamicMovies[movie.id] = movie
        dynamicMovies[dto.id.toString()] = movie
        dynamicMovies["m-${dto.id}"] = movie
        dynamicMovies[movie.slug] = movie
        return movie
    }

    /**
     * Maps API episodes in the order given, filling blank names and overviews from the episode
     * number.
     */
    private fun mapSeasonEpisodes(
        episodes: List<SeasonEpisodeDto>,
        seasonName: String,
        cleanBackdrop: String
    ): List<Episode> {
        return episodes.map { ep ->
            val epStillUrl = ep.still
            val hasExplicitEpisodeStill = !epStillUrl.isNullOrBlank() &&
                !epStillUrl.contains("None", ignoreCase = true)
            // An episode's own still is used unless it is blank or contains None; otherwise the
            // season backdrop is shown.
            val seasonCleanBackdrop = if (hasExplicitEpisodeStill) epStillUrl!! else cleanBackdrop
            // isReleased is the inverse of isUpcomingAirDate, so a missing air date counts as
            // released.
            Episode(
                id = "ep-${ep.id}",
                episodeNumber = ep.episodeNumber,
                name = ep.name.ifBlank { "Episode ${ep.episodeNumber}" },
                runtime = ep.runtime ?: 0,
                stillPath = seasonCleanBackdrop,
                overview = ep.overview.ifBlank { "Episode ${ep.episodeNumber} of $seasonName" },
                hasWatchLinks = ep.hasWatchLinks,
                hasDownloadLinks = ep.hasDownloadLinks,
                airDate = ep.airDate,
                isReleased = !isUpcomingAirDate(ep.airDate)
            )
        }
    }

    /**
     * Null or blank gives Recent.
     */
    private fun formatReviewDate(raw: String?): String {
        if (raw.isNullOrBlank()) return "Recent"
        return try {
            // A value whose fifth and eighth characters are dashes keeps only its first ten
            // characters; any other text is shown unchanged.
            if (raw.length >= 10 && raw[4] == '-' && raw[7] == '-') {
                raw.substring(0, 10)
            } else {
                raw
            }
        } catch (_: Exception) {
            "Recent"
        }
    }

    /**
     * Returns the bundled genres followed by the genre names found on the seasons that are not
     * already present by slug; seasons tagged Drama and Mystery yield the bundled list plus
     * g-mystery.
     */
    internal fun extractSeasonGenres(seasons: List<Season>): List<Genre> {
        val fromApi = seasons
            .flatMap { it.genres.map { g -> g.name } }
            .filter { it.isNotBlank() }
            .distinct()
            .map {
                // Same slug rule as the season mappers: & removed, spaces to dashes, a double dash
                // collapsed.
                val norm = it.lowercase().replace("&", "", ignoreCase = false)
                    .replace(" ", "-").replace("--", "-")
                Genre("g-$norm", it, norm)
            }
            .filter { ag -> allGenres.none { it.slug.equals(ag.slug, ignoreCase = true) } }
        // The result always starts with the bundled list, so All stays first.
        return allGenres + fromApi
    }

    fun getSeasonsFlow(context: Context? = appContext, genre: String = "all"): Flow<List<Season>> {
        // Without any context this emits a single empty list, unlike getMoviesFlow, which emits
        // the bundled movies.
        val ctx = context ?: appContext ?: return flow { emit(emptyList()) }
        val normalizedGenre = if (genre.isBlank() || genre.equals("all", ignoreCase = true)) {
            "all"
        } else {
            genre.trim().lowercase()
        }
        // Normalized the same way as getMoviesFlow before querying the DAO.
        val seasonsByGenreFlow: Flow<List<SeasonEntity>> = AppDatabase.getDatabase(ctx).seasonDao()
            .getSeasonsByGenreFlow(normalizedGenre)
        return seasonsByGenreFlow
            .map { entities -> entities.map { it.toSeason() } }
            .flowOn(Dispatchers.IO)
    }

    /**
     * Syncs one page of seasons on IO through syncSeasonsPageFromApi.
     */
    suspend fun syncSeasonsPage(
        context: Context? = appContext,
        genre: String = "all",
        page: Int = 1
    ): Result<SeasonsPageSyncResult> = withContext(Dispatchers.IO) {
        // Network page with Room and page-cache fallback (CinelixRepositorySyncSeasonsPage.kt).
        syncSeasonsPageFromApi(context, genre, page)
    }



    /**
     * Same two-tier read as getCachedMoviesData: cached API pages first, then the database; errors
     * are logged and give null.
     */
    fun getCachedSeasonsData(context: android.content.Context?, genre: String): CachedSeasonsData? {
        val actualContext = context ?: appContext ?: return null
        val gSlug = if (genre.isBlank() || genre.equals("all", ignoreCase = true)) "all" else genre.trim().lowercase()

        try {
            // The page cache is queried with the raw genre; the database uses the normalized slug.
            val cachedPages = SeriesListCacheManager.getAllCachedPages(actualContext, genre)
            if (cachedPages.isNotEmpty()) {
                // Mapping also registers every season and its series in the dynamic maps; for
                // duplicates across pages the first is kept.
                val cachedSeasons = cachedPages.flatMap { it.second.results.map { item -> mapSeasonListItemDto(item) } }.distinctBy { it.id }

                val filteredSeasons = cachedSeasons
                try {
                    val db = com.example.data.local.AppDatabase.getDatabase(actualContext)
                    // Writes the cached items to the database tagged with the normalized genre;
                    // failures are ignored.
                    db.seasonDao().insertOrUpdateSeasonsBlocking(cachedPages.flatMap { it.second.results }.map { it.toSeasonEntity(gSlug) })
                } catch (_: Exception) {}

                val lastPageResponse = cachedPages.last().second
                val firstPageResponse = cachedPages.first().second
                // Genres are the bundled list plus any names found on these seasons.
                val derivedGenres = extractSeasonGenres(filteredSeasons)
                return CachedSeasonsData(
                    seasons = filteredSeasons,
                    genres = derivedGenres,
                    lastLoadedPage = cachedPages.last().first,
                    hasNext = !lastPageResponse.next.isNullOrBlank(),
                    totalCount = firstPageResponse.count ?: filteredSeasons.size
                )
            }

            // Database fallback when no cached pages exist.
            val cachedSeasons = com.example.data.local.AppDatabase.getDatabase(actualContext).seasonDao().getSeasonsByGenreBlocking(gSlug)
            if (cachedSeasons.isNotEmpty()) {
                val mapped = cachedSeasons.map { it.toSeason() }
                // Database-only data reports page 1 with hasNext false, while the movie path
                // reports true.
                return CachedSeasonsData(
                    seasons = mapped,
                    genres = extractSeasonGenres(mapped),
                    lastLoadedPage = 1,
                    hasNext = false,
                    totalCount = mapped.size
                )
            }
        } catch (e: Exception) {
            android.util.Log.w("CinelixApi", "Error in getCachedSeasonsData: ${e.message}")
        }
        return null
    }

    /**
     * Builds a flow whose body is seasonsPage1Flow, run on IO.
     */
    fun getSeasonsPage1Flow(
        context: android.content.Context? = appContext,
        genre: String = "all",
        forceRefresh: Boolean = false
    ): kotlinx.coroutines.flow.Flow<SeasonListFeedResult> = kotlinx.coroutines.flow.flow {
        // Cache first, then page 1 from the network with the stored ETag (CinelixRepositorySeasonsPage1Flow.kt).
        seasonsPage1Flow(context, genre, forceRefresh)
    }.flowOn(Dispatchers.IO)

    /**
     * The call inside resolves to the top-level function, not back to this member, because genre
     * and page arrive in the opposite order: (Context?, String, Int) cannot match this member's
     * (Context?, Int, String).
     */
    suspend fun fetchSeasonsPage(
        context: android.content.Context? = appContext,
        page: Int,
        genre: String = "all"
    ): Result<SeasonsPageResult> = withContext(Dispatchers.IO) {
        // The (context, genre, page) extension in FetchSeasonsPage.kt: cached page, else the network.
        fetchSeasonsPage(context, genre, page)
    }

    /**
     * A null genre means all; appContext is used as the context.
     */
    suspend fun fetchSeasonsList(page: Int = 1, genre: String? = null): Result<SeasonsPageResult> {
        return fetchSeasonsPage(appContext, page, genre ?: "all")
    }

    /**
     * Builds a Season from a list item, with six placeholder episodes, and merges it into the
     * cached series.
     */
    internal fun mapSeasonListItemDto(dto: SeasonListItemDto): Season {
        val dynamicBackdrop = if (dto.backdrop.isNullOrBlank() || dto.backdrop.contains("None", ignoreCase = true)) {
            dto.poster ?: ""
        } else {
            dto.backdrop
        }
        
        val dynamicLanguages = if (dto.dubbedLanguages.isNullOrBlank()) {
            listOf("Original")
        } else {
            dto.dubbedLanguages.split("-", ",").map { it.trim() }.filter { it.isNotBlank() }
        }

        // The slug rule collapses the double dash, so Action & Adventure becomes action-adventure.
        val mappedGenres = if (dto.genres.isNotEmpty()) {
            dto.genres.map { g ->
                val s = g.lowercase().replace("&", "").replace(" ", "-").replace("--", "-")
                com.example.data.model.Genre("g-$s", g, s)
            }
        } else {
            // Same id-based fallback as mapMovieListItemDto; the two indexes are three apart
            // modulo 10, so they never pick the same genre.
            val g1 = allGenres[(dto.id.toInt().coerceAtLeast(0) % (allGenres.size - 1)) + 1]
            val g2 = allGenres[((dto.id.toInt().coerceAtLeast(0) + 3) % (allGenres.size - 1)) + 1]
            listOf(g1, g2).distinctBy { it.slug }
        }

        // Without a series slug, series-<seriesId> is used, or series-<id> when seriesId is also
        // null.
        val effectiveSeriesSlug = dto.seriesSlug?.takeIf { it.isNotBlank() } ?: "series-${dto.seriesId ?: dto.id}"

        // Always six 45-minute episodes whatever the real count, with ids of the form
        // <seriesSlug>-s<season>-e<episode>.
        val dynamicEpisodes = (1..6).map { epNum ->
            Episode(
                id = "$effectiveSeriesSlug-s${dto.seasonNumber}-e$epNum",
                episodeNumber = epNum,
                name = "Episode $epNum",
                runtime = 45,
                stillPath = dynamicBackdrop,
                overview = "Episode $epNum of ${dto.seriesTitle} Season ${dto.seasonNumber}",
                downloadLinks = createDownloadLinks("${dto.seriesTitle} S${dto.seasonNumber}E$epNum"),
                streamingServers = createStreamingServers("${dto.seriesTitle} S${dto.seasonNumber}E$epNum")
            )
        }

        // Links and reviews are the sample ones; the id uses the getSeason key form.
        val dynamicSeason = Season(
            id = "$effectiveSeriesSlug-s${dto.seasonNumber}",
            seriesId = effectiveSeriesSlug,
            seriesTitle = dto.seriesTitle,
            seriesSlug = effectiveSeriesSlug,
            seasonNumber = dto.seasonNumber,
            name = dto.name?.takeIf { it.isNotBlank() } ?: "Season ${dto.seasonNumber}",
            year = dto.syear ?: 2026,
            posterPath = dto.poster ?: "",
            overview = dto.overview?.takeIf { it.isNotBlank() } ?: "Stream ${dto.seriesTitle} Season ${dto.seasonNumber} online on Cinelix.",
            dubbedLanguages = dynamicLanguages,
            episodes = dynamicEpisodes,
            batchDownloadLinks = createDownloadLinks("${dto.seriesTitle} Season ${dto.seasonNumber}"),
            reviews = defaultReviews,
            rating = dto.voteAverage ?: 0.0,
            genres = mappedGenres
        )

        // Merges into a cached series: the same season number is replaced and the list sorted, so
        // cached seasons 1 and 3 plus a new 2 give 1, 2, 3.
        val existingSeries = dynamicSeries[effectiveSeriesSlug]
        val updatedSeasons = if (existingSeries != null) {
            val filteredSeasons = existingSeries.seasons.filter { it.seasonNumber != dynamicSeason.seasonNumber }
            (filteredSeasons + dynamicSeason).sortedBy { it.seasonNumber }
        } else {
            listOf(dynamicSeason)
        }

        // The series takes its overview, poster and genres from this season.
        val synthesizedSeries = Series(
            id = effectiveSeriesSlug,
            slug = effectiveSeriesSlug,
            title = dto.seriesTitle,
            year = dto.syear ?: 2026,
            rating = dto.voteAverage ?: 7.5,
            voteCount = 200,
            overview = dynamicSeason.overview,
            posterPath = dto.poster ?: "",
            backdropPath = dynamicBackdrop,
            genres = mappedGenres,
            seasons = updatedSeasons
        )

        // Register the series and season under every key they may be looked up by
        dynamicSeries[effectiveSeriesSlug] = synthesizedSeries
        // A known seriesId also maps to the series.
        if (dto.seriesId != null) {
            dynamicSeries[dto.seriesId.toString()] = synthesizedSeries
        }
        // The item's own id maps to the series here and to the season in the season map.
        dynamicSeries[dto.id.toString()] = synthesizedSeries
        dynamicSeasons[dynamicSeason.id] = dynamicSeason
        dynamicSeasons[dto.id.toString()] = dynamicSeason
        dynamicSeasons["$effectiveSeriesSlug-s${dto.seasonNumber}"] = dynamicSeason

        return dynamicSeason
    }



    /**
     * Fetches the genre list from the API.
     * Falls back to `allGenres` (without the "all" entry) when the API returns no genres.
     */
    suspend fun fetchGenresList(): Result<List<Genre>> {
        // Fetches all genres, falling back to the bundled list without All when the server returns
        // none.
        return try {
            val dtoList = NetworkClient.apiService.getGenres().results
            // Each genre gets an icon from getGenreIconName.
            val mappedGenres = dtoList.map { dto ->
                Genre(
                    id = "g-${dto.slug}",
                    name = dto.name,
                    slug = dto.slug,
                    iconName = getGenreIconName(dto.slug)
                )
            }
            // Return mapped genres or the local fallback `allGenres`
            Result.success(if (mappedGenres.isEmpty()) allGenres.filter { it.slug != "all" } else mappedGenres)
        } catch (e: Exception) {
            Log.e("CinelixApi", "Failed to fetch genres list: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Fetches filtered, paginated movie and series items for a specific target genre slug.
     * Mapped items are also cached in the dynamic maps.
     */
    suspend fun fetchGenreDetail(
        slug: String,
        page: Int = 1,
        contentType: String? = null
    ): Result<GenreDetailPageResult> {
        // Fetches one page of a genre. The genre comes from the response, else the bundled list by
        // slug, else is built from the slug with each dash-separated word capitalized, so
        // science-fiction becomes Science Fiction.
        return try {
            // A blank filter or all is sent as no filter.
            val apiContentType = contentType?.takeIf { it.isNotBlank() && it != "all" }
            // Page 1 is requested without a page parameter.
            val response = NetworkClient.apiService.getGenreDetail(slug, if (page > 1) page else null, apiContentType)
            
            // Map Genre details
            val genre = response.genre?.let { dto ->
                Genre(
                    id = "g-${dto.slug}",
                    name = dto.name,
                    slug = dto.slug,
                    iconName = getGenreIconName(dto.slug)
                )
            } ?: allGenres.find { it.slug.equals(slug, ignoreCase = true) } ?: Genre(id = "g-$slug", name = slug.replace("-", " ").split(" ").joinToString(" ") { it.replaceFirstChar { c -> c.uppercase() } }, slug = slug)

            // Each item is mapped with this genre as its fallback and registered in the dynamic
            // maps.
            val mappedItems = response.results.map { dto ->
                mapGenreFeedItemDto(dto, genre)
            }
            // A non-blank next link means another page follows, and nextPage is then page + 1.
            val hasNext = !response.next.isNullOrBlank()
            val nextPage = if (hasNext) page + 1 else null
            
            // Missing totals fall back to counts over this page only.
            val totalResults = response.count ?: mappedItems.size
            val totalMovies = response.totalMovies ?: mappedItems.count { it is GenreMediaItem.MovieItem }
            val totalSeasons = response.totalSeasons ?: mappedItems.count { it is GenreMediaItem.SeasonItem }

            Result.success(
                GenreDetailPageResult(
                    genre = genre,
                    items = mappedItems,
                    totalCount = totalResults,
                    hasNext = hasNext,
                    nextPage = nextPage,
                    totalMovies = totalMovies,
                    totalSeasons = totalSeasons
                )
            )
        } catch (e: Exception) {
            Log.e("CinelixApi", "Failed to fetch genre detail for $slug: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Turns a genre feed item into a movie or season item and registers it.
     */
    private fun mapGenreFeedItemDto(dto: GenreFeedItemDto, currentGenre: Genre): GenreMediaItem {
        val cleanBackdrop = dto.backdrop?.takeIf { it.isNotBlank() && !it.contains("None", ignoreCase = true) } ?: dto.poster ?: ""
        val dubbedSplits = dto.dubbedLanguages?.takeIf { it.isNotBlank() }?.split("-", ",")?.map { it.trim() }?.filter { it.isNotBlank() }
        val languagesList = dubbedSplits ?: listOf("Original")

        // Items without genre names inherit the genre being browsed.
        val movieGenresList = if (dto.genres.isNotEmpty()) {
            dto.genres.map { name ->
                val slug = name.lowercase().replace("&", "").replace(" ", "-").replace("--", "-")
                Genre(id = "g-$slug", name = name, slug = slug)
            }
        } else {
            listOf(currentGenre)
        }

        // Only the type season, in any casing, is a season; every other type is treated as a
        // movie.
        if (dto.type.equals("season", ignoreCase = true)) {
            // A blank or missing series slug becomes series-<id>.
            val seriesSlug = dto.seriesSlug?.takeIf { it.isNotBlank() } ?: "series-${dto.id}"
            val sNum = dto.seasonNumber ?: 1
            // Defaults are season 1 and six episodes; the list holds exactly epCount entries and
            // is empty for 0.
            val epCount = dto.episodeCount ?: 6

            val episodes = (1..epCount).map { epIdx ->
                Episode(
                    id = "$seriesSlug-s$sNum-e$epIdx",
                    episodeNumber = epIdx,
                    name = "Episode $epIdx",
                    runtime = 45,
                    stillPath = cleanBackdrop,
                    overview = "Episode $epIdx of ${dto.title} ${dto.subTitle ?: "Season $sNum"}",
                    downloadLinks = createDownloadLinks("${dto.title} S${sNum}E${epIdx}"),
                    streamingServers = createStreamingServers("${dto.title} S${sNum}E${epIdx}")
                )
            }

            // The season's overview and name use the subtitle when present.
            val season = Season(
                id = "$seriesSlug-s$sNum",
                seriesId = seriesSlug,
                seriesTitle = dto.title,
                seriesSlug = seriesSlug,
                seasonNumber = sNum,
                name = dto.subTitle?.takeIf { it.isNotBlank() } ?: "Season $sNum",
                year = dto.year ?: 2026,
                posterPath = dto.poster ?: "",
                overview = "Stream ${dto.title} ${dto.subTitle ?: "Season $sNum"} online on Cinelix.",
                dubbedLanguages = languagesList,
                episodes = episodes,
                batchDownloadLinks = createDownloadLinks("${dto.title} ${dto.subTitle ?: "Season $sNum"}"),
                reviews = defaultReviews,
                genres = movieGenresList,
                rating = dto.rating ?: 0.0
            )

            // Index directly in series maps!
            val existingSeries = dynamicSeries[seriesSlug]
            // Same merge as mapSeasonListItemDto: replace the matching season number and sort.
            val updatedSeasons = if (existingSeries != null) {
                val list = existingSeries.seasons.filter { it.seasonNumber != season.seasonNumber }
                (list + season).sortedBy { it.seasonNumber }
            } else {
                listOf(season)
            }

            val s = Series(
                id = seriesSlug,
                slug = seriesSlug,
                title = dto.title,
                year = dto.year ?: 2026,
                rating = dto.rating ?: 7.5,
                voteCount = 200,
                overview = season.overview,
                posterPath = dto.poster ?: "",
                backdropPath = cleanBackdrop,
                genres = movieGenresList,
                seasons = updatedSeasons
            )

            // Series under its slug and the item id; season under its id, the item id and the
            // getSeason key, which here equals its id.
            dynamicSeries[seriesSlug] = s
            dynamicSeries[dto.id.toString()] = s
            dynamicSeasons[season.id] = season
            dynamicSeasons[dto.id.toString()] = season
            dynamicSeasons["$seriesSlug-s$sNum"] = season

            return GenreMediaItem.SeasonItem(season)
        } else {
            // Movie
            val seriesSlug = dto.slug?.takeIf { it.isNotBlank() } ?: "movie-${dto.id}"
            // Movies from this feed carry no numericId, so submitMovieReview and
            // fetchMovieDownloads cannot take a numeric id from this entry.
            val movie = Movie(
                id = seriesSlug,
                slug = seriesSlug,
                title = dto.title,
                year = dto.year ?: 2026,
                rating = dto.rating ?: 0.0,
                voteCount = 100,
                runtime = dto.runtime?.takeIf { it.isNotBlank() } ?: "2h",
                overview = "Watch ${dto.title} (${dto.year ?: 2026}) online in Full HD on Cinelix.",
                posterPath = dto.poster ?: "",
                backdropPath = cleanBackdrop,
                genres = movieGenresList,
                dubbedLanguages = languagesList,
                downloadLinks = createDownloadLinks(dto.title),
                streamingServers = createStreamingServers(dto.title),
                reviews = defaultReviews
            )

            // Registered under slug and item id.
            dynamicMovies[movie.id] = movie
            dynamicMovies[dto.id.toString()] = movie

            return GenreMediaItem.MovieItem(movie)
        }
    }


    /**
     * Maps a genre slug to an icon name; several slugs share one icon, and anything unlisted gets
     * clapperboard.
     */
    private fun getGenreIconName(slug: String): String {
        return when (slug) {
            "sci-fi", "science-fiction", "sci-fi-fantasy" -> "sparkles"
            "drama" -> "theater"
            "action" -> "flame"
            "comedy" -> "smile"
            "thriller" -> "skull"
            "romance" -> "heart"
            "animation" -> "palette"
            "documentary" -> "camera"
            "crime" -> "shield"
            "adventure", "action-adventure" -> "compass"
            "history", "war", "war-politics" -> "sword"
            "music" -> "music"
            "fantasy" -> "wand"
            "horror" -> "ghost"
            "family" -> "users"
            "western" -> "hat"
            else -> "clapperboard"
        }
    }

    /**
     * Fetches one page of networks and caches each one; only the first page has an offline
     * fallback.
     */
    suspend fun fetchNetworksList(page: Int = 1): Result<NetworkListPageResult> {
        return try {
            // Page 1 is requested without a page parameter.
            val response = NetworkClient.apiService.getNetworks(if (page > 1) page else null)
            val mappedNetworks = response.results.map { mapNetworkItemDto(it) }
            
            // Registered under slug and net-<slug>, so getNetwork and fetchNetworkDetail find them
            // either way.
            for (net in mappedNetworks) {
                dynamicNetworks[net.slug] = net
                dynamicNetworks[net.id] = net
            }
            
            // A non-blank next link means another page follows.
            val hasNextPage = !response.next.isNullOrBlank()
            val totalCount = response.count ?: mappedNetworks.size
            val nextPg = if (hasNextPage) page + 1 else null
            
            Result.success(NetworkListPageResult(mappedNetworks, totalCount, hasNextPage, nextPg))
        } catch (e: Exception) {
            Log.e("CinelixApi", "Failed to fetch networks list: ${e.message}", e)
            // The first page falls back to the bundled network list
            if (page == 1) {
                // A failed first page returns the bundled networks as one complete page; later
                // pages return the failure.
                Result.success(NetworkListPageResult(networks, networks.size, false, null))
            } else {
                Result.failure(e)
            }
        }
    }

    /**
     * Fetches one page of a network's movies and seasons, with a bundled-data fallback when
     * offline.
     */
    suspend fun fetchNetworkDetail(
        slug: String, 
        page: Int = 1, 
        contentType: String? = null
    ): Result<NetworkDetailPageResult> {
        // A net- prefix is removed, so net-foo and foo request the same network.
        val cleanSlug = slug.trim().removePrefix("net-")
        // A blank filter or all is sent as no filter.
        val typeFilter = contentType?.takeIf { it.isNotBlank() && it != "all" }
        
        return try {
            val response = NetworkClient.apiService.getNetworkDetail(
                cleanSlug,
                if (page > 1) page else null,
                typeFilter
            )
            
            // Resolution order: the response's own network, then cached networks by cleaned or raw
            // slug, then bundled ones by slug or id, then one built from the slug, so foo-bar
            // becomes Foo Bar with an empty logo.
            val network = response.network?.let { mapNetworkItemDto(it) } 
                ?: dynamicNetworks[cleanSlug] ?: dynamicNetworks[slug] ?: networks.find { it.slug.equals(cleanSlug, ignoreCase = true) || it.id.equals(slug, ignoreCase = true) } ?: Network(
                    id = "net-$cleanSlug",
                    slug = cleanSlug,
                    name = cleanSlug.replace("-", " ").split(" ").joinToString(" ") { word ->
                        word.replaceFirstChar { it.toString().uppercase(Locale.ROOT) }
                    },
                    logoPath = ""
                )
                
            // Whatever was resolved is cached for the offline fallback below.
            dynamicNetworks[network.slug] = network
            dynamicNetworks[network.id] = network
            
            val mediaItems = response.results.map { mapNetworkFeedItemDto(it, network) }
            val hasNextPage = !response.next.isNullOrBlank()
            val totalCount = response.count ?: mediaItems.size
            val nextPg = if (hasNextPage) page + 1 else null
            
            // Missing totals fall back to counts over this page.
            val movieCt = response.totalMovies ?: mediaItems.count { it is GenreMediaItem.MovieItem }
            val seasonCt = response.totalSeasons ?: mediaItems.count { it is GenreMediaItem.SeasonItem }
            
            Result.success(NetworkDetailPageResult(network, mediaItems, totalCount, hasNextPage, nextPg, movieCt, seasonCt))
        } catch (e: Exception) {
            Log.e("CinelixApi", "Failed to fetch network detail for $cleanSlug: ${e.message}", e)
            // Fall back to a known network and the locally available movies and seasons
            val local = dynamicNetworks[cleanSlug] ?: dynamicNetworks[slug] ?: getNetwork(cleanSlug) ?: getNetwork(slug)
            // Offline, a known network returns its bundled movies and seasons as one final page;
            // API-built items are not included.
            if (local != null) {
                val mappedMovies = getMoviesByNetwork(local.id).map { GenreMediaItem.MovieItem(it) }
                val mappedSeasons = getSeasonsByNetwork(local.id).map { GenreMediaItem.SeasonItem(it) }
                val allLocalMedia = mappedMovies + mappedSeasons
                // Total and per-type counts are the sizes of the local lists.
                return Result.success(NetworkDetailPageResult(local, allLocalMedia, allLocalMedia.size, false, null, mappedMovies.size, mappedSeasons.size))
            }
            Result.failure(e)
        }
    }

    /**
     * Maps a network DTO, building a logo URL and a net-<slug> id.
     */
    private fun mapNetworkItemDto(dto: NetworkItemDto): Network {
        val fallbackEndpoint = dto.logo
        val pathLogo = dto.logoPath
        val mappedLogoUrl = when {
            // A full logo value wins; otherwise a logo path gets the fixed w185 image base
            // prepended, and with neither the logo is empty.
            !fallbackEndpoint.isNullOrBlank() -> fallbackEndpoint
            !pathLogo.isNullOrBlank() -> "https://image.tmdb.org/t/p/w185$pathLogo"
            else -> ""
        }
        
        // The id is always net-<slug>, and a missing country defaults to US.
        return Network(
            id = "net-${dto.slug}",
            slug = dto.slug,
            name = dto.name.trim(),
            logoPath = mappedLogoUrl,
            originCountry = dto.originCountry ?: "US",
            tmdbId = dto.tmdbId,
            headquarters = dto.headquarters,
            homepage = dto.homepage
        )
    }




    /**
     * Maps a network feed item to a movie or season item and registers it in the dynamic caches.
     */
    private fun mapNetworkFeedItemDto(dto: NetworkFeedItemDto, network: Network): GenreMediaItem {
        // Maps a network feed item to a movie or season tagged with this network, and registers
        // it.
        val backdropStr = dto.backdrop?.takeIf { it.isNotBlank() && !it.contains("None", ignoreCase = true) } ?: (dto.poster ?: "")
        
        // Parse Dubbed Languages column
        val dubLangs = dto.dubbedLanguages?.takeIf { it.isNotBlank() }?.split("-", ",")?.map { it.trim() }?.filter { it.isNotBlank() } ?: listOf("Original")
        
        // Build genres with slugs from the supplied genre names
        val parsedGenres = if (dto.genres.isNotEmpty()) {
            // Same slug rule as the other feed mappers: & removed, spaces to dashes, a double dash
            // collapsed.
            dto.genres.map { gName ->
                val gSlug = gName.lowercase().replace("&", "").replace(" ", "-").replace("--", "-")
                Genre("g-$gSlug", gName, gSlug)
            }
        } else {
            // Items without genres get a single Action genre.
            listOf(Genre("g-action", "Action", "action"))
        }

        // Only the type season, in any casing, is a season.
        return if (dto.type.equals("season", ignoreCase = true)) {
            val slug = dto.seriesSlug?.takeIf { it.isNotBlank() } ?: "series-${dto.id}"
            val sNum = dto.seasonNumber ?: 1
            val epCount = dto.episodeCount ?: 6

            // Generate mock episodes based on the exact episode count
            val parsedEpisodes = (1..epCount).map { eIdx ->
                val epName = dto.subTitle ?: "Season $sNum"
                Episode(
                    id = "$slug-s$sNum-e$eIdx",
                    episodeNumber = eIdx,
                    name = "Episode $eIdx",
                    runtime = 45,
                    stillPath = backdropStr,
                    overview = "Episode $eIdx of ${dto.title} $epName",
                    downloadLinks = createDownloadLinks("${dto.title} S${sNum}E$eIdx"),
                    streamingServers = createStreamingServers("${dto.title} S${sNum}E$eIdx")
                )
            }

            // numericId prefers tmdbId over the item id, and the overview always names the
            // network.
            val seasonItem = Season(
                id = "$slug-s$sNum",
                seriesId = slug,
                seriesTitle = dto.title,
                seriesSlug = slug,
                seasonNumber = sNum,
                name = dto.subTitle?.takeIf { it.isNotBlank() } ?: "Season $sNum",
                year = dto.year ?: 2026,
                posterPath = dto.poster ?: "",
                overview = "Streaming exclusively on ${network.name}.",
                dubbedLanguages = dubLangs,
                episodes = parsedEpisodes,
                batchDownloadLinks = createDownloadLinks("${dto.title} ${dto.subTitle ?: "Season $sNum"}"),
                reviews = defaultReviews,
                networkId = network.id,
                genres = parsedGenres,
                rating = dto.rating ?: 0.0,
                numericId = dto.tmdbId ?: dto.id,
                backdropPath = backdropStr
            )
            
            // Merges into any cached series, replacing the same season number and sorting.
            val existingSeries = dynamicSeries[slug]
            val mergedSeasons = if (existingSeries != null) {
                val others = existingSeries.seasons.filter { it.seasonNumber != seasonItem.seasonNumber }
                (others + seasonItem).sortedBy { it.seasonNumber }
            } else {
                listOf(seasonItem)
            }

            val parentSeries = Series(
                id = slug,
                slug = slug,
                title = dto.title,
                year = dto.year ?: 2026,
                rating = dto.rating ?: 7.5,
                voteCount = 200,
                overview = seasonItem.overview,
                posterPath = dto.poster ?: "",
                backdropPath = backdropStr,
                genres = parsedGenres,
                seasons = mergedSeasons
            )
            // Same keys as the genre feed mapper.
            dynamicSeries[slug] = parentSeries
            dynamicSeries[dto.id.toString()] = parentSeries
            dynamicSeasons[seasonItem.id] = seasonItem
            dynamicSeasons[dto.id.toString()] = seasonItem
            dynamicSeasons[slug + "-s$sNum"] = seasonItem
            GenreMediaItem.SeasonItem(seasonItem)
        } else {
            val slug = dto.slug?.takeIf { it.isNotBlank() } ?: "movie-${dto.id}"
            // Movie numericId also prefers tmdbId over the item id.
            val movie = Movie(
                id = slug,
                slug = slug,
                title = dto.title,
                year = dto.year ?: 2026,
                rating = dto.rating ?: 0.0,
                voteCount = 100,
                runtime = dto.runtime?.takeIf { it.isNotBlank() } ?: "2h",
                overview = "Streaming exclusively on ${network.name}.",
                posterPath = dto.poster ?: "",
                backdropPath = backdropStr,
                genres = parsedGenres,
                dubbedLanguages = dubLangs,
                downloadLinks = createDownloadLinks(dto.title),
                streamingServers = createStreamingServers(dto.title),
                reviews = defaultReviews,
                networkId = network.id,
                numericId = dto.tmdbId ?: dto.id
            )
            // Registered under slug and item id.
            dynamicMovies[movie.id] = movie
            dynamicMovies[dto.id.toString()] = movie
            GenreMediaItem.MovieItem(movie)
        }
    }

    /**
     * Fetches a person's details using the stored ETag, falling back to cached or built-in data.
     */
    suspend fun fetchPersonDetail(personId: String, forceRefresh: Boolean = false): Result<Person> {
        // Requests the person with a conditional ETag unless forceRefresh is set, saves fresh
        // payloads, serves 304 from the cache, and on errors falls back to memory,
        // PersonDetailCacheManager or a built-in response for a few fixed ids. p- and c- prefixes
        // are stripped, so p-123 requests 123; a blank result becomes a fixed default id.
        val originalPersonId = personId
        
        // Strip the p-/c- prefixes to get the id sent to the API
        val numericMappedId = personId.trim().removePrefix("p-").removePrefix("c-")
            .takeIf { it.isNotBlank() } ?: "64295"

        // Without appContext nothing is read from or saved to PersonDetailCacheManager.
        val context = appContext

        return try {
            // Stored ETag for a conditional request
            val savedEtag = if (!forceRefresh && context != null) {
                // Skipped when forcing a refresh or without a context; the ETag is looked up under
                // the stripped id first, then the original id.
                PersonDetailCacheManager.getStoredEtag(context, numericMappedId) ?: PersonDetailCacheManager.getStoredEtag(context, originalPersonId)
            } else {
                null
            }

            // Stays null only when the request threw for one of the built-in ids.
            var responseObj: Response<ResponseBody>? = null
            try {
                // The saved ETag, when present, makes the request conditional.
                responseObj = NetworkClient.apiService.getPersonDetail(numericMappedId, savedEtag)
            } catch (networkErr: Exception) {
                android.util.Log.w("CinelixApi", "getPersonDetail API failed: ${networkErr.message}")
                // For ids other than the built-in ones the error is rethrown to the outer catch;
                // for those, execution continues with a null response.
                if (numericMappedId != "64295" && numericMappedId != "3385" && !numericMappedId.contains("alan", ignoreCase = true)) {
                    throw networkErr
                }
            }

            // Smart offline fallback sync
            if (responseObj == null) {
                // The built-in payload is mapped under the requested id, saved under both keys,
                // and its credits synced to the local database.
                val fallbackResponse = getAlanRitchsonFallback()
                val capturedPerson = PersonDetailCacheManager.mapToPerson(fallbackResponse, originalPersonId)
                if (context != null) {
                    PersonDetailCacheManager.savePersonDetail(context, originalPersonId, fallbackResponse)
                    PersonDetailCacheManager.savePersonDetail(context, numericMappedId, fallbackResponse)
                    PersonDetailCacheManager.syncPersonCreditsToLocalDatabase(context, fallbackResponse)
                }
                
                // Registered under record id, TMDB id, requested id and stripped id.
                dynamicPeople[capturedPerson.id] = capturedPerson
                dynamicPeople[capturedPerson.tmdbId] = capturedPerson
                dynamicPeople[originalPersonId] = capturedPerson
                dynamicPeople[numericMappedId] = capturedPerson
                return Result.success(capturedPerson)
            }

            val statusCode = responseObj.code()
            // The ETag from this response is stored with the payload and sent on the next request.
            val newEtag = responseObj.headers()["ETag"] ?: responseObj.headers()["etag"]

            // 304 means the stored copy is current: PersonDetailCacheManager by stripped then
            // original id, then getPerson, else failure.
            if (statusCode == 304) {
                android.util.Log.d("CinelixApi", "HTTP 304 Not Modified for person $numericMappedId. Showing from store database.")
                val cachedPerson = if (context != null) {
                    PersonDetailCacheManager.getCachedPerson(context, numericMappedId) ?: PersonDetailCacheManager.getCachedPerson(context, originalPersonId)
                } else {
                    null
                }
                if (cachedPerson != null) {
                    return Result.success(cachedPerson)
                }
                val tmdbInMemory = getPerson(originalPersonId) ?: getPerson(numericMappedId)
                if (tmdbInMemory != null) {
                    return Result.success(tmdbInMemory)
                }
                return Result.failure(Exception("HTTP 304 Not Modified but local cache missing"))
            } else if (responseObj.isSuccessful) {
                // The body is read once as text, so the same string can be parsed and stored.
                val contentStr = responseObj.body()?.string()
                if (!contentStr.isNullOrBlank()) {
                    // Moshi parses the saved text; a null result throws, and the catch below
                    // handles it.
                    val adapter: JsonAdapter<PersonDetailResponse> = NetworkClient.moshi.adapter(PersonDetailResponse::class.java)
                    val parsed = adapter.fromJson(contentStr)

                    if (parsed == null) {
                        throw IllegalStateException("Failed to parse PersonDetailResponse JSON")
                    }

                    // Saved only with a context, together with this response's ETag.
                    if (context != null) {
                        // Save successful server payload & ETag
                        PersonDetailCacheManager.savePersonDetail(context, originalPersonId, contentStr, newEtag)
                        // A second copy under the stripped id, so either id form finds it next
                        // time.
                        if (numericMappedId != originalPersonId) {
                            PersonDetailCacheManager.savePersonDetail(context, numericMappedId, contentStr, newEtag)
                        }
                        
                        // Sync credits to the local database
                        PersonDetailCacheManager.syncPersonCreditsToLocalDatabase(context, parsed)
                    }

                    // Mapping keeps the requested id as the reference id.
                    val mappedPerson = PersonDetailCacheManager.mapToPerson(parsed, originalPersonId)
                    
                    // Register active session objects for detail lookups
                    dynamicPeople[mappedPerson.id] = mappedPerson
                    // Registered under every id form a later lookup may use.
                    dynamicPeople[mappedPerson.tmdbId] = mappedPerson
                    dynamicPeople[originalPersonId] = mappedPerson
                    dynamicPeople[numericMappedId] = mappedPerson

                    return Result.success(mappedPerson)
                } else {
                    // A successful status with an empty body is a failure.
                    return Result.failure(IllegalStateException("HTTP 200 with empty body"))
                }
            } else {
                // Other statuses return a failure directly; the cached and built-in fallbacks in
                // the catch only run for thrown exceptions.
                return Result.failure(Exception("HTTP ${responseObj.code()} ${responseObj.message()}"))
            }
        } catch (e: Exception) {
            // Network errors and parse failures end up here.
            android.util.Log.e("CinelixApi", "Failed to fetch person detail: ${e.message}", e)
            // On errors/offline, check cached people
            val cached = getPerson(originalPersonId) ?: getPerson(numericMappedId)
            if (cached != null) {
                return Result.success(cached)
            }
            // Built-in fallback for the default person ids
            if (numericMappedId == "64295" || numericMappedId == "3385" || numericMappedId.contains("alan", ignoreCase = true)) {
                // Built-in ids with nothing cached get the fixed response, saved as in the offline
                // branch above.
                val fallbackResponse = getAlanRitchsonFallback()
                val capturedPerson = PersonDetailCacheManager.mapToPerson(fallbackResponse, originalPersonId)
                if (context != null) {
                    PersonDetailCacheManager.savePersonDetail(context, originalPersonId, fallbackResponse)
                    PersonDetailCacheManager.savePersonDetail(context, numericMappedId, fallbackResponse)
                    PersonDetailCacheManager.syncPersonCreditsToLocalDatabase(context, fallbackResponse)
                }
                
                dynamicPeople[originalPersonId] = capturedPerson
                dynamicPeople[capturedPerson.id] = capturedPerson
                dynamicPeople[capturedPerson.tmdbId] = capturedPerson
                return Result.success(capturedPerson)
            }
            // Any other id with nothing cached returns the original error.
            return Result.failure(e)
        }
    }

    /**
     * Converts JSON PersonDetailResponse to Cinelix Person Object.
     */
    private fun mapPersonDetailResponse(response: PersonDetailResponse, originalRequestedId: String): Person {
        return PersonDetailCacheManager.mapToPerson(response, originalRequestedId)
    }


    /**
     * Builds a fixed person response: a profile, eight acting credits and one Production
     * department with four credits, matching totalCredits of 12. fetchPersonDetail uses it for the
     * built-in ids when the network fails.
     */
    fun getAlanRitchsonFallback(): PersonDetailResponse {
        return PersonDetailResponse(
            profile = PersonProfileDto(
                3385,
                64295,
                "Alan Ritchson",
                "Alan Ritchson",
                "Acting",
                2,
                "Male",
                "https://image.tmdb.org/t/p/w500/92YNEEpCyugkTzPprJwZpvVtvuK.jpg",
                19.6,
                null,
                null,
                "",
                ""
            ),
            totalCredits = 12,
            actingCredits = ActingCreditsDto(
                count = 8,
                items = listOf(
                    PersonCreditItemDto(true, "Movie", 715, "Motor City", "Movie", "motor-city", null, null, "https://image.tmdb.org/t/p/w500/dx2dblJL3GAKcXXXPjC2FSaMTWW.jpg", 2026, "John Miller", 6.741, "/movies/motor-city/"),
                    PersonCreditItemDto(false, "TV Season", 240, "Neagley", "Season 1", null, "neagley", 1, "https://image.tmdb.org/t/p/w500/1m6CxPAuGv2oHc1ahERrcVWnk2J.jpg", 2026, "Jack Reacher", 1.0, "/series/neagley-season-1/"),
                    PersonCreditItemDto(true, "Movie", 1156, "Runner", "Movie", "runner", null, null, "https://image.tmdb.org/t/p/w500/yBKMAIj7clP42UkFejhGDBBoTpb.jpg", 2026, "Hank Malone", 8.269, "/movies/runner/"),
                    PersonCreditItemDto(false, "TV Season", 61, "Reacher", "Season 4", null, "reacher", 4, "https://image.tmdb.org/t/p/w500/f1VCQIG2iCyOookdgOzwtUpwWC0.jpg", 2026, "Jack Reacher", 3.2, "/series/reacher-season-4/"),
                    PersonCreditItemDto(false, "TV Season", 60, "Reacher", "Season 3", null, "reacher", 3, "https://image.tmdb.org/t/p/w500/31GlRQMiDunO8cl3NxTz34U64rf.jpg", 2025, "Jack Reacher", 7.2, "/series/reacher-season-3/"),
                    PersonCreditItemDto(true, "Movie", 855, "The Ministry of Ungentlemanly Warfare", "Movie", "the-ministry-of-ungentlemanly-warfare", null, null, "https://image.tmdb.org/t/p/w500/8aF0iAKH9MJMYAZdi0Slg77RYa2.jpg", 2024, "Anders Lassen - 'The Danish Hammer'", 6.998, "/movies/the-ministry-of-ungentlemanly-warfare/"),
                    PersonCreditItemDto(false, "TV Season", 59, "Reacher", "Season 2", null, "reacher", 2, "https://image.tmdb.org/t/p/w500/rQRe3ydBYGoyr1mgxUeGHVs2lw5.jpg", 2023, "Jack Reacher", 6.7, "/series/reacher-season-2/"),
                    PersonCreditItemDto(false, "TV Season", 58, "Reacher", "Season 1", null, "reacher", 1, "https://image.tmdb.org/t/p/w500/aylSycUpdCQzN7nRrPDL2EZwp5a.jpg", 2022, "Jack Reacher", 7.5, "/series/reacher-season-1/")
                )
            ),
            departmentCredits = listOf(
                DepartmentCreditsDto(
                    name = "Production",
                    count = 4,
                    items = listOf(
                        PersonCreditItemDto(true, "Movie", 715, "Motor City", "Movie", "motor-city", null, null, "https://image.tmdb.org/t/p/w500/dx2dblJL3GAKcXXXPjC2FSaMTWW.jpg", 2026, "Producer", 6.741, "/movies/motor-city/"),
                        PersonCreditItemDto(true, "Movie", 1156, "Runner", "Movie", "runner", null, null, "https://image.tmdb.org/t/p/w500/yBKMAIj7clP42UkFejhGDBBoTpb.jpg", 2026, "Producer", 8.269, "/movies/runner/"),
                        PersonCreditItemDto(false, "TV Season", 61, "Reacher", "Season 4", null, "reacher", 4, "https://image.tmdb.org/t/p/w500/f1VCQIG2iCyOookdgOzwtUpwWC0.jpg", 2026, "Executive Producer", 3.2, "/series/reacher-season-4/"),
                        PersonCreditItemDto(false, "TV Season", 60, "Reacher", "Season 3", null, "reacher", 3, "https://image.tmdb.org/t/p/w500/31GlRQMiDunO8cl3NxTz34U64rf.jpg", 2025, "Executive Producer", 7.2, "/series/reacher-season-3/")
                    )
                )
            )
        )
    }

    /**
     * Fetches trending search cards; failures are logged and returned.
     */
    suspend fun fetchSearchTrending(): Result<List<SearchCardItem>> {
        return try {
            val api = NetworkClient.getApiService()
            val response = api.getSearchTrending()
            // Each result goes through mapSearchItemDto, which also registers the movie or season.
            val mapped = response.results.map { mapSearchItemDto(it) }
            Result.success(mapped)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to fetch search trending: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Fetches one page of search suggestions, sending the device id and the session token when
     * present.
     */
    suspend fun fetchSearchSuggestions(query: String, page: Int = 1): Result<SearchPageResult> {
        return try {
            val trimmedQuery = query.trim()
            // An empty query returns an empty first page without a network call.
            if (trimmedQuery.isEmpty()) {
                return Result.success(SearchPageResult(emptyList(), 0, false, null))
            }

            // getFcmToken may start a background Firebase fetch; the value it returns is sent both
            // as a header and as a query parameter.
            val fcmToken = getFcmToken()
            val dynamicToken = _currentUser.value?.token
            val sessionToken = if (!dynamicToken.isNullOrBlank()) "Token $dynamicToken" else null
            // Only the first 15 characters of the token are logged.
            Log.d("CinelixSearch", "fetchSearchSuggestions(q='$trimmedQuery', page=$page, fcmToken=${fcmToken.take(15)}...)")

            val api = NetworkClient.getApiService()
            // Page 1 is requested without a page parameter.
            val pageParam = if (page > 1) page else null
            
            val response = try {
                api.getSearchSuggestions(
                    query = trimmedQuery,
                    page = pageParam,
                    fcmTokenHeader = fcmToken,
                    fcmTokenQuery = fcmToken,
                    authHeader = sessionToken
                )
            } catch (e: HttpException) {
                // A 401 with a session token retries once as guest; other errors go to the catch.
                if (e.code() == 401 && sessionToken != null) {
                    // Session rejected: retry as guest without the auth header
                    api.getSearchSuggestions(
                        query = trimmedQuery,
                        page = pageParam,
                        fcmTokenHeader = fcmToken,
                        fcmTokenQuery = fcmToken,
                        authHeader = null
                    )
                } else {
                    throw e
                }
            }
            // Mapping registers each result in the dynamic maps.
            val items = response.results.map { mapSearchItemDto(it) }
            val nextExists = !response.next.isNullOrBlank()
            
            // totalCount falls back to this page's size; nextPage is page + 1 only when a next
            // link exists.
            val mappedResult = SearchPageResult(
                results = items,
                totalCount = response.count ?: items.size,
                hasNext = nextExists,
                nextPage = if (nextExists) page + 1 else null
            )
            Result.success(mappedResult)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to fetch search suggestions for '$query': ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Reads a cached calendar without a network call; an exact match wins, and the last active
     * calendar is used only when no date was asked for.
     */
    fun getCachedCalendarData(
        context: Context? = appContext,
        category: String = "all",
        date: String? = null
    ): CalendarApiResponse? {
        val ctx = context ?: appContext ?: return null
        // Exact key for category and date, with no lastDate cursor.
        val cachedCalendar = CalendarCacheManager.getCachedCalendar(ctx, category, date, null)
        if (cachedCalendar == null) {
            // Only fall back to the active calendar when no specific date was requested
            if (!date.isNullOrBlank()) {
                // A specific date with no cached entry returns null rather than another day's
                // data.
                return null
            }
            // Without a date, the last active calendar cached for the category is used.
            return CalendarCacheManager.getCachedActiveCalendar(ctx, category)
        }
        return cachedCalendar
    }

    /**
     * Builds a flow whose body is collectActiveCalendar for these arguments.
     */
    fun getActiveCalendarFlow(
        context: Context? = appContext,
        category: String = "all",
        date: String? = null,
        forceRefresh: Boolean = false
    ): Flow<CalendarFeedResult> = flow {
        // Cached calendar first, then the network with the stored ETag (CinelixRepositoryActiveCalendarFlow.kt).
        collectActiveCalendar(context, category, date, forceRefresh)
    }



    // ==========================================
    // API Integrations (CalendarApi & Top10Api)
    // ==========================================

    suspend fun fetchHistoricalCalendar(category: String?, cursor: String?, date: String?, context: android.content.Context? = appContext): Result<com.example.data.api.CalendarApiResponse> {
        // The cursor is passed as lastDate, so historical paging shares fetchCalendar's cache keys
        // and ETags.
        return fetchCalendar(date = date, category = category, lastDate = cursor, context = context)
    }


    /**
     * Fetches one calendar segment keyed by category, date and lastDate, sending the stored ETag.
     * Fresh data is parsed, saved and returned; a 304 returns the cache; any failure falls back to
     * the cache when one exists.
     */
    suspend fun fetchCalendar(
        date: String? = null,
        category: String? = null,
        lastDate: String? = null,
        context: android.content.Context? = appContext
    ): Result<com.example.data.api.CalendarApiResponse> {
        val effectiveContext = context ?: appContext
        // Without a context there is no cache and no ETag, so the request is unconditional.
        val cachedCalendar = if (effectiveContext != null) {
            CalendarCacheManager.getCachedCalendar(effectiveContext, category, date, lastDate)
        } else {
            null
        }
        // A var because a newer ETag from the response replaces it before saving.
        var etag = if (effectiveContext != null) {
            CalendarCacheManager.getStoredEtag(effectiveContext, category, date, lastDate)
        } else {
            null
        }

        return try {
            // Blank or all is sent as no category; blank date and cursor are sent as null.
            val categoryParam = if (category.isNullOrBlank() || category.equals("all", ignoreCase = true)) null else category
            val dateParam = if (date.isNullOrBlank()) null else date
            val lastDateParam = if (lastDate.isNullOrBlank()) null else lastDate
            
            // Make dynamic API call (the category is sent in two parameters)
            val response = com.example.data.api.NetworkClient.apiService.getCalendar(
                etag,
                dateParam,
                categoryParam,
                categoryParam,
                lastDateParam
            )
            
            // A 304 with a cached copy returns it; a 304 without one is not isSuccessful (that
            // covers 2xx only), so it falls through to the failure below.
            if (response.code() == 304 && cachedCalendar != null) {
                android.util.Log.d("CinelixApi", "Calendar segment (cat=$category, date=$date, last=$lastDate) not modified (304). Using DB cache.")
                return Result.success(cachedCalendar)
            }
            
            if (response.isSuccessful) {
                // The body is read once, so the same text is parsed and saved.
                val rawStr = response.body()?.string() ?: ""
                val responseEtag = response.headers()["ETag"] ?: response.headers()["etag"]
                // Only a present header replaces the stored ETag.
                if (responseEtag != null) {
                    etag = responseEtag
                }
                
                if (rawStr.isNotBlank()) {
                    // An empty or unparsable body falls through to the cache fallback.
                    val parsed = com.example.data.api.NetworkClient.moshi.adapter(com.example.data.api.CalendarApiResponse::class.java).fromJson(rawStr)
                    if (parsed != null) {
                        // Save to DB cache
                        if (effectiveContext != null) {
                            // The raw text is saved with the ETag under the same three-part key
                            // that was read.
                            CalendarCacheManager.saveCalendar(
                                effectiveContext, category, date, lastDate, rawStr, etag
                            )
                            android.util.Log.d("CinelixApi", "Saved calendar segment to DB (cat=$category, date=$date, lastDate=$lastDate)")
                        }
                        return Result.success(parsed)
                    }
                }
            }
            
            // Fall back to the cached version, otherwise return failure
            if (cachedCalendar != null) {
                // Non-success responses still return cached data when it exists.
                Result.success(cachedCalendar)
            } else {
                // The failure names the HTTP status.
                Result.failure(Exception("Failed to fetch calendar: HTTP ${response.code()}"))
            }
        } catch (e: Exception) {
            android.util.Log.e("CinelixApi", "Failed to fetch calendar (date=$date, category=$category, lastDate=$lastDate): ${e.message}", e)
            // Exceptions also return cached data when it exists.
            if (cachedCalendar != null) {
                Result.success(cachedCalendar)
            } else {
                Result.failure(e)
            }
        }
    }

    /**
     * Fetches one page of Top 10 collections and caches each collection.
     */
    suspend fun fetchTop10List(page: Int = 1): Result<com.example.data.api.Top10ListResponse> {
        return try {
            // Page 1 is requested without a page parameter.
            val response = com.example.data.api.NetworkClient.apiService.getTop10List(
                page = if (page > 1) page else null
            )
            // Cache dynamic top collections
            response.results.forEach { dto ->
                val topCollection = dto.toTopCollection()
                // Registered under id, slug and numeric id for getTopCollection.
                dynamicTopCollections[topCollection.id] = topCollection
                dynamicTopCollections[topCollection.slug] = topCollection
                dynamicTopCollections[dto.id.toString()] = topCollection
            }
            Result.success(response)
        } catch (e: Exception) {
            android.util.Log.e("CinelixApi", "Failed to fetch top10 list (page=$page): ${e.message}", e)
            Result.failure(e)
        }
    }

    suspend fun fetchTop10Detail(slugOrId: String): Result<com.example.data.api.Top10DetailResponse> {
        return try {
            // A cached collection's slug is preferred; a blank or unknown one leaves the input.
            val targetSlug = getTopCollection(slugOrId)?.slug?.ifBlank { slugOrId } ?: slugOrId
            // Clean slug: strip leading/trailing slashes and prefix "top10/"
            val cleanSlug = targetSlug.trim('/').removePrefix("top10/")
            // The request uses the slug with outer slashes trimmed and a top10/ prefix removed, so
            // /top10/foo/ becomes foo.
            val response = com.example.data.api.NetworkClient.apiService.getTop10Detail(cleanSlug)
            
            // A returned collection replaces the cached one under all three keys.
            response.collection?.let { dto ->
                val collection = dto.toTopCollection()
                dynamicTopCollections[collection.id] = collection
                dynamicTopCollections[collection.slug] = collection
                dynamicTopCollections[dto.id.toString()] = collection
            }
            Result.success(response)
        } catch (e: Exception) {
            android.util.Log.e("CinelixApi", "Failed to fetch top10 detail for '$slugOrId': ${e.message}", e)
            Result.failure(e)
        }
    }


    
    /**
     * Builds a fixed sample calendar response, independent of the network and the cache.
     */
    fun getFallbackCalendarResponse(requestedDate: String?, requestedCategory: String?): CalendarApiResponse {
        // A blank requested date selects the fixed default day.
        val validated = if (requestedDate.isNullOrBlank()) "2026-10-19" else requestedDate
        
        // Seven fixed days; an entry is selected only when its date string equals the chosen date
        // exactly, so a date outside the strip selects none.
        val dateStrip = listOf(
            CalendarDateStripItem("2026-10-16", "Fri", 16, validated == "2026-10-16"),
            CalendarDateStripItem("2026-10-17", "Sat", 17, validated == "2026-10-17"),
            CalendarDateStripItem("2026-10-18", "Sun", 18, validated == "2026-10-18"),
            CalendarDateStripItem("2026-10-19", "Mon", 19, validated == "2026-10-19"),
            CalendarDateStripItem("2026-10-20", "Tue", 20, validated == "2026-10-20"),
            CalendarDateStripItem("2026-10-21", "Wed", 21, validated == "2026-10-21"),
            CalendarDateStripItem("2026-10-22", "Thu", 22, validated == "2026-10-22")
        )
        
        // Groups are listed newest first, and each count matches its item list: 1, 6, 6 and 10.
        val groupedReleases = listOf(
            CalendarGroupedRelease(
                dateStr = "2026-10-19",
                formattedDate = "Monday, October 19, 2026",
                count = 1,
                items = listOf(
                    CalendarItemDto(
                        type = "episode",
                        typeLabel = "New Episode",
                        title = "Rise and Fall S2",
                        subTitle = "Episode 24: TBD",
                        imageUrl = "https://image.tmdb.org/t/p/w500/oE2X7HuKpCJE5hCzTMPKdxJY5vW.jpg",
                        rating = 0.0,
                        time = "2026-10-19",
                        genres = listOf("Reality"),
                        url = "/series/rise-and-fall-season-2/",
                        isEpisode = true
                    )
                )
            ),
            CalendarGroupedRelease(
                dateStr = "2026-10-18",
                formattedDate = "Sunday, October 18, 2026",
                count = 6,
                items = listOf(
                    CalendarItemDto("episode", "New Episode", "A Love Other Than Yours S1", "Episode 10: Episode 10", "https://image.tmdb.org/t/p/w500/moUjiEzpJVNZc7hyNRBbLPt0CPX.jpg", 8.0, "2026-10-18", listOf("Drama", "Comedy"), "/series/a-love-other-than-yours-season-1/", true),
                    CalendarItemDto("episode", "New Episode", "Marshals S2", "Episode 3: Falling Sky", "https://image.tmdb.org/t/p/w500/yGJGwt7DdIWTUXuahLfhcH1gi7G.jpg", 7.944, "2026-10-18", listOf("Action & Adventure", "Drama"), "/series/marshals-season-2/", true),
                    CalendarItemDto("episode", "New Episode", "Family Full House with Rohit Sharma S1", "Episode 10: Neha Kakkar And Abhijeet Sawant Take The Spotlight", "https://image.tmdb.org/t/p/w500/6ZRwIgfJp5tEt6zSQcmJrHgB95Y.jpg", 7.0, "2026-10-18", listOf("Comedy"), "/series/family-full-house-with-rohit-sharma-season-1/", true),
                    CalendarItemDto("episode", "New Episode", "Rise and Fall S2", "Episode 23: Impact Players Ka Dhamaal", "https://image.tmdb.org/t/p/w500/wLsP8Aq1uCataZvK7JuT8wUWTGn.jpg", 0.0, "2026-10-18", listOf("Reality"), "/series/rise-and-fall-season-2/", true),
                    CalendarItemDto("episode", "New Episode", "Sa Re Ga Ma Pa 2026 S1", "Episode 10: Sa Re Ga Ma Pa 2026 - October 18, 2026", "https://image.tmdb.org/t/p/w500/hWkHrBA4teU7h2Qxwo9URrfDyyM.jpg", 0.0, "2026-10-18", emptyList(), "/series/sa-re-ga-ma-pa-2026-season-1/", true),
                    CalendarItemDto("episode", "New Episode", "Blue Box S1", "Episode 28: They're One and the Same", "https://image.tmdb.org/t/p/w500/y7awaFrsTC419Yp5bSOQVaOTK8z.jpg", 8.0, "2026-10-18", listOf("Drama", "Animation"), "/series/blue-box-season-1/", true)
                )
            ),
            CalendarGroupedRelease(
                dateStr = "2026-10-17",
                formattedDate = "Saturday, October 17, 2026",
                count = 6,
                items = listOf(
                    CalendarItemDto("episode", "New Episode", "A Love Other Than Yours S1", "Episode 9: Episode 9", "https://image.tmdb.org/t/p/w500/moUjiEzpJVNZc7hyNRBbLPt0CPX.jpg", 8.0, "2026-10-17", listOf("Drama", "Comedy"), "/series/a-love-other-than-yours-season-1/", true),
                    CalendarItemDto("episode", "New Episode", "The Great Indian Kapil Show S5", "Episode 4: Royally Funny - Saif Ali Khan and Kareena Kapoor Khan", "https://image.tmdb.org/t/p/w500/rK0Z9hMxpi0YYXMOnnkxtlk56L7.jpg", 7.1, "2026-10-17", listOf("Comedy", "Talk"), "/series/the-great-indian-kapil-show-season-5/", true),
                    CalendarItemDto("episode", "New Episode", "Family Full House with Rohit Sharma S1", "Episode 9: Mika And Shehnaaz Bring The Fun", "https://image.tmdb.org/t/p/w500/eup6OhEq60MskVfbUdk4lFLersM.jpg", 7.0, "2026-10-17", listOf("Comedy"), "/series/family-full-house-with-rohit-sharma-season-1/", true),
                    CalendarItemDto("episode", "New Episode", "Rise and Fall S2", "Episode 22: Bhundi Shakal Hai", "https://image.tmdb.org/t/p/w500/qhHkG4xOEQawFoGjxqCLAjQsod4.jpg", 0.0, "2026-10-17", listOf("Reality"), "/series/rise-and-fall-season-2/", true),
                    CalendarItemDto("episode", "New Episode", "Doctor X: Mafia in White S1", "Episode 4: Episode 4", "https://image.tmdb.org/t/p/w500/vCNYcpaJHHrEKTCtRtpRjlkBNRq.jpg", 6.0, "2026-10-17", listOf("Drama", "Crime"), "/series/doctor-x-mafia-in-white-season-1/", true),
                    CalendarItemDto("episode", "New Episode", "Sa Re Ga Ma Pa 2026 S1", "Episode 9: The Judges' Ratings Take a Twist", "https://image.tmdb.org/t/p/w500/2Ik91sFFtYoDgO3fIS5N46cXbNU.jpg", 0.0, "2026-10-17", emptyList(), "/series/sa-re-ga-ma-pa-2026-season-1/", true)
                )
            ),
            CalendarGroupedRelease(
                dateStr = "2026-10-16",
                formattedDate = "Friday, October 16, 2026",
                count = 10,
                items = listOf(
                    CalendarItemDto("movie", "New Movie", "Nayyi Navelli", "Movie Premiere (2026)", "https://image.tmdb.org/t/p/w500/aZEKuzGt7ObqoKjTM4kcMd0klYy.jpg", 0.0, "2026-10-16", listOf("Drama", "Comedy"), "/movies/nayyi-navelli/", false),
                    CalendarItemDto("movie", "New Movie", "Seriously Single Too", "Movie Premiere (2026)", "https://image.tmdb.org/t/p/w500/hbApG0WSwgtaK7hXTZpwZDstDaR.jpg", 0.5, "2026-10-16", listOf("Comedy", "Romance"), "/movies/seriously-single-too/", false),
                    CalendarItemDto("episode", "New Episode", "MobLand S2", "Episode 5: Episode 5", "https://image.tmdb.org/t/p/w500/tQqbbxBAdW2ql8vbOqMOJbtSQ7O.jpg", 8.35, "2026-10-16", listOf("Drama", "Crime"), "/series/mobland-season-2/", true),
                    CalendarItemDto("episode", "New Episode", "Overgeared S1", "Episode 3: Episode 3", "https://image.tmdb.org/t/p/w500/745xqHbiUWwO51TM60MXRCR4Onm.jpg", 0.0, "2026-10-16", listOf("Action & Adventure", "Sci-Fi & Fantasy"), "/series/overgeared-season-1/", true),
                    CalendarItemDto("episode", "New Episode", "Ali Baba aur 40 Bhoot S1", "Episode 21: Episode 21", "https://image.tmdb.org/t/p/w500/uDRHlrlXbIgwCnVRJr80VnBrgX7.jpg", 0.0, "2026-10-16", listOf("Comedy"), "/series/ali-baba-aur-40-bhoot-season-1/", true),
                    CalendarItemDto("episode", "New Episode", "Ali Baba aur 40 Bhoot S1", "Episode 22: Episode 22", "https://image.tmdb.org/t/p/w500/uDRHlrlXbIgwCnVRJr80VnBrgX7.jpg", 0.0, "2026-10-16", listOf("Comedy"), "/series/ali-baba-aur-40-bhoot-season-1/", true),
                    CalendarItemDto("episode", "New Episode", "Ali Baba aur 40 Bhoot S1", "Episode 23: Episode 23", "https://image.tmdb.org/t/p/w500/uDRHlrlXbIgwCnVRJr80VnBrgX7.jpg", 0.0, "2026-10-16", listOf("Comedy"), "/series/ali-baba-aur-40-bhoot-season-1/", true),
                    CalendarItemDto("episode", "New Episode", "Ali Baba aur 40 Bhoot S1", "Episode 24: Episode 24", "https://image.tmdb.org/t/p/w500/uDRHlrlXbIgwCnVRJr80VnBrgX7.jpg", 0.0, "2026-10-16", listOf("Comedy"), "/series/ali-baba-aur-40-bhoot-season-1/", true),
                    CalendarItemDto("episode", "New Episode", "Rise and Fall S2", "Episode 21: Spineless Ho Aap", "https://image.tmdb.org/t/p/w500/60ZoHBwVPgN6PoVFjD9DvP6qx32.jpg", 0.0, "2026-10-16", listOf("Reality"), "/series/rise-and-fall-season-2/", true),
                    CalendarItemDto("episode", "New Episode", "Doctor X: Mafia in White S1", "Episode 3: Episode 3", "https://image.tmdb.org/t/p/w500/hLK8IvLmYDUI4Tt8xQK30N21Tl5.jpg", 5.0, "2026-10-16", listOf("Drama", "Crime"), "/series/doctor-x-mafia-in-white-season-1/", true)
                )
            )
        )
        
        // prevDate, nextDate and lastDate are fixed and do not follow the requested date; hasMore
        // false ends paging, and the category is echoed or defaults to all.
        return CalendarApiResponse(
            activeDate = validated,
            hasActiveReleases = true,
            prevDate = "2026-10-18",
            nextDate = "2026-10-20",
            category = requestedCategory ?: "all",
            dateStrip = dateStrip,
            groupedReleases = groupedReleases,
            lastDate = "2026-10-16",
            hasMore = false
        )
    }



    // Turns a search result into a card item and registers the movie, or the season and its series,
    // that it describes in the dynamic caches.
    fun mapSearchItemDto(dto: SearchItemDto): SearchCardItem {
        // A blank backdrop or one containing None falls back to the poster.
        val backdropSource = if (dto.backdrop.isNullOrBlank() || dto.backdrop.contains("None", ignoreCase = true)) {
            dto.poster ?: ""
        } else {
            dto.backdrop
        }
        // Only the type season, in any casing, builds a season; everything else builds a movie.
        val isSeason = dto.type.equals("season", ignoreCase = true)

        var mappedMovie: Movie? = null
        var mappedSeason: Season? = null
        val resolvedTitle: String
        val mappedYear: Int? = dto.year

        if (isSeason) {
            // Season defaults are a series-<id> slug, season 1 and six episodes.
            val parentSlug = dto.seriesSlug?.takeIf { it.isNotBlank() } ?: "series-${dto.id}"
            val seasonNum = dto.seasonNumber ?: 1
            val epCount = dto.episodeCount ?: 6
            // One placeholder episode per count, titled from the series title when present.
            val generatedEps = (1..epCount).map { ep ->
                Episode(
                    id = "$parentSlug-s$seasonNum-e$ep",
                    episodeNumber = ep,
                    name = "Episode $ep",
                    runtime = 45,
                    stillPath = backdropSource,
                    overview = "Episode $ep of ${dto.seriesTitle ?: dto.title} Season $seasonNum",
                    downloadLinks = createDownloadLinks("${dto.seriesTitle ?: dto.title} S${seasonNum}E${ep}"),
                    streamingServers = createStreamingServers("${dto.seriesTitle ?: dto.title} S${seasonNum}E${ep}")
                )
            }

            // Search seasons always get Drama and Action, the name Season <n> and Original as
            // their language.
            val s = Season(
                id = "$parentSlug-s$seasonNum",
                seriesId = parentSlug,
                seriesTitle = dto.seriesTitle ?: dto.title,
                seriesSlug = parentSlug,
                seasonNumber = seasonNum,
                name = "Season $seasonNum",
                year = dto.year ?: 2026,
                posterPath = dto.poster ?: "",
                overview = dto.overview ?: "Stream ${dto.seriesTitle ?: dto.title} Season $seasonNum online on Cinelix.",
                dubbedLanguages = listOf("Original"),
                episodes = generatedEps,
                batchDownloadLinks = createDownloadLinks("${dto.seriesTitle ?: dto.title} Season $seasonNum"),
                reviews = defaultReviews,
                genres = listOf(genreDrama, genreAction),
                rating = dto.rating ?: 0.0
            )
            mappedSeason = s

            // Merges into any cached series, replacing the same season number and sorting.
            val existingSeries = dynamicSeries[parentSlug]
            val combinedSeasons = if (existingSeries != null) {
                val others = existingSeries.seasons.filter { it.seasonNumber != s.seasonNumber }
                (others + s).sortedBy { it.seasonNumber }
            } else {
                listOf(s)
            }

            val seriesEntry = Series(
                id = parentSlug,
                slug = parentSlug,
                title = dto.seriesTitle ?: dto.title,
                year = dto.year ?: 2026,
                rating = dto.rating ?: 7.5,
                voteCount = 200,
                overview = s.overview,
                posterPath = dto.poster ?: "",
                backdropPath = backdropSource,
                genres = listOf(genreDrama, genreAction),
                seasons = combinedSeasons
            )
            // Series and season are registered under the same keys as the feed mappers.
            dynamicSeries[parentSlug] = seriesEntry
            dynamicSeries["${dto.id}"] = seriesEntry
            
            dynamicSeasons[s.id] = s
            dynamicSeasons["${dto.id}"] = s
            dynamicSeasons["$parentSlug-s$seasonNum"] = s

            // A title already containing Season is kept; otherwise a series Show with season 2
            // becomes Show (Season 2), using the series title when present.
            resolvedTitle = if (dto.title.contains("Season", ignoreCase = true)) {
                dto.title
            } else {
                "${dto.seriesTitle ?: dto.title} (Season $seasonNum)"
            }
            // A positive year is appended in parentheses; displayTitle carries the result while
            // title keeps the raw value.
            val fullTitle = if ((dto.year ?: 0) > 0) "$resolvedTitle (${dto.year})" else resolvedTitle
            // The card id is <type>-<id>, e.g. season-7 for a season with id 7.
            return SearchCardItem(
                id = "${dto.type}-${dto.id}",
                type = dto.type,
                title = dto.title,
                displayTitle = fullTitle,
                year = mappedYear,
                posterUrl = dto.poster ?: "",
                overview = dto.overview ?: "",
                movie = mappedMovie,
                season = mappedSeason,
                seriesId = parentSlug,
                seasonNumber = seasonNum
            )
        } else {
            val slugValue = dto.slug?.takeIf { it.isNotBlank() } ?: "movie-${dto.id}"
            // Search movies always get Action and Drama and no numericId.
            val m = Movie(
                id = slugValue,
                slug = slugValue,
                title = dto.title,
                year = dto.year ?: 2026,
                rating = dto.rating ?: 0.0,
                voteCount = 100,
                runtime = dto.runtime?.takeIf { it.isNotBlank() } ?: "2h",
                overview = dto.overview ?: "Watch ${dto.title} (${dto.year ?: 2026}) online in Full HD on Cinelix.",
                posterPath = dto.poster ?: "",
                backdropPath = backdropSource,
                genres = listOf(genreAction, genreDrama),
                dubbedLanguages = listOf("Original"),
                downloadLinks = createDownloadLinks(dto.title),
                streamingServers = createStreamingServers(dto.title),
                reviews = defaultReviews
            )
            mappedMovie = m
            // Registered under slug and item id.
            dynamicMovies[slugValue] = m
            dynamicMovies["${dto.id}"] = m

            // The year is appended only when it is positive.
            val fullTitle = if ((dto.year ?: 0) > 0) "${dto.title} (${dto.year})" else dto.title
            return SearchCardItem(
                id = "${dto.type}-${dto.id}",
                type = dto.type,
                title = dto.title,
                displayTitle = fullTitle,
                year = dto.year,
                posterUrl = dto.poster ?: "",
                overview = dto.overview ?: "",
                movie = mappedMovie,
                season = mappedSeason,
                seriesId = null,
                seasonNumber = null
            )
        }
    }




    /**
     * Maps the home feed into hero banners, new movies, new seasons and top collections,
     * registering every item in the dynamic maps.
     */
    fun processHomeFeed(response: HomeFeedResponse): HomeFeedData {
        // Hero items become minimal movies or seasons, enough to route to their detail screens.
        val heroBanners = response.heroBanners.map { dto ->
            val isMovie = dto.type.equals("movie", ignoreCase = true)
            val rawBackdrop = dto.backdrop?.takeIf { it.isNotBlank() && !it.contains("None", ignoreCase = true) }
            val finalBackdrop = rawBackdrop ?: (dto.poster ?: "")

            // Hero genre slugs keep a double dash; an empty list defaults to Action and Drama.
            val genres = dto.genres.map {
                val slug = it.lowercase().replace("&", "").replace(" ", "-")
                Genre("g-$slug", it, slug)
            }.ifEmpty { listOf(genreAction, genreDrama) }

            // A type of movie, in any casing, is a movie; everything else is a season.
            if (isMovie) {
                // Only a null slug falls back to movie-<id>; a blank slug is kept as the id.
                val movieSlug = dto.slug ?: "movie-${dto.id}"
                // Hero movies carry a fixed year, runtime and overview, with no links, cast or
                // numericId.
                val movie = Movie(
                    id = movieSlug,
                    slug = movieSlug,
                    title = dto.title,
                    year = 2026,
                    rating = dto.rating ?: 0.0,
                    voteCount = 150,
                    runtime = "2h",
                    overview = "Watch ${dto.title} online in HD on Cinelix.",
                    posterPath = dto.poster ?: "",
                    backdropPath = finalBackdrop,
                    genres = genres
                )
                // Registered under slug and item id; a later write under the same key replaces the
                // entry.
                dynamicMovies[movie.id] = movie
                dynamicMovies[dto.id.toString()] = movie
                HeroBannerItem(
                    id = movie.id,
                    title = dto.title,
                    slug = movieSlug,
                    isMovie = true,
                    rating = dto.rating ?: 0.0,
                    backdropUrl = finalBackdrop,
                    posterUrl = dto.poster ?: "",
                    genres = genres,
                    rawMovie = movie
                )
            } else {
                // A null series slug becomes series-<id>.
                val series = dto.seriesSlug ?: "series-${dto.id}"
                val sNum = dto.seasonNumber ?: 1
                // The season id uses the getSeason key form.
                val seasonSlug = "$series-s$sNum"
                
                // The hero season has no episodes.
                val season = Season(
                    id = seasonSlug,
                    seriesId = series,
                    seriesTitle = dto.title,
                    seriesSlug = series,
                    seasonNumber = sNum,
                    name = "Season $sNum",
                    year = 2026,
                    posterPath = dto.poster ?: "",
                    overview = "Stream ${dto.title} Season $sNum online on Cinelix."
                )
                val s = Series(
                    id = series,
                    slug = series,
                    title = dto.title,
                    year = 2026,
                    rating = dto.rating ?: 0.0,
                    voteCount = 150,
                    overview = "Stream ${dto.title} online on Cinelix.",
                    posterPath = dto.poster ?: "",
                    backdropPath = finalBackdrop,
                    genres = genres,
                    seasons = listOf(season)
                )
                // The stored series lists only this season, and the season is registered under its
                // id only.
                dynamicSeries[series] = s
                dynamicSeries[dto.id.toString()] = s
                dynamicSeasons[season.id] = season
                HeroBannerItem(
                    id = season.id,
                    title = dto.title,
                    slug = series,
                    isMovie = false,
                    seriesSlug = series,
                    seasonNumber = sNum,
                    rating = dto.rating ?: 0.0,
                    backdropUrl = finalBackdrop,
                    posterUrl = dto.poster ?: "",
                    genres = genres,
                    rawSeason = season
                )
            }
        }

        // New movies are built with a fixed vote count, generated overview and sample links.
        val newMovies = response.newMovies.map { dto ->
            val rawBackdrop = dto.backdrop?.takeIf { it.isNotBlank() && !it.contains("None", ignoreCase = true) }
            val finalBackdrop = rawBackdrop ?: (dto.poster ?: "")

            val dubbedLangs = dto.dubbedLanguages?.takeIf { it.isNotBlank() }
            val languages = if (dubbedLangs != null) {
                dubbedLangs.split("-", ",").map { it.trim() }.filter { it.isNotBlank() }
            } else {
                listOf("Original")
            }

            // Here a blank slug also falls back to movie-<id>.
            val mSlug = dto.slug.takeIf { it.isNotBlank() } ?: "movie-${dto.id}"
            // These movies keep the numeric id, so review and download paths can use it.
            val movie = Movie(
                id = mSlug,
                slug = mSlug,
                title = dto.title,
                year = dto.year ?: 2026,
                rating = dto.voteAverage ?: 0.0,
                voteCount = 120,
                runtime = dto.formattedRuntime?.takeIf { it.isNotBlank() } ?: "2h",
                overview = "Watch ${dto.title} (${dto.year ?: 2026}) online in Full HD on Cinelix.",
                posterPath = dto.poster ?: "",
                backdropPath = finalBackdrop,
                genres = listOf(genreAction, genreDrama),
                dubbedLanguages = languages,
                downloadLinks = createDownloadLinks(dto.title),
                streamingServers = createStreamingServers(dto.title),
                cast = emptyList(),
                numericId = dto.id
            )
            dynamicMovies[movie.id] = movie
            dynamicMovies[dto.id.toString()] = movie
            movie
        }

        // New series entries are built as a season plus a one-season series.
        val newSeries = response.newSeries.map { dto ->
            val rawBackdrop = dto.backdrop?.takeIf { it.isNotBlank() && !it.contains("None", ignoreCase = true) }
            val finalBackdrop = rawBackdrop ?: (dto.poster ?: "")

            val dubbedLangs = dto.dubbedLanguages?.takeIf { it.isNotBlank() }
            val languages = if (dubbedLangs != null) {
                dubbedLangs.split("-", ",").map { it.trim() }.filter { it.isNotBlank() }
            } else {
                listOf("Original")
            }

            // A blank series slug becomes series-<id>.
            val sSlug = dto.seriesSlug.takeIf { it.isNotBlank() } ?: "series-${dto.id}"
            // Always six placeholder episodes.
            val episodes = (1..6).map { epNum ->
                val epId = "$sSlug-s${dto.seasonNumber}-e$epNum"
                Episode(
                    id = epId,
                    episodeNumber = epNum,
                    name = "Episode $epNum",
                    runtime = 45,
                    stillPath = finalBackdrop,
                    overview = "Episode $epNum of ${dto.seriesTitle} Season ${dto.seasonNumber}",
                    downloadLinks = createDownloadLinks("${dto.seriesTitle} S${dto.seasonNumber}E$epNum"),
                    streamingServers = createStreamingServers("${dto.seriesTitle} S${dto.seasonNumber}E$epNum")
                )
            }
            // A null name becomes Season <n>; the id uses the getSeason key form.
            val season = Season(
                id = "$sSlug-s${dto.seasonNumber}",
                seriesId = sSlug,
                seriesTitle = dto.seriesTitle,
                seriesSlug = sSlug,
                seasonNumber = dto.seasonNumber,
                name = dto.name ?: "Season ${dto.seasonNumber}",
                year = dto.syear ?: 2026,
                posterPath = dto.poster ?: "",
                overview = "Stream ${dto.seriesTitle} Season ${dto.seasonNumber} online on Cinelix.",
                dubbedLanguages = languages,
                episodes = episodes,
                batchDownloadLinks = createDownloadLinks("${dto.seriesTitle} Season ${dto.seasonNumber}"),
                reviews = defaultReviews
            )
            // The stored series lists only this season and replaces any entry under the same slug.
            dynamicSeries[sSlug] = Series(
                id = sSlug,
                slug = sSlug,
                title = dto.seriesTitle,
                year = dto.syear ?: 2026,
                rating = dto.voteAverage ?: 7.5,
                voteCount = 200,
                overview = "Stream ${dto.seriesTitle} online on Cinelix.",
                posterPath = dto.poster ?: "",
                backdropPath = finalBackdrop,
                genres = listOf(genreDrama, genreAction),
                seasons = listOf(season)
            )
            dynamicSeries[dto.seriesId?.toString() ?: ""] = dynamicSeries[sSlug]!!
            // The item id maps to the series as well as to the season.
            dynamicSeries[dto.id.toString()] = dynamicSeries[sSlug]!!
            // The season is registered under its id and the item id.
            dynamicSeasons[season.id] = season
            dynamicSeasons[dto.id.toString()] = season
            season
        }

        // Each featured collection is rebuilt from its items, which are registered as movies or
        // seasons.
        val topCollections = response.featuredTop10Collections.map { dto ->
            val items = dto.items.map { itemDto ->
                val rawBackdrop = itemDto.backdrop?.takeIf { it.isNotBlank() && !it.contains("None", ignoreCase = true) }
                val finalBackdrop = rawBackdrop ?: (itemDto.poster ?: "")

                // Only the type season, in any casing, is a season.
                if (itemDto.type.equals("season", ignoreCase = true)) {
                    // Season items in collections are always treated as season 1, with id
                    // <slug>-s1.
                    val sSlug = "${itemDto.slug}-s1"
                    val season = Season(
                        id = sSlug,
                        seriesId = itemDto.slug,
                        seriesTitle = itemDto.title,
                        seriesSlug = itemDto.slug,
                        seasonNumber = 1,
                        name = "Season 1",
                        year = itemDto.year ?: 2026,
                        posterPath = itemDto.poster ?: "",
                        overview = itemDto.overview ?: ""
                    )
                    // The stored series lists only that season.
                    dynamicSeries[itemDto.slug] = Series(
                        id = itemDto.slug,
                        slug = itemDto.slug,
                        title = itemDto.title,
                        year = itemDto.year ?: 2026,
                        rating = itemDto.rating ?: 8.0,
                        voteCount = 100,
                        overview = itemDto.overview ?: "",
                        posterPath = itemDto.poster ?: "",
                        backdropPath = finalBackdrop,
                        genres = listOf(genreAction),
                        seasons = listOf(season)
                    )
                    // Registered under its id only.
                    dynamicSeasons[season.id] = season
                    CollectionItem(
                        position = itemDto.position,
                        season = season
                    )
                } else {
                    // Collection movies carry a fixed runtime and no numericId.
                    val movie = Movie(
                        id = itemDto.slug,
                        slug = itemDto.slug,
                        title = itemDto.title,
                        year = itemDto.year ?: 2026,
                        rating = itemDto.rating ?: 0.0,
                        voteCount = 100,
                        runtime = "2h",
                        overview = itemDto.overview ?: "",
                        posterPath = itemDto.poster ?: "",
                        backdropPath = finalBackdrop,
                        genres = listOf(genreAction)
                    )
                    // Registered under slug and item id.
                    dynamicMovies[movie.id] = movie
                    dynamicMovies[itemDto.id.toString()] = movie
                    CollectionItem(
                        position = itemDto.position,
                        movie = movie
                    )
                }
            }

            // Collection id and slug are both the API slug; tags default to Top10 and Trending,
            // and the channel to Curated.
            val topCollection = TopCollection(
                id = dto.slug,
                slug = dto.slug,
                title = dto.title,
                channel = dto.channel?.name ?: "Curated",
                youtubeVideoId = dto.videoid ?: "",
                bannerThumbnail = dto.thumbnail ?: "",
                items = items,
                tags = if (dto.tags.isEmpty()) listOf("Top10", "Trending") else dto.tags
            )
            // Registered under slug and numeric id.
            dynamicTopCollections[topCollection.id] = topCollection
            dynamicTopCollections[dto.id.toString()] = topCollection
            topCollection
        }

        // The four lists are returned in feed order.
        return HomeFeedData(
            heroBanners = heroBanners,
            newMovies = newMovies,
            newSeries = newSeries,
            topCollections = topCollections
        )
    }


    /**
     * Fetches the site config; the log lines record the version fields and the update flag, and
     * any exception becomes a failure.
     */
    suspend fun fetchSiteConfig(): Result<SiteConfigResponse> = try {
        Log.d("CinelixUpdate", "Requesting GET /api/v1/config/ from: https://config-host.example/")
        // The response is returned unchanged.
        val response = NetworkClient.apiService.getSiteConfig()
        Log.d("CinelixUpdate", "GET /api/v1/config/ success: serverVersionCode=${response.appVersionCode}, serverVersionName=${response.appVersionName}, url=${response.apkDownloadUrl}, isForceUpdate=${response.isForceUpdate}")
        Result.success(response)
    } catch (error: Exception) {
        Log.e("CinelixUpdate", "Failed to fetch site config: ${error.message}", error)
        Result.failure(error)
    }

}
