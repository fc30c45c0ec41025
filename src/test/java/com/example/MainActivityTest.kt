/*
 * Runs end-to-end checks of MainActivity under Robolectric. Each test launches the activity
 * through ActivityScenario with an intent, then waits up to 30 s for a test tag or text, because
 * loads from the backend take real time. The empty compose rule attaches to whatever activity the
 * scenario launches. One backend server serves the whole class, and the test that changes its
 * state restores it in a finally block.
 */
package com.example

import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.services.CinelixFirebaseMessagingService
import com.example.ui.activities.MovieDetailActivity
import com.example.ui.activities.SeasonDetailActivity
import com.example.stubs.backend.BackendServer
import com.google.firebase.messaging.RemoteMessage
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The whole app from MainActivity against the backend stand-in. */
@RunWith(AndroidJUnit4::class)
class MainActivityTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    private val context: Context get() = ApplicationProvider.getApplicationContext()

    /**
     * Defaults to a plain launch with no extras, as from the launcher.
     */
    private fun launch(intent: Intent = Intent(context, MainActivity::class.java)) =
        ActivityScenario.launch<MainActivity>(intent)

    /**
     * Prefix match on the test tag, e.g. "movie_card_" matches "movie_card_42".
     */
    private fun tagStartsWith(prefix: String) = SemanticsMatcher("testTag starts with $prefix") {
        it.config.getOrNull(SemanticsProperties.TestTag)?.startsWith(prefix) == true
    }

    /**
     * waitUntil throws once 30 s pass without a match, which fails the test.
     */
    private fun waitForTag(matcher: SemanticsMatcher) = rule.waitUntil(30_000) {
        rule.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Only an exact text matches: "Interstellar" does not match "Interstellar (2014)".
     */
    private fun waitForText(text: String) = rule.waitUntil(30_000) {
        rule.onAllNodes(SemanticsMatcher("text $text") { node ->
            node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true
        }).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun homeShowsBackendTitlesAndAMovieTapOpensItsDetail() {
        // use closes the scenario, and with it the activity, when the block ends.
        launch().use {
            waitForTag(tagStartsWith("movie_card_"))
            rule.onAllNodes(tagStartsWith("movie_card_")).onFirst().performClick()
            waitForTag(hasTestTag("movie_detail_title"))
            // Recreated, as on rotation, the activity keeps the open page.
            it.recreate()
            // After recreation the same tag must appear again without another tap.
            waitForTag(hasTestTag("movie_detail_title"))
        }
    }

    @Test
    fun signInLinkOnRegisterFromTheDashboardOpensLogin() {
        launch().use {
            waitForTag(hasTestTag("bottom_tab_profile"))
            rule.onNodeWithTag("bottom_tab_profile").performClick()
            waitForTag(hasTestTag("dashboard_sign_up_btn"))
            rule.onNodeWithTag("dashboard_sign_up_btn").performClick()
            waitForTag(hasTestTag("register_login_btn"))
            // Scrolled into view first, since the link can sit below the visible part of the form.
            rule.onNodeWithTag("register_login_btn").performScrollTo().performClick()
            waitForTag(hasTestTag("login_screen"))
        }
    }

    @Test
    fun notificationExtrasOpenTheMovieOrTheSeason() {
        val movie = Intent(context, MainActivity::class.java)
            .putExtra("fcm_type", "movie").putExtra("fcm_target_slug", "interstellar")
        launch(movie).use {
            waitForText("Interstellar")
            // Back to Home, then recreated: the notification's page is not opened again.
            it.onActivity { activity -> activity.onBackPressedDispatcher.onBackPressed() }
            waitForTag(tagStartsWith("movie_card_"))
            it.recreate()
            waitForTag(tagStartsWith("movie_card_"))
        }

        val season = Intent(context, MainActivity::class.java)
            .putExtra("fcm_type", "season").putExtra("fcm_target_slug", "arcane").putExtra("fcm_season_number", 2)
        // The season number goes in as an Int extra, and the page must show "Season 2".
        launch(season).use { waitForTag(hasTestTag("season_detail_title")); waitForText("Season 2") }
    }

    @Test
    fun trampolineActivitiesHandTheirExtrasOnToMainActivity() {
        // Builds the trampoline activity directly, takes the intent it started and launches
        // MainActivity with it.
        val movie = Robolectric.buildActivity(MovieDetailActivity::class.java, Intent().putExtra("slug", "interstellar")).create().get()
        launch(shadowOf(movie).nextStartedActivity).use { waitForTag(hasTestTag("movie_detail_title")); waitForText("Interstellar") }

        // Here the season number is the String "2", unlike the Int used in the notification
        // intent.
        val seasonExtras = Intent().putExtra("series_slug", "arcane").putExtra("season_number", "2")
        val season = Robolectric.buildActivity(SeasonDetailActivity::class.java, seasonExtras).create().get()
        launch(shadowOf(season).nextStartedActivity).use { waitForTag(hasTestTag("season_detail_title")); waitForText("Season 2") }
    }

    @Test
    fun pushMessagePostsANotificationThatCarriesTheDeepLink() {
        val service = Robolectric.setupService(CinelixFirebaseMessagingService::class.java)
        // All payload values are Strings, the way they arrive in a push message's data.
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("title", "New on CineLix")
            putString("body", "Arcane is back")
            putString("type", "season")
            putString("series_slug", "arcane")
            putString("season_number", "2")
        }))
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() fails when no notification was posted or when there is more than one.
        val posted = shadowOf(manager).allNotifications.single()
        val intent = shadowOf(posted.contentIntent).savedIntent
        assertEquals("season", intent.getStringExtra("fcm_type"))
        assertEquals("arcane", intent.getStringExtra("fcm_target_slug"))
        // A default of -1 makes a missing or non-Int extra fail the check.
        assertEquals(2, intent.getIntExtra("fcm_season_number", -1))
    }

    @Test
    fun updateDialogOnlyWhenTheBackendOffersANewerVersion() {
        launch().use {
            waitForTag(tagStartsWith("movie_card_"))
            // With the backend's default version, no dialog may have been shown.
            assertNull(ShadowDialog.getLatestDialog())
        }
        // Raises the version the backend reports; the finally block puts it back to 3 so later
        // tests see that value again.
        server.setAppVersion(4)
        try {
            launch().use {
                // Waits for the dialog itself, since no tag marks it in the compose tree.
                rule.waitUntil(30_000) { ShadowDialog.getLatestDialog() is AlertDialog }
                assertTrue(ShadowDialog.getLatestDialog().isShowing)
            }
        } finally {
            server.setAppVersion(3)
        }
    }

    companion object {
        private lateinit var server: BackendServer

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            server = BackendServer.start()
            System.setProperty("api.base.url", server.baseUrl)
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() {
            server.stop()
            // Cleared so the address of a stopped server is not left for other test classes.
            System.clearProperty("api.base.url")
        }
    }
}
