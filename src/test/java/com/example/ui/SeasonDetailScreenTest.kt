/*
 * Runs SeasonDetailScreen against one BackendServer shared by the class, and initialises the
 * repository before each test. The first test waits until season 1 lists eight episodes and checks
 * one episode title. It then taps the season 2 switch and checks the Season handed to
 * onNavigateToSeasonDetail. The second test opens season 2's share modal, presses its share
 * button, and inspects the chooser intent recorded by Robolectric.
 */
package com.example.ui

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.example.data.model.Season
import com.example.data.repository.CinelixRepository
import com.example.stubs.backend.BackendServer
import com.example.ui.screens.SeasonDetailScreen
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

/** Season detail against the backend stand-in: episodes, the season switcher and sharing. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h4000dp")
class SeasonDetailScreenTest {
    @get:Rule val compose = createComposeRule()

    companion object {
        private lateinit var server: BackendServer

        @BeforeClass @JvmStatic fun startBackend() {
            server = BackendServer.start()
            System.setProperty("api.base.url", server.baseUrl)
        }

        @AfterClass @JvmStatic fun stopBackend() = server.stop()
    }

    @Before fun setUp() = CinelixRepository.init(ApplicationProvider.getApplicationContext())

    @Test fun listsEpisodesAndSwitchingSeasonReportsTheOtherSeason() {
        // Stays null unless the season switch calls back.
        var switchedTo: Season? = null
        compose.setContent {
            SeasonDetailScreen(
                seriesId = "stranger-things", seasonNumber = 1, onBackClick = {},
                onNavigateToWatch = { _, _ -> }, onNavigateToSeasonDetail = { switchedTo = it },
                onNavigateToPerson = {}, onNavigateToDownload = {}, onNavigateToLogin = {}, onNavigateToSignUp = {}
            )
        }
        // Waits for this exact header text, which also checks the episode count.
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("Episodes (8)")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Chapter One: The Vanishing of Will Byers", substring = true).assertExists()

        compose.onNodeWithTag("season_switch_2").performClick()
        // The callback's Season must be the other season of the same series, not a reload of the
        // current one.
        assertEquals(2, switchedTo?.seasonNumber)
        assertEquals("stranger-things", switchedTo?.seriesSlug)
    }

    @Test fun shareHandsTheSeasonLinkToTheSystemShareSheet() {
        compose.setContent {
            SeasonDetailScreen(
                seriesId = "stranger-things", seasonNumber = 2, onBackClick = {},
                onNavigateToWatch = { _, _ -> }, onNavigateToSeasonDetail = {},
                onNavigateToPerson = {}, onNavigateToDownload = {}, onNavigateToLogin = {}, onNavigateToSignUp = {}
            )
        }
        compose.waitUntil(15_000) { compose.onAllNodes(hasTestTag("season_share_button")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithTag("season_share_button").performClick()
        compose.onNodeWithTag("share_modal_share_button").performClick()

        // The first activity started from the application. If nothing was started this is null,
        // and the next line fails.
        val chooser = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The single-argument getParcelableExtra is deprecated in newer Android APIs, hence the
        // suppression. The !! fails the test if the chooser wraps no intent.
        @Suppress("DEPRECATION") val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // Only the path ending is checked, so the host part of the link can change freely.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("/series/stranger-things-season-2/"))
    }
}
