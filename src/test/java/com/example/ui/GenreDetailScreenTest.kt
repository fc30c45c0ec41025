/*
 * Composes a small router: while the nullable slug is null it shows GenresScreen, and once a
 * tile's callback sets the slug it shows GenreDetailScreen for that slug. A new BackendServer
 * starts before each test, its URL is published via api.base.url, and it is stopped afterwards.
 * The test taps the drama tile and waits until both movie and season items are listed. It then
 * taps the season type chip and expects only season items to remain.
 */
package com.example.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.semantics.SemanticsProperties
import com.example.stubs.backend.BackendServer
import com.example.ui.screens.GenreDetailScreen
import com.example.ui.screens.GenresScreen
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A genre tile opens the genre detail (as the router does); its type chip filters the grid. */
@RunWith(RobolectricTestRunner::class)
class GenreDetailScreenTest {
    @get:Rule val compose = createComposeRule()
    private lateinit var server: BackendServer

    @Before fun startBackend() {
        server = BackendServer.start()
        System.setProperty("api.base.url", server.baseUrl)
    }

    @After fun stopBackend() = server.stop()

    /**
     * Matches any node whose test tag starts with the prefix. Nodes without a tag do not match.
     */
    private fun tagPrefix(prefix: String) = SemanticsMatcher("tag starts with $prefix") {
        it.config.getOrElseNullable(SemanticsProperties.TestTag) { null }?.startsWith(prefix) == true
    }

    /**
     * Searches the unmerged tree, so tagged items inside merged clickable containers are still
     * counted.
     */
    private fun count(prefix: String) = compose.onAllNodes(tagPrefix(prefix), useUnmergedTree = true).fetchSemanticsNodes().size

    @Test
    fun genreTileOpensDetailAndTypeChipFilters() {
        // Because this is snapshot state, setting it from the tile callback recomposes the content
        // and swaps the screens.
        var slug by mutableStateOf<String?>(null)
        compose.setContent {
            val s = slug
            if (s == null) GenresScreen(onNavigateToGenreDetail = { slug = it.slug }, onBackClick = {})
            else GenreDetailScreen(genreSlug = s, onBackClick = {}, onNavigateToMovieDetail = {}, onNavigateToSeasonDetail = {})
        }
        compose.waitUntil(15_000) { compose.onAllNodesWithTag("genre_tile_drama").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithTag("genre_tile_drama").performClick()

        // Both kinds must be present first, otherwise the later check that movies vanish would
        // prove nothing.
        compose.waitUntil(15_000) { count("genre_movie_") > 0 && count("genre_season_") > 0 }
        compose.onNodeWithTag("genre_type_season").performClick()
        // The season chip must remove every movie item but keep at least one season item.
        compose.waitUntil(15_000) { count("genre_movie_") == 0 && count("genre_season_") > 0 }
    }
}
