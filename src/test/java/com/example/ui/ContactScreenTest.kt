/*
 * Fills and submits the contact screen against a BackendServer shared by the class, checking both
 * what the screen shows and what the server received through contactMessages. Each test starts as
 * a guest; the signed-in test logs in through the repository before composing, so the form opens
 * with the user's details.
 */
package com.example.ui

import androidx.compose.ui.test.assert
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.example.data.repository.CinelixRepository
import com.example.stubs.backend.BackendServer
import com.example.ui.screens.ContactScreen
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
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

/** The contact form against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class ContactScreenTest {
    // Coroutines resume on the test thread, as they resume on the main thread in the app (the toasts need a looper).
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

    @Before fun setUp() {
        CinelixRepository.init(ApplicationProvider.getApplicationContext())
        CinelixRepository.setGuestMode()
    }

    /**
     * With no text only the tag must match; otherwise one node must match both the tag and a
     * substring of its text.
     */
    private fun waitForTag(tag: String, text: String = "") = compose.waitUntil(15_000) {
        val matcher = if (text.isEmpty()) hasTestTag(tag) else hasTestTag(tag) and hasText(text, substring = true)
        compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()
    }

    @Test fun guestFormRefusesEmptySubjectThenSendsFullMessage() {
        lateinit var focus: FocusManager
        // The focus manager is captured during composition so the test can clear focus later.
        compose.setContent { focus = LocalFocusManager.current; ContactScreen(onBackClick = {}) }
        waitForTag("contact_screen")
        compose.onNodeWithTag("contact_name_input").performTextInput("Sam Guest")
        compose.onNodeWithTag("contact_email_input").performTextInput("sam@mail.example")
        compose.onNodeWithTag("contact_message_input").performTextInput("The player stalls on episode 3.")
        compose.onNodeWithTag("contact_submit_btn").performClick()
        // The missing subject is refused on the device: the error mentions the subject and nothing
        // reaches the server.
        waitForTag("contact_error_text", "subject")
        assertTrue(server.contactMessages().isEmpty())

        compose.onNodeWithTag("contact_subject_input").performTextInput("Playback")
        // The keyboard is closed first: under Robolectric, clearing a focused field never lets Compose idle.
        compose.runOnIdle { focus.clearFocus() }
        compose.onNodeWithTag("contact_submit_btn").performClick()
        waitForTag("contact_success_banner")
        // single fails unless exactly one message arrived, so the refused attempt must not have
        // been sent.
        val sent = server.contactMessages().single()
        assertEquals("Playback", sent["subject"])
        assertEquals("sam@mail.example", sent["email"])
        // After a successful send, the subject field no longer shows the sent text.
        compose.onNodeWithTag("contact_subject_input").assert(hasText("Playback").not())
    }

    @Test fun signedInFormIsPrefilled() {
        // Login happens before setContent so the screen finds the user on its first composition.
        assertTrue(runBlocking { CinelixRepository.login("alex.stone@mail.example", "cinelix123") }.isSuccess)
        compose.setContent { ContactScreen(onBackClick = {}) }
        waitForTag("contact_email_input", "alex.stone@mail.example")
        // The name field shows first and last name joined by a space.
        waitForTag("contact_name_input", "Alexander Stone")
    }
}
