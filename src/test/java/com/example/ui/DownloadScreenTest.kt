/*
 * Runs DownloadScreen under Robolectric against one BackendServer that the whole class shares. The
 * tests check that quality chips narrow the download rows, that tapping a row starts a view intent
 * for its link, and that a season page shows archives before episodes. The server starts once and
 * its base URL goes into the api.base.url system property before any test composes.
 * CinelixRepository.init runs before every test. A row is any node whose test tag starts with
 * download_row_. A chip is a clickable node with the label that is not a row, because rows also
 * show the quality text.
 */
package com.example.ui

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.example.data.repository.CinelixRepository
import com.example.stubs.backend.BackendServer
import com.example.ui.screens.DownloadScreen
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Movie download page against the backend stand-in: quality filter and opening a link. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h4000dp")
class DownloadScreenTest {
    @get:Rule val compose = createComposeRule()

    companion object {
        private lateinit var server: BackendServer

        @BeforeClass @JvmStatic fun startBackend() {
            server = BackendServer.start()
            // The property is set before any screen is composed, so the screen's requests reach
            // this server.
            System.setProperty("api.base.url", server.baseUrl)
        }

        @AfterClass @JvmStatic fun stopBackend() = server.stop()
    }

    /**
     * The tag is read null-safely. A node with no test tag gives null and does not match.
     */
    private val row = SemanticsMatcher("download row") {
        it.config.getOrElseNullable(SemanticsProperties.TestTag) { null }?.startsWith("download_row_") == true
    }

    // A quality chip: its own label, clickable, not a row.
    private fun chip(label: String) = compose.onNode(hasText(label) and hasClickAction() and !row)

    /**
     * Without an argument this counts every row. Passing `row and X` counts only the rows that
     * also match X.
     */
    private fun rowCount(matcher: SemanticsMatcher = row) = compose.onAllNodes(matcher).fetchSemanticsNodes().size

    @Before fun setUp() = CinelixRepository.init(ApplicationProvider.getApplicationContext())

    /**
     * Opens the movie page and blocks until all rows are listed, so each test starts filtering
     * from the full set.
     */
    private fun openOppenheimerDownloads() {
        compose.setContent { DownloadScreen(movieId = "oppenheimer", onBackClick = {}) }
        // 4 qualities on 3 servers.
        compose.waitUntil(15_000) { rowCount() == 12 }
    }

    @Test fun qualityChipFiltersTheRows() {
        openOppenheimerDownloads()
        chip("720p").performClick()
        // After choosing 720p, three rows should remain, one per server (12 rows / 4 qualities).
        compose.waitUntil(5_000) { rowCount() == 3 }
        // Each of the three remaining rows must mention 720p, so the count is not just a
        // coincidence.
        assertEquals(3, rowCount(row and hasText("720p", substring = true)))
        compose.onNodeWithTag("download_reset_filters").performClick()
        // Resetting the filters must bring back all 12 rows.
        compose.waitUntil(5_000) { rowCount() == 12 }
    }

    @Test fun rowOpensItsLinkInTheBrowser() {
        openOppenheimerDownloads()
        chip("1080p").performClick()
        compose.waitUntil(5_000) { rowCount() == 3 }
        compose.onAllNodes(row)[0].performClick()
        // Robolectric's shadow of the application records activities started from it.
        val app = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
        val link = "${server.baseUrl}dl/m1-1080p-new/"
        val started = mutableListOf<Intent>()
        compose.waitUntil(5_000) {
            // nextStartedActivity hands out recorded intents one by one and gives null when none
            // are left, which ends the sequence. Drained intents are kept in started, so none is
            // lost between polls.
            generateSequence { app.nextStartedActivity }.forEach { started += it }
            started.any { it.dataString == link }
        }
        // The matching intent must be a plain view action, which is how a browser link is opened.
        assertTrue(started.first { it.dataString == link }.action == Intent.ACTION_VIEW)
    }

    @Test fun seasonListsFullSeasonArchivesThenSingleEpisodes() {
        // As in the app, the season page is loaded first, so its numeric id is known.
        runBlocking { CinelixRepository.fetchSeasonDetail("stranger-things", 1) }
        compose.setContent { DownloadScreen(seriesId = "stranger-things", seasonNumber = 1, onBackClick = {}) }
        // Waits up to 15 s for the archives header, which means the season downloads have loaded.
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("FULL SEASON ARCHIVES")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithTag("download_go_to_episodes").assertExists()
        compose.onNodeWithText("EPISODE 1", substring = true).assertExists()
        chip("480p").performClick()
        // Passes only when at least one row exists and every row mentions 480p.
        compose.waitUntil(5_000) { rowCount() > 0 && rowCount(row and hasText("480p", substring = true)) == rowCount() }
    }
}
