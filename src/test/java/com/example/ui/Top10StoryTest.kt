/*
 * Drives the Top 10 list and story screens in one composition, which shows the list while story is
 * null and the story once the list's navigation callback sets it. Each test runs against its own
 * local BackendServer. The test follows one collection from a list tap into its story, then
 * presses and taps on the story surface. It checks which title is shown and which watch targets
 * the open button reports, in order.
 */
package com.example.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import com.example.data.repository.CinelixRepository
import com.example.stubs.backend.BackendServer
import com.example.ui.screens.Top10ListScreen
import com.example.ui.screens.Top10StoryScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Top-10 list → story viewer against the backend stand-in, as the router joins them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h900dp")
class Top10StoryTest {
    @get:Rule val compose = createComposeRule()
    private lateinit var server: BackendServer

    /**
     * Each test gets a fresh server on a free port, so in-memory server state never carries from
     * one test to the next; the base URL is put into api.base.url before CinelixRepository.init is
     * called.
     */
    @Before fun setUp() {
        server = BackendServer.start()
        System.setProperty("api.base.url", server.baseUrl)
        CinelixRepository.init(ApplicationProvider.getApplicationContext())
    }

    @After fun tearDown() {
        server.stop()
        // Clearing the property after stop keeps a later test from seeing the URL of a server that
        // is no longer listening.
        System.clearProperty("api.base.url")
    }

    /**
     * Polls for up to 20 seconds until a node with the tag exists; onAllNodes gives an empty list
     * while data is still loading, where a single-node lookup would fail at once.
     */
    private fun waitForTag(tag: String) =
        compose.waitUntil(20_000) { compose.onAllNodes(hasTestTag(tag)).fetchSemanticsNodes().isNotEmpty() }

    @Test fun listOpensStoryAndStoryItemOpensTitle() {
        // "Top 10 on Netflix This Week": #1 Inception, #2 Stranger Things season 4.
        val netflix = server.catalog.top10.first { it.slug == "netflix-top-10-this-week" }
        // Records each onNavigateToWatch call's three arguments in call order, so the final
        // assertion checks both the targets and their order.
        val opened = mutableListOf<Triple<Boolean, String, Int>>()
        var story by mutableStateOf<String?>(null)
        compose.setContent {
            val id = story
            if (id == null) {
                // The slug is passed when it isn't blank, else the id; the assertion after the tap
                // expects the slug.
                Top10ListScreen(
                    onBackClick = {}, onNavigateToTop10Story = { col -> story = col.slug.ifBlank { col.id } },
                    onNavigateToMovieDetail = {}, onNavigateToSeasonDetail = {}
                )
            } else {
                Top10StoryScreen(collectionId = id, onBackClick = {}, onNavigateToWatch = { m, s, n -> opened += Triple(m, s, n) })
            }
        }
        // List entries are tagged by collection id, not by slug.
        waitForTag("top10_collection_${netflix.id}")
        compose.onNodeWithTag("top10_collection_${netflix.id}").performClick()
        // The open button appearing marks that the story screen has loaded its first item.
        waitForTag("top10_story_open")
        assertEquals(netflix.slug, story)
        compose.onNodeWithTag("top10_story_title").assertTextEquals("Inception")
        compose.onNodeWithTag("top10_story_open").performClick()

        // A held press only pauses: its release stays on the same item.
        compose.onNodeWithTag("top10_story_screen").performTouchInput { longClick(Offset(width * 0.8f, height * 0.5f)) }
        compose.onNodeWithTag("top10_story_title").assertTextEquals("Inception")

        // A tap on the right side moves to the next ranked item.
        compose.onNodeWithTag("top10_story_screen").performTouchInput { click(Offset(width * 0.8f, height * 0.5f)) }
        compose.onNodeWithTag("top10_story_open").performClick()
        // Two opens, one before and one after the right-side tap, must give the first and second
        // ranked items in that order.
        assertEquals(listOf(Triple(true, "inception", 1), Triple(false, "stranger-things", 4)), opened)
    }
}
