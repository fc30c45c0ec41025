/*
 * Renders the release calendar against a fresh BackendServer per test, whose today and catalog
 * give the dates the assertions expect. Date pills, release groups and movies are found by tags
 * built from ISO dates and slugs, each wait allowing up to 20 seconds. One test holds its own view
 * model to read its state after a chip click.
 */
package com.example.ui

import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.example.data.repository.CinelixRepository
import com.example.stubs.backend.BackendServer
import com.example.ui.screens.CalendarScreen
import com.example.ui.viewmodel.CalendarViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Release calendar against the backend stand-in: date pills, category chips and loading earlier days. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class CalendarScreenTest {
    @get:Rule val compose = createComposeRule()
    private lateinit var server: BackendServer

    @Before fun setUp() {
        server = BackendServer.start()
        System.setProperty("api.base.url", server.baseUrl)
        CinelixRepository.init(ApplicationProvider.getApplicationContext())
    }

    @After fun tearDown() {
        server.stop()
        System.clearProperty("api.base.url")
    }

    private fun waitForTag(tag: String) =
        compose.waitUntil(20_000) { compose.onAllNodes(hasTestTag(tag)).fetchSemanticsNodes().isNotEmpty() }

    @Test fun choosingAnotherDateShowsItsReleases() {
        // The data set premieres "northern-signal" three days after today, the strip's last pill.
        val today = server.today
        // LocalDate.toString gives the ISO yyyy-MM-dd form that the pill and group tags use.
        val later = today.plusDays(3).toString()
        var opened: String? = null
        compose.setContent {
            CalendarScreen(
                initialDate = "", initialCategory = "all",
                onNavigateToMovieDetail = { opened = it }, onNavigateToSeasonDetail = { _, _ -> }
            )
        }
        waitForTag("calendar_group_$today")
        // Before the later pill is chosen, its premiere must not be shown.
        compose.onNodeWithTag("calendar_movie_northern-signal").assertDoesNotExist()

        compose.onNodeWithTag("calendar_pill_$later").performClick()
        waitForTag("calendar_group_$later")
        // Clicking the movie reports its slug through onNavigateToMovieDetail.
        compose.onNodeWithTag("calendar_movie_northern-signal").performClick()
        assertEquals("northern-signal", opened)
    }

    @Test fun categoryChipKeepsTheChosenDate() {
        val later = server.today.plusDays(3).toString()
        // Created here and passed in, so its uiState can be read after the chip click.
        val vm = CalendarViewModel(ApplicationProvider.getApplicationContext())
        compose.setContent { CalendarScreen(onNavigateToMovieDetail = {}, onNavigateToSeasonDetail = { _, _ -> }, viewModel = vm) }
        waitForTag("calendar_pill_$later")
        compose.onNodeWithTag("calendar_pill_$later").performClick()
        waitForTag("calendar_group_$later")

        compose.onNodeWithTag("calendar_category_movies").performClick()
        compose.waitUntil(20_000) {
            // Idling the main looper inside the wait lets work queued on the main thread run
            // before uiState is read.
            shadowOf(Looper.getMainLooper()).idle()
            vm.uiState.value.let { it.selectedCategory == "movies" && !it.isLoading }
        }
        // Switching category must not reset the chosen date.
        assertEquals(later, vm.uiState.value.activeDate)
        compose.onNodeWithTag("calendar_movie_northern-signal").assertExists()
    }

    /**
     * On a 480dp tall screen the fifth day is off screen, so it has to be scrolled to.
     */
    @Test @Config(qualifiers = "w411dp-h480dp")
    fun scrollingToTheEarliestDayLoadsEarlierDays() {
        // A page holds 4 days with releases; the 5th latest comes from the "load earlier" call.
        val days = server.catalog.releases.map { it.date }.filter { it <= server.today }.distinct().sortedDescending()
        compose.setContent {
            CalendarScreen(onNavigateToMovieDetail = {}, onNavigateToSeasonDetail = { _, _ -> })
        }
        waitForTag("calendar_group_${days[0]}")
        compose.onNodeWithTag("calendar_group_${days[4]}").assertDoesNotExist()

        compose.waitUntil(20_000) {
            // The scroll is retried inside the wait: runCatching absorbs its failure while the
            // list has fewer than five items, until the earlier days arrive and the group exists.
            runCatching { compose.onNodeWithTag("calendar_releases").performScrollToIndex(4) }
            compose.onAllNodes(hasTestTag("calendar_group_${days[4]}")).fetchSemanticsNodes().isNotEmpty()
        }
    }
}
