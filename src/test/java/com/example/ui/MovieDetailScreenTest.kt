/*
 * Tests MovieDetailScreen against one BackendServer shared by the class: the content and a cast
 * tap, a review posted while signed in, a review refused for being too short, and a guest asked to
 * sign in. Every test starts by initialising the repository and switching it to guest mode. Two
 * tests then log in through the repository with runBlocking before composing. The person and
 * loginAsked fields record what the navigation callbacks receive, and the assertions check those
 * values.
 */
package com.example.ui

import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createComposeRule
import kotlinx.coroutines.test.StandardTestDispatcher
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.example.data.repository.CinelixRepository
import com.example.stubs.backend.BackendServer
import com.example.ui.screens.MovieDetailScreen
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
import org.robolectric.annotation.Config

/** Movie detail against the backend stand-in: content, cast tap, and posting a review. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h4000dp")
class MovieDetailScreenTest {
    // Effects resume on the main thread, as in the app (the default test dispatcher resumes them on OkHttp's).
    @OptIn(ExperimentalTestApi::class)
    @get:Rule val compose = createComposeRule(StandardTestDispatcher())

    companion object {
        private lateinit var server: BackendServer

        @BeforeClass @JvmStatic fun startBackend() {
            server = BackendServer.start()
            System.setProperty("api.base.url", server.baseUrl)
        }

        @AfterClass @JvmStatic fun stopBackend() = server.stop()
    }

    /**
     * JUnit 4 creates a new instance for each test method, so these start as null and false in
     * every test.
     */
    private var person: String? = null
    private var loginAsked = false

    @Before fun setUp() {
        CinelixRepository.init(ApplicationProvider.getApplicationContext())
        // The repository keeps login state across tests, so switching back to guest mode stops a
        // login from an earlier test reaching the guest test.
        CinelixRepository.setGuestMode()
    }

    private fun openOppenheimer() {
        compose.setContent {
            MovieDetailScreen(
                movieId = "oppenheimer",
                onNavigateToWatch = {},
                onNavigateToPerson = { person = it },
                onNavigateToLogin = { loginAsked = true }
            )
        }
        // Waits until a known cast member's name is shown, which means the detail and credits have
        // loaded.
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("Cillian Murphy")).fetchSemanticsNodes().isNotEmpty() }
    }

    /**
     * Matches by substring, because a review or error text may sit inside a longer string.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(15_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    @Test fun showsTitleCastAndSimilarTitlesAndReportsTappedCastMember() {
        openOppenheimer()
        compose.onNodeWithTag("movie_detail_title").assertTextEquals("Oppenheimer")
        compose.onNodeWithText("Interstellar").assertExists()
        compose.onNodeWithText("Cillian Murphy").performClick()
        // The cast tap passes the person's id string from the data set to onNavigateToPerson.
        assertEquals("2037", person)
    }

    @Test fun signedInReviewIsPostedAndListed() {
        // The login has to succeed before composing, so the screen opens already signed in.
        assertTrue(runBlocking { CinelixRepository.login("alex.stone@mail.example", "cinelix123") }.isSuccess)
        openOppenheimer()
        compose.onNodeWithTag("movie_tab_comments").performClick()
        compose.onNodeWithTag("movie_review_input").performTextInput("A slow burn that pays off.")
        compose.onNodeWithTag("movie_review_submit").performClick()
        waitForText("A slow burn that pays off.")
        // The input is still there after the post, so the form stays usable.
        compose.onNodeWithTag("movie_review_input").assertExists()
        // A review already in the data is still listed next to the new one.
        compose.onNodeWithText("Three hours that fly by", substring = true).assertExists()
    }

    @Test fun tooShortReviewIsRefused() {
        assertTrue(runBlocking { CinelixRepository.login("alex.stone@mail.example", "cinelix123") }.isSuccess)
        openOppenheimer()
        compose.onNodeWithTag("movie_tab_comments").performClick()
        compose.onNodeWithTag("movie_review_input").performTextInput("ok")
        compose.onNodeWithTag("movie_review_submit").performClick()
        // "ok" has two characters, one below the minimum named in the error message.
        waitForText("at least 3 characters")
        // The refused text stays in the field instead of being cleared.
        compose.onNodeWithText("ok").assertExists()
    }

    @Test fun guestAttemptAsksToSignIn() {
        openOppenheimer()
        compose.onNodeWithTag("movie_tab_comments").performClick()
        compose.onNodeWithTag("movie_review_input").performTextInput("Loved it a lot")
        compose.onNodeWithTag("movie_review_submit").performClick()
        // A guest's submit shows the sign-in prompt instead of posting.
        compose.onNodeWithTag("review_sign_in_prompt").assertExists()
        compose.onNodeWithTag("review_sign_in_button").performClick()
        // The prompt's button leads to onNavigateToLogin.
        assertTrue(loginAsked)
    }
}
