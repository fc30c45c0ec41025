/*
 * Composes each watch screen against one BackendServer shared by the whole class and reads what
 * the screen's embedded WebView was last told to load. The WebView is found by a depth-first walk
 * down from the activity's decor view. Its last URL comes from Robolectric's WebView shadow, so
 * each check polls until the expected URL shows up or the wait times out. The repository is
 * initialised again before each test, while the server and the api.base.url property stay up from
 * the class setup.
 */
package com.example.ui

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.example.data.repository.CinelixRepository
import com.example.stubs.backend.BackendServer
import com.example.ui.screens.MovieWatchScreen
import com.example.ui.screens.SeasonWatchScreen
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Movie and season watch pages against the backend stand-in: what the embedded WebView loads. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class WatchScreensTest {
    /**
     * An activity-backed compose rule is needed because the tests reach the window's view tree
     * through compose.activity.
     */
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>()

    companion object {
        private lateinit var server: BackendServer

        // The server starts once per class, so its in-memory state is shared by every test in this
        // class.
        @BeforeClass @JvmStatic fun startBackend() {
            server = BackendServer.start()
            System.setProperty("api.base.url", server.baseUrl)
        }

        @AfterClass @JvmStatic fun stopBackend() = server.stop()
    }

    @Before fun setUp() = CinelixRepository.init(ApplicationProvider.getApplicationContext())

    /**
     * Returns the view itself if it is a WebView, else the first WebView found among its children,
     * depth first; null when the tree holds none.
     */
    private fun findWebView(v: View): WebView? =
        v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findWebView(g.getChildAt(it)) } }

    /**
     * Null while no WebView is in the tree or it has loaded nothing yet; otherwise the URL of its
     * most recent load.
     */
    private fun loadedUrl(): String? = findWebView(compose.activity.window.decorView)?.let { shadowOf(it).lastLoadedUrl }

    /**
     * A null URL counts as not yet loaded, so the predicate only ever sees a real URL.
     */
    private fun waitForUrl(expected: (String) -> Boolean) =
        compose.waitUntil(15_000) { loadedUrl()?.let(expected) == true }

    @Test fun moviePlayerLoadsSelectedStreamAndQualityTabLoadsAnother() {
        compose.setContent { MovieWatchScreen(movieId = "oppenheimer", onBackClick = {}, onTranscodeErrorNavigate = {}) }
        // Oppenheimer is movie 1; its first quality is 4k on the first server.
        waitForUrl { it == "${server.baseUrl}player/m1-4k-new/" }
        // The tab tap has to start a new load; the wait times out if the URL stays on the 4k
        // stream.
        compose.onNodeWithTag("watch_quality_720p").performClick()
        waitForUrl { it == "${server.baseUrl}player/m1-720p-new/" }
    }

    @Test fun movieWithoutStreamsOffersTheWayBackToItsDetail() {
        var detailOf: String? = null
        compose.setContent {
            MovieWatchScreen(movieId = "northern-signal", onBackClick = {}, onTranscodeErrorNavigate = { detailOf = it })
        }
        // The button comes up only after the screen has loaded, so the test polls for it instead
        // of asserting at once.
        compose.waitUntil(15_000) { compose.onAllNodes(androidx.compose.ui.test.hasTestTag("movie_watch_details_button")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithTag("movie_watch_details_button").performClick()
        // The callback must receive the same movie id the screen was opened with.
        assertEquals("northern-signal", detailOf)
    }

    @Test fun seasonWatchStartsAtTheRequestedEpisode() {
        // The expected URL comes from the repository's own response for episode 3 rather than
        // being written out; runBlocking lets the suspend fetch run outside a coroutine.
        val episode3 = runBlocking { CinelixRepository.fetchSeasonWatch("stranger-things", 1, null) }
            .getOrThrow().episodes.first { it.episodeNumber == 3 }
        compose.setContent {
            SeasonWatchScreen(
                seriesId = "stranger-things",
                seasonNumber = 1,
                initialEpisodeNumber = 3,
                onBackClick = {},
                onTranscodeErrorNavigate = { _, _ -> }
            )
        }
        // The screen should start on the first stream of the first quality group of the requested
        // episode.
        waitForUrl { it == episode3.streamsByQuality!!.values.first().first().streamUrl }
        // substring = true lets the title hold more than the episode label.
        compose.onNodeWithTag("season_watch_title").assertTextContains("E3", substring = true)
    }
}
