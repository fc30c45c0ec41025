/*
 * Walks account flows through the Compose screens, joined by a small state machine in open,
 * against a BackendServer shared by the class. Screens are found and driven through test tags, and
 * each step waits up to 15 seconds for the next tag because the server calls finish
 * asynchronously. One-time codes are read from the server with lastOtp, and results are checked on
 * screen and through the repository, which setUp resets to guest before every test.
 */
package com.example.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.example.data.repository.CinelixRepository
import com.example.navigation.Screen
import com.example.stubs.backend.BackendServer
import com.example.ui.screens.ChangePasswordScreen
import com.example.ui.screens.DashboardScreen
import com.example.ui.screens.ForgotPasswordScreen
import com.example.ui.screens.LoginScreen
import com.example.ui.screens.RegisterScreen
import com.example.ui.screens.UserActivityScreen
import com.example.ui.screens.VerifyActivationScreen
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Register, activate, sign in, activity, reset and change password through the screens against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class AccountScreensTest {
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
        // Every test starts as a guest, whatever the previous test left signed in.
        CinelixRepository.setGuestMode()
    }

    /** The account screens, joined as CinelixMainApp joins them. */
    private fun open(start: Screen) = compose.setContent {
        // The current screen lives in remembered Compose state, so each callback that assigns it
        // recomposes into the next screen.
        var screen by remember { mutableStateOf(start) }
        val toDashboard = { screen = Screen.Dashboard }
        when (val s = screen) {
            // Only the callbacks these tests use are wired and the rest are no-ops; a successful
            // registration carries its email into VerifyActivation.
            Screen.Register -> RegisterScreen({ screen = Screen.VerifyActivation(it) }, {}, {})
            // Login leads to the dashboard, to forgot-password with an email, or to activation
            // with an email; the unactivated-account test takes the last route.
            Screen.Login -> LoginScreen(toDashboard, {}, { screen = Screen.ForgotPassword(it) }, { screen = Screen.VerifyActivation(it) }, {})
            is Screen.VerifyActivation -> VerifyActivationScreen(s.email, toDashboard, {})
            is Screen.ForgotPassword -> ForgotPasswordScreen(s.initialEmail, toDashboard, {})
            Screen.ChangePassword -> ChangePasswordScreen({ screen = Screen.Dashboard }, {})
            Screen.UserActivity -> UserActivityScreen {}
            else -> DashboardScreen({}, { screen = Screen.UserActivity }, { screen = Screen.Login }, { screen = Screen.Register }, {}, {}, {})
        }
    }

    /**
     * Waits up to 15 seconds for at least one node with the tag; fetchSemanticsNodes gives an
     * empty list rather than throwing while none match.
     */
    private fun waitForTag(tag: String) =
        compose.waitUntil(15_000) { compose.onAllNodes(hasTestTag(tag)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Tag and text must match on the same node, substring allowed, so a node that exists but shows
     * other text keeps the wait going.
     */
    private fun waitForText(tag: String, text: String) = compose.waitUntil(15_000) {
        compose.onAllNodes(hasTestTag(tag) and hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    private fun type(tag: String, text: String) = compose.onNodeWithTag(tag).performTextInput(text)

    private fun click(tag: String) = compose.onNodeWithTag(tag).performClick()

    /** A signed-in, activated account made through the repository. */
    private fun signedInAccount(password: String): String {
        // nanoTime makes the address unique, so runs against the shared server never collide with
        // an existing account.
        val email = "user${System.nanoTime()}@mail.example"
        runBlocking {
            assertTrue(CinelixRepository.register("Nia", "Park", email, password, password).isSuccess)
            // Activation uses the latest code the server issued for this email; the !! fails the
            // test if none was issued.
            assertTrue(CinelixRepository.activateAccount(email, server.lastOtp(email)!!).isSuccess)
        }
        return email
    }

    @Test fun registerActivateShowsNameOnDashboardAndSignOutReturnsToGuest() {
        val email = "mira${System.nanoTime()}@mail.example"
        open(Screen.Register)
        waitForTag("register_screen")
        type("register_first_name_input", "Mira")
        type("register_last_name_input", "Kovac")
        type("register_email_input", email)
        type("register_password_input", "moonlight9")
        type("register_confirm_input", "moonlight9")
        click("register_submit_btn")
        waitForTag("verify_otp_input")
        // The verification screen must show the email handed over from registration.
        compose.onNodeWithTag("verify_target_email").assertTextEquals(email)
        type("verify_otp_input", server.lastOtp(email)!!)
        click("verify_submit_btn")
        waitForTag("dashboard_user_name")
        compose.onNodeWithTag("dashboard_user_name").assertTextEquals("Mira Kovac")
        // The device is registered with the backend for this user, and for nobody once signed out.
        val device = CinelixRepository.getGuaranteedDeviceId()
        // Device registration happens in the background; the server must map this device id to the
        // new user's email.
        compose.waitUntil(15_000) { server.registeredDevices()[device] == email }

        click("dashboard_logout_btn")
        waitForTag("dashboard_guest")
        assertNull(CinelixRepository.currentUser.value)
        // After sign-out the device must still be registered but with a null user, so an entry
        // that was removed does not pass.
        compose.waitUntil(15_000) { device in server.registeredDevices() && server.registeredDevices()[device] == null }
    }

    @Test fun signInShowsErrorForWrongPasswordThenReachesDashboard() {
        open(Screen.Login)
        waitForTag("login_screen")
        type("login_email_input", "alex.stone@mail.example")
        type("login_password_input", "wrongpass1")
        click("login_submit_btn")
        // The error shows while the form stays, so the password field can be corrected in place.
        waitForText("auth_error_text", "Invalid email or password.")

        compose.onNodeWithTag("login_password_input").performTextClearance()
        type("login_password_input", "cinelix123")
        click("login_submit_btn")
        waitForText("dashboard_user_name", "Alexander Stone")

        click("dashboard_activity_btn")
        // The item tag uses the id of the first activity the repository returns, which the
        // activity screen must render.
        waitForTag("user_activity_item_${CinelixRepository.getUserActivities().first().id}")
    }

    @Test fun passwordEndingInASpaceSignsInAsTyped() {
        // Signing in with the very same string, trailing space included, must succeed, so neither
        // registration nor login may trim the password.
        val email = signedInAccount("moonlight 9 ")
        CinelixRepository.setGuestMode()
        assertTrue(runBlocking { CinelixRepository.login(email, "moonlight 9 ") }.isSuccess)
    }

    @Test fun unactivatedAccountIsOfferedActivation() {
        open(Screen.Login)
        waitForTag("login_screen")
        type("login_email_input", "pending.user@mail.example")
        type("login_password_input", "cinelix123")
        click("login_submit_btn")
        // An unactivated login shows an activate button instead of signing in, and it opens
        // verification for the typed email.
        waitForTag("login_activate_btn")
        click("login_activate_btn")
        waitForText("verify_target_email", "pending.user@mail.example")
    }

    @Test fun forgotPasswordStepsLetTheNewPasswordSignIn() {
        val email = signedInAccount("firstpass1")
        // Signed out, so the reset runs as a guest starting from the email passed to the screen.
        CinelixRepository.setGuestMode()
        open(Screen.ForgotPassword(email))
        waitForTag("forgot_email_input")
        // The email field starts from ForgotPassword's initialEmail, so sending needs no typing.
        click("forgot_send_btn")
        waitForTag("forgot_otp_input")
        type("forgot_otp_input", server.lastOtp(email)!!)
        click("forgot_verify_btn")
        waitForTag("forgot_new_password_input")
        type("forgot_new_password_input", "secondpass2")
        type("forgot_confirm_input", "secondpass2")
        click("forgot_reset_btn")
        // A successful reset lands on the dashboard through toDashboard.
        waitForTag("dashboard_profile")

        CinelixRepository.setGuestMode()
        // The new password must work on a fresh login after signing out.
        assertTrue(runBlocking { CinelixRepository.login(email, "secondpass2") }.isSuccess)
    }

    @Test fun changePasswordRefusesMismatchThenSucceeds() {
        val email = signedInAccount("firstpass1")
        open(Screen.ChangePassword)
        waitForTag("change_password_screen")
        type("change_current_input", "firstpass1")
        type("change_new_input", "secondpass2")
        type("change_confirm_input", "secondpass3")
        click("change_submit_btn")
        // The mismatch is refused with an error while the screen stays open.
        waitForText("auth_error_text", "do not match")

        compose.onNodeWithTag("change_confirm_input").performTextClearance()
        type("change_confirm_input", "secondpass2")
        click("change_submit_btn")
        // Success leaves the screen through its first callback, so the wait ends when the screen
        // tag disappears; only then is the toast checked.
        compose.waitUntil(15_000) { compose.onAllNodes(hasTestTag("change_password_screen")).fetchSemanticsNodes().isEmpty() }
        assertEquals("Password changed successfully.", ShadowToast.getTextOfLatestToast())

        CinelixRepository.setGuestMode()
        // The changed password must work on a fresh login after signing out.
        assertTrue(runBlocking { CinelixRepository.login(email, "secondpass2") }.isSuccess)
    }
}
