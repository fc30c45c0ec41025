/*
 * Builds SeriesListViewModel itself, passes it to SeriesListScreen, and reads its uiState. Every
 * wait idles the main looper so view-model coroutines can run. After the first load it picks the
 * Crime genre chip and compares the listed series with those derived from the server's own
 * catalog. It then checks that the last card shows its season's year and that tapping it reports
 * that same Season. A new BackendServer starts for each test.
 */
package com.example.ui

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import com.example.data.model.Season
import com.example.stubs.backend.BackendServer
import com.example.ui.screens.SeriesListScreen
import com.example.ui.viewmodel.SeriesListViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Series list against the backend stand-in: a genre chip filters, a card shows its year and opens its season. */
@RunWith(RobolectricTestRunner::class)
class SeriesListScreenTest {
    @get:Rule val compose = createComposeRule()
    private lateinit var server: BackendServer

    @Before fun startBackend() {
        server = BackendServer.start()
        System.setProperty("api.base.url", server.baseUrl)
    }

    @After fun stopBackend() = server.stop()

    // viewModelScope runs on the main looper, which the compose clock alone does not drain.
    private fun waitFor(condition: () -> Boolean) =
        compose.waitUntil(15_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }

    @Test
    fun genreChipFiltersAndACardShowsItsYearAndOpensTheSeason() {
        val vm = SeriesListViewModel(ApplicationProvider.getApplicationContext())
        // Receives the Season from a card tap. It stays null if nothing navigates.
        var opened: Season? = null
        compose.setContent { SeriesListScreen(onNavigateToSeasonDetail = { opened = it }, onBackClick = {}, viewModel = vm) }
        // Waits for the first load to finish, so the chip row exists before it is used.
        waitFor { vm.uiState.value.seasons.isNotEmpty() && !vm.uiState.value.isLoading }

        // The chip row is the scrollable node with a horizontal scroll range, which separates it
        // from the vertical season grid.
        val chips = hasScrollToIndexAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange)
        compose.onNode(chips).performScrollToNode(hasText("Crime"))
        compose.onNodeWithText("Crime").performClick()
        waitFor { vm.uiState.value.selectedGenre == "crime" && !vm.uiState.value.isLoading }
        // The expected titles come from the server's catalog instead of a fixed list, so the test
        // follows the data set.
        val crimeSeries = server.catalog.series.filter { s -> s.genres.any { it.slug == "crime" } }.map { it.title }.toSet()
        val crime = vm.uiState.value.seasons
        // Sets are compared, so list order and several seasons of the same series do not matter.
        assertEquals(crimeSeries, crime.map { it.seriesTitle }.toSet())

        // The top-end badge holds the release year, as on the other season grids.
        val oldest = crime.last()
        // Finds the catalog season with the same series title and number, and uses its date's year
        // as the expected badge text.
        val year = server.catalog.seasons.first { it.series.title == oldest.seriesTitle && it.number == oldest.seasonNumber }.date.year
        // The card tag is built from the season id. The card's text must include the year before
        // it is clicked.
        compose.onNodeWithTag("season_card_${oldest.id}").assert(hasText(year.toString())).performClick()
        // The callback must receive a Season equal to the one in the view model's list.
        assertEquals(oldest, opened)
    }
}
