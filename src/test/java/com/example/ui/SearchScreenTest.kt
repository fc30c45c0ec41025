/*
 * Starts a new BackendServer and composes SearchScreen before each test, so each test types into a
 * fresh screen. Movie taps are collected in the opened list. One test types a partial title and
 * checks that the hit is shown and that tapping it reports exactly that movie. The other types a
 * query with no matches and waits for the empty state.
 */
package com.example.ui

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.example.data.model.Movie
import com.example.stubs.backend.BackendServer
import com.example.ui.screens.SearchScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Search against the backend stand-in: a hit is shown and its tap reported; no hit shows the empty state. */
@RunWith(RobolectricTestRunner::class)
class SearchScreenTest {
    @get:Rule val compose = createComposeRule()
    private lateinit var server: BackendServer
    /**
     * Records every movie passed to onNavigateToMovieDetail in order, so duplicate or extra
     * navigations would show in the assertion.
     */
    private val opened = mutableListOf<Movie>()

    @Before fun startBackend() {
        server = BackendServer.start()
        System.setProperty("api.base.url", server.baseUrl)
        // Content is set only after the URL property, so the screen's searches go to this server.
        compose.setContent {
            SearchScreen(onBackClick = {}, onNavigateToMovieDetail = { opened += it }, onNavigateToSeriesDetail = {}, onNavigateToSeasonDetail = {})
        }
    }

    @After fun stopBackend() = server.stop()

    private fun waitForText(text: String) =
        compose.waitUntil(15_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun searchShowsTitleAndTapReportsIt() {
        compose.onNodeWithTag("search_screen_input").performTextInput("oppenh")
        // onAllNodesWithText matches the whole text by default, so this waits for a node whose
        // text is exactly this string.
        waitForText("Found ")
        compose.onNodeWithText("Oppenheimer", substring = true).performClick()
        // Exactly one navigation must have happened, and it must be for the matching title.
        assertEquals(listOf("Oppenheimer"), opened.map { it.title })
    }

    @Test
    fun searchWithoutHitsShowsEmptyState() {
        compose.onNodeWithTag("search_screen_input").performTextInput("zzqxv")
        // The query matches nothing, so the screen must show its empty state text.
        waitForText("No Results Found")
    }
}
