/*
 * Drives the repository singleton against a BackendServer started once per class, whose URL
 * reaches the app through the api.base.url system property. Each test re-initialises the
 * repository with the application context and ends in guest mode, so login state does not carry
 * over. Feed and detail tests check the cache-then-network emissions and ETag revalidation with
 * 304. The offline helper points the property at a refused port to exercise connection failures
 * and cache fallbacks.
 */
package com.example.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.example.data.api.NetworkClient
import com.example.data.model.CollectionItem
import com.example.data.model.Season
import com.example.data.repository.CinelixRepository
import com.example.data.repository.HomeFeedResult
import com.example.data.repository.MovieDetailCacheManager
import com.example.data.repository.MovieListFeedResult
import com.example.data.repository.SeasonDetailCacheManager
import com.example.data.repository.registerDeviceAndRecord
import com.example.stubs.backend.BackendServer
import com.example.utils.ErrorSanitizer
import com.example.utils.toUserFacingErrorMessage
import java.net.ServerSocket
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** CinelixRepository as the view models call it, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class RepositoryTest {
    companion object {
        private lateinit var server: BackendServer

        @BeforeClass @JvmStatic fun startBackend() {
            server = BackendServer.start()
            // Points the app's requests at this server for the whole class; stopBackend clears it
            // so later test classes do not aim at a stopped port.
            System.setProperty("api.base.url", server.baseUrl)
        }

        @AfterClass @JvmStatic fun stopBackend() {
            server.stop()
            System.clearProperty("api.base.url")
        }
    }

    /**
     * A getter, so each use asks ApplicationProvider for the current application rather than
     * keeping one across tests.
     */
    private val ctx: Context get() = ApplicationProvider.getApplicationContext()

    @Before fun setUp() = CinelixRepository.init(ctx)

    /**
     * Runs after every test, failed ones included, so a login in one test never leaves the next
     * one signed in.
     */
    @After fun guest() = CinelixRepository.setGuestMode()

    /**
     * Collects the value at key from each object of the array in order; optString does not throw
     * when an object lacks the key.
     */
    private fun JSONArray.strings(key: String) = (0 until length()).map { getJSONObject(it).optString(key) }

    /**
     * ServerSocket(0) takes a free ephemeral port and use closes it at once, so requests to that
     * port are refused. The finally restores the server URL even when block throws, and being
     * inline lets block call suspend functions inside runBlocking.
     */
    private inline fun <T> offline(block: () -> T): T {
        System.setProperty("api.base.url", "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/")
        try { return block() } finally { System.setProperty("api.base.url", server.baseUrl) }
    }

    /**
     * Polls every 100 ms up to 150 times, about 15 seconds, for work the repository finishes in
     * the background, then fails the test.
     */
    private fun waitUntil(condition: () -> Boolean) {
        repeat(150) { if (condition()) return; Thread.sleep(100) }
        fail("timed out")
    }

    @Test fun homeFeedMapsTheBackendFeedAndRevalidatesWith304() = runBlocking {
        // forceRefresh skips the cache, so the last emission must be a Success fetched from the
        // network.
        val fresh = CinelixRepository.getHomeFeedFlow(forceRefresh = true).toList().last() as HomeFeedResult.Success
        assertFalse(fresh.isFromCache)
        // Fetches the same feed raw through the API service with no ETag, giving JSON to compare
        // the mapped model against field by field.
        val json = JSONObject(NetworkClient.apiService.getHomeFeed(null).body()!!.string())
        val banners = json.getJSONArray("hero_banners")
        val data = fresh.data
        assertEquals(banners.strings("title"), data.heroBanners.map { it.title })
        // A banner's isMovie must be true exactly when its type is "movie"; any other type maps to
        // false.
        assertEquals(banners.strings("type").map { it == "movie" }, data.heroBanners.map { it.isMovie })
        assertEquals(json.getJSONArray("new_movies").strings("slug"), data.newMovies.map { it.slug })
        val series = json.getJSONArray("new_series")
        // New series compare as ordered pairs of series_slug and season_number.
        assertEquals((0 until series.length()).map { series.getJSONObject(it).let { s -> s.getString("series_slug") to s.getInt("season_number") } },
            data.newSeries.map { it.seriesSlug to it.seasonNumber })
        val top = json.getJSONArray("featured_top10_collections")
        assertEquals(top.strings("slug"), data.topCollections.map { it.slug })
        // Only the first collection's item count is compared.
        assertEquals(top.getJSONObject(0).getJSONArray("items").length(), data.topCollections[0].items.size)

        // Second load sends the stored ETag: cached feed first, then 304 keeps it.
        val again = CinelixRepository.getHomeFeedFlow().toList()
        // The flow must emit exactly these two values, compared with equals, so the cached copy
        // has to be equal to the freshly fetched feed.
        assertEquals(listOf(HomeFeedResult.Success(data, true), HomeFeedResult.NotModified(data)), again)
    }

    @Test fun moviesPageWithGenreFilterThenNextPage() = runBlocking {
        val drama = CinelixRepository.getMoviesPage1Flow(genre = "drama", forceRefresh = true).toList().last() as MovieListFeedResult.Success
        assertFalse(drama.isFromCache)
        assertEquals("drama", drama.data.selectedGenre)
        assertTrue(drama.data.movies.isNotEmpty())
        // Every movie must list the drama slug among its genres, proving the filter was applied
        // and not just echoed in selectedGenre.
        assertTrue(drama.data.movies.all { m -> m.genres.any { it.slug == "drama" } })
        // Filtered, the result fits on one page: no next page, and totalCount equals the number of
        // movies returned.
        assertFalse(drama.data.hasNext)
        assertEquals(drama.data.movies.size, drama.data.totalCount)
        // Page 1 again: the cache with its ETag, answered by 304.
        val cachedDrama = CinelixRepository.getMoviesPage1Flow(genre = "drama").toList()
        assertTrue((cachedDrama.first() as MovieListFeedResult.Success).isFromCache)
        // The NotModified emission carries the cached movies in the same order as the fresh page.
        assertEquals(drama.data.movies.map { it.slug }, (cachedDrama.last() as MovieListFeedResult.NotModified).data.movies.map { it.slug })

        val all = CinelixRepository.getMoviesPage1Flow(genre = "all", forceRefresh = true).toList().last() as MovieListFeedResult.Success
        // Unfiltered, the catalog spans two pages, so page 1 reports 2 as the next page.
        assertEquals(2, all.data.nextPage)
        // The first 20 slugs stand for page 1 in the overlap check and in the sum that must equal
        // totalCount.
        val page1 = all.data.movies.take(20).map { it.slug }
        // fetchMoviesPage returns a Result; getOrThrow turns a failure into a test failure
        // carrying its exception.
        val page2 = CinelixRepository.fetchMoviesPage(page = 2).getOrThrow()
        assertFalse(page2.hasNext)
        assertTrue(page2.movies.none { it.slug in page1 })
        assertEquals(all.data.totalCount, page1.size + page2.movies.size)
    }

    // Under Robolectric MovieDetailFetch/fetchSeasonDetail return a cached copy before any request,
    // so the second fetch is checked to come from the cache, and the stored ETag to give a 304.
    @Test fun movieAndSeasonDetailStoreEtagAndAreServedFromCache() = runBlocking {
        val movie = CinelixRepository.fetchMovieDetail("oppenheimer", forceRefresh = true).getOrThrow()
        assertFalse(movie.isFromCache)
        assertEquals("Oppenheimer", movie.movie.title)
        // The forced fetch must have stored an ETag for the slug; sending it straight through the
        // API service must give 304 without the repository.
        val movieEtag = MovieDetailCacheManager.getStoredEtag(ctx, "oppenheimer")!!
        assertEquals(304, NetworkClient.apiService.getMovieDetail("oppenheimer", movieEtag).code())
        val movieAgain = CinelixRepository.fetchMovieDetail("oppenheimer").getOrThrow()
        assertTrue(movieAgain.isFromCache)
        assertEquals(movie.movie.numericId, movieAgain.movie.numericId)

        val season = CinelixRepository.fetchSeasonDetail("stranger-things", 1, forceRefresh = true).getOrThrow()
        assertFalse(season.isFromCache)
        assertEquals(8, season.episodes.size)
        val seasonEtag = SeasonDetailCacheManager.getStoredEtag(ctx, "stranger-things", 1)!!
        assertEquals(304, NetworkClient.apiService.getSeasonDetail("stranger-things", "season-1", seasonEtag).code())
        val seasonAgain = CinelixRepository.fetchSeasonDetail("stranger-things", 1).getOrThrow()
        assertTrue(seasonAgain.isFromCache)
        assertEquals(season.episodes.map { it.name }, seasonAgain.episodes.map { it.name })
        // Offline, a season named in the identifier (number 0) still comes from the cache.
        val offlineSeason = offline { CinelixRepository.fetchSeasonDetail("stranger-things-season-1", 0, forceRefresh = true) }
        assertEquals(season.episodes.map { it.name }, offlineSeason.getOrThrow().episodes.map { it.name })
    }

    @Test fun seasonCollectionItemShowsTheSeasonsRating() {
        val season = Season(id = "s-1", seriesId = "x", seriesTitle = "X", seasonNumber = 1, name = "Season 1", year = 2024, rating = 8.5)
        // For an item holding a season, effectiveRating must equal that season's rating.
        assertEquals(8.5, CollectionItem(position = 1, season = season).effectiveRating, 0.0)
    }

    // As CinelixFirebaseMessagingService.onNewToken: cache the token, then register it (here while offline).
    @Test fun aPushTokenWhoseRegistrationFailedIsRegisteredOnTheNextSync() = runBlocking {
        // The preference file and key names are read directly, so renaming them in the repository
        // breaks this test.
        val devicePrefs = ctx.getSharedPreferences("cinelix_device_fcm_prefs", Context.MODE_PRIVATE)
        CinelixRepository.syncDeviceRegistration(ctx)
        // Sync runs in the background; this waits until it has recorded guest as the last synced
        // user.
        waitUntil { devicePrefs.getString("fcm_last_synced_user_id", null) == "guest" }
        offline {
            CinelixRepository.updateCachedFcmToken("token-after-outage")
            // Called while the port is refused, so this registration attempt fails; the next sync
            // must still send the cached token.
            registerDeviceAndRecord("token-after-outage", devicePrefs, "guest")
        }
        CinelixRepository.syncDeviceRegistration(ctx)
        // registeredDevices is read from the server, so this passes only once the token actually
        // reached it after the outage.
        waitUntil { "token-after-outage" in server.registeredDevices() }
    }

    @Test fun loginSavesTokenAndUserAndLogoutClearsThem() = runBlocking {
        val prefs = ctx.getSharedPreferences("cinelix_auth_prefs", Context.MODE_PRIVATE)
        // The email carries surrounding spaces and capitals, and login must still succeed.
        val user = CinelixRepository.login(" Alex.Stone@mail.example ", "cinelix123").getOrThrow()
        assertEquals("Alexander", user.firstName)
        assertTrue(user.token.isNotBlank())
        assertEquals(user, CinelixRepository.currentUser.value)
        // The token is persisted under auth_token in the auth preferences, not only held in
        // memory.
        assertEquals(user.token, prefs.getString("auth_token", null))
        assertFalse(CinelixRepository.isGuest())

        CinelixRepository.logout()
        assertNull(CinelixRepository.currentUser.value)
        // Logout removes the stored token as well as the in-memory user.
        assertNull(prefs.getString("auth_token", null))
        assertTrue(CinelixRepository.isGuest())
    }

    @Test fun failedCallsGiveSanitizedMessages() = runBlocking {
        val pending = CinelixRepository.login("pending.user@mail.example", "cinelix123")
        // A login for an unactivated account maps to the fixed activation message.
        assertEquals("Your account has not been activated. Please verify your email.", pending.exceptionOrNull()?.toUserFacingErrorMessage())
        val missing = CinelixRepository.fetchMovieDetail("no-such-movie").exceptionOrNull()
        // An unknown slug maps to the default not-found message.
        assertEquals(ErrorSanitizer.DEFAULT_NOT_FOUND_ERROR, missing.toUserFacingErrorMessage())
        // An unknown season asks for no other season's downloads.
        assertTrue(CinelixRepository.fetchSeasonDownloads("no-such-series-s1").isFailure)

        offline {
            // Offline, the last emission for horror must be an Error that maps to the default
            // connection message.
            val error = CinelixRepository.getMoviesPage1Flow(genre = "horror").toList().last() as MovieListFeedResult.Error
            assertEquals(ErrorSanitizer.DEFAULT_CONNECT_ERROR, error.error.toUserFacingErrorMessage())
            // Sending a contact message offline returns a failed Result.
            assertTrue(CinelixRepository.submitContactMessage("Ana", "ana@mail.example", "Hello", "Is anyone there?").isFailure)
        }
    }
}
