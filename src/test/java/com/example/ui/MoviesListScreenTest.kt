/*
 * Builds MoviesListViewModel itself and passes it to MoviesListScreen, so the test can read
 * uiState directly while driving the UI. It waits for the first page of 20 movies, then scrolls
 * the grid to its last item to trigger page two. It checks that the second page completes the
 * list, then taps the Horror genre chip and checks the filtered result. Every wait idles the main
 * looper on each poll so that view-model coroutines make progress. A new BackendServer is started
 * for each test.
 */
package com.example.ui

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import com.example.stubs.backend.BackendServer
import com.example.ui.screens.MoviesListScreen
import com.example.ui.viewmodel.MoviesListViewModel
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Movies list against the backend stand-in: page 2 on scrolling, a genre chip filters. */
@RunWith(RobolectricTestRunner::class)
class MoviesListScreenTest {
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
    fun scrollingLoadsPageTwoAndGenreChipFilters() {
        val vm = MoviesListViewModel(ApplicationProvider.getApplicationContext())
        compose.setContent { MoviesListScreen(onNavigateToMovieDetail = {}, onBackClick = {}, viewModel = vm) }

        // The stand-in pages 20 at a time and has a few more released movies than that.
        waitFor { vm.uiState.value.movies.size == 20 }
        // The grid is the scrollable node that contains movie cards. The card descendant separates
        // it from the chip row, which can also scroll to an index.
        val grid = hasScrollToIndexAction() and hasAnyDescendant(SemanticsMatcher("a movie card") {
            it.config.getOrElseNullable(SemanticsProperties.TestTag) { null }?.startsWith("movie_card_") == true
        })
        // Index 19 is the last item of the 20-item first page, so scrolling there should make the
        // view model load the next page.
        compose.onNode(grid).performScrollToIndex(19)
        // Waits for page 2 to be recorded and its load to finish, so the list is complete before
        // it is read.
        waitFor { vm.uiState.value.currentPage == 2 && !vm.uiState.value.isLoadingMore }
        val all = vm.uiState.value.movies
        // More than 20 movies with no further pages means the second page was the last one.
        assertTrue(all.size > 20 && !vm.uiState.value.hasMorePages)
        // The last loaded title must be reachable in the grid, so the appended items are really
        // shown.
        compose.onNode(grid).performScrollToNode(hasText(all.last().title))

        // The chip row is the scrollable node with a horizontal scroll range, which the vertical
        // grid does not have.
        val chips = hasScrollToIndexAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange)
        // The chip may be off screen, so the row is scrolled to it before the click.
        compose.onNode(chips).performScrollToNode(hasText("Horror"))
        compose.onNodeWithText("Horror").performClick()
        waitFor { vm.uiState.value.selectedGenre == "horror" && !vm.uiState.value.isLoading }
        val horror = vm.uiState.value.movies
        // A filtered result shorter than 20 means the filter actually narrowed the first page.
        assertTrue(horror.isNotEmpty() && horror.size < 20)
        // Every returned movie must carry the horror genre slug.
        assertTrue(horror.all { m -> m.genres.any { it.slug == "horror" } })
        compose.onNodeWithText(horror.first().title).assertExists()
    }
}
