/*
 * Opens PersonDetailScreen for the person slug "525" against one BackendServer shared by the
 * class, and initialises the repository before each test. It waits until the default credits show
 * a known title and checks the person's name. It then switches to the Writing department tab and
 * expects that title to disappear. A writing credit stays, and tapping it must hand that movie's
 * slug to onNavigateToMovieDetail.
 */
package com.example.ui

import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.example.data.repository.CinelixRepository
import com.example.stubs.backend.BackendServer
import com.example.ui.screens.PersonDetailScreen
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Person detail against the backend stand-in: department tabs switch the credits grid. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h4000dp")
class PersonDetailScreenTest {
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

    @Test fun departmentTabChangesTheCredits() {
        // Captures the slug passed to the movie callback. It stays null if the tap does not
        // navigate.
        var opened: String? = null
        compose.setContent {
            PersonDetailScreen(
                personSlug = "525", onBackClick = {},
                onNavigateToMovieDetail = { opened = it }, onNavigateToSeasonDetail = { _, _ -> }
            )
        }
        // Seeing a known title means both the person and the credits have loaded.
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("The Dark Knight")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithTag("person_name").assertTextEquals("Christopher Nolan")

        compose.onNodeWithTag("person_dept_tab_Writing").performClick()
        // Lets the tab change recompose, because the absence check that follows does not wait.
        compose.waitForIdle()
        // This title is not among the writing credits, so its absence shows that the grid switched
        // departments.
        compose.onNodeWithText("The Dark Knight").assertDoesNotExist()
        compose.onNodeWithText("Interstellar").performClick()
        assertEquals("interstellar", opened)
    }
}
