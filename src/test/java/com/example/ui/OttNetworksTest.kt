/*
 * Tests the OTT list and network detail screens, joined through a nullable state value as a router
 * would join them. setUp copies BackendServer's default data files into a temporary folder and
 * edits networks.json so that one network's country becomes "GB". It then starts the server on
 * that copy and initialises the repository. The test selects the GB region, checks that a US
 * network's tile has gone, and opens the remaining network. It then filters that network's titles
 * to seasons and opens the first one. tearDown stops the server and clears the URL property.
 */
package com.example.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.example.data.model.Season
import com.example.data.repository.CinelixRepository
import com.example.stubs.backend.BackendServer
import com.example.ui.screens.NetworkDetailScreen
import com.example.ui.screens.OttListScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** OTT platforms → network titles against the backend stand-in, as the router joins them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class OttNetworksTest {
    @get:Rule val compose = createComposeRule()
    /**
     * TemporaryFolder deletes the copied data after each test, so the edit never reaches the
     * default data.
     */
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var server: BackendServer

    @Before fun setUp() {
        // The data set's platforms are all "US"; this copy moves Netflix to "GB" so a region has one.
        val dir = tmp.newFolder("data")
        // Only plain files are copied; subdirectories are skipped. The !! fails setUp at once if
        // the default directory cannot be listed.
        BackendServer.defaultDataDir().listFiles()!!.filter { it.isFile }.forEach { it.copyTo(dir.resolve(it.name)) }
        val networks = dir.resolve("networks.json")
        val text = networks.readText()
        // Finds the first "country" key after that network's slug entry. This relies on the
        // country appearing after the slug in the file, so the change hits that network and not an
        // earlier one.
        val at = text.indexOf("\"country\"", text.indexOf("\"slug\": \"netflix\""))
        // replaceFirst works only on the text from that key onwards, so exactly one "US" changes.
        // Entries earlier in the file keep their country.
        networks.writeText(text.substring(0, at) + text.substring(at).replaceFirst("\"US\"", "\"GB\""))
        server = BackendServer.start(dataDir = dir)
        System.setProperty("api.base.url", server.baseUrl)
        CinelixRepository.init(ApplicationProvider.getApplicationContext())
    }

    @After fun tearDown() {
        server.stop()
        // Clearing the property stops a later test class from picking up this server's stale URL.
        System.clearProperty("api.base.url")
    }

    private fun tagStartsWith(prefix: String) = SemanticsMatcher("testTag starts with $prefix") {
        it.config.getOrNull(SemanticsProperties.TestTag)?.startsWith(prefix) == true
    }

    /**
     * Waits up to 20 s for at least one node that matches.
     */
    private fun waitFor(matcher: SemanticsMatcher) =
        compose.waitUntil(20_000) { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

    @Test fun regionChipFiltersAndNetworkOpensItsTitles() {
        var network by mutableStateOf<String?>(null)
        var opened: Season? = null
        compose.setContent {
            val slug = network
            if (slug == null) {
                OttListScreen(onNavigateToNetworkDetail = { network = it }, onBackClick = {})
            } else {
                NetworkDetailScreen(
                    networkId = slug, onBackClick = {},
                    onNavigateToMovieDetail = {}, onNavigateToSeasonDetail = { opened = it }
                )
            }
        }
        waitFor(hasTestTag("ott_network_hbo"))
        compose.onNodeWithTag("ott_region_GB").performClick()
        // assertDoesNotExist does not wait, so the region filter has to recompose first.
        compose.waitForIdle()
        compose.onNodeWithTag("ott_network_hbo").assertDoesNotExist()
        compose.onNodeWithTag("ott_network_netflix").performClick()
        // The network callback receives the slug string, which also switches the content to the
        // detail screen.
        assertEquals("netflix", network)

        waitFor(tagStartsWith("network_movie_"))
        compose.onNodeWithTag("network_filter_season").performClick()
        waitFor(tagStartsWith("network_season_"))
        // After the season filter no movie item may remain.
        compose.onAllNodes(tagStartsWith("network_movie_")).assertCountEquals(0)
        compose.onAllNodes(tagStartsWith("network_season_")).onFirst().performClick()
        // The first season may belong to either series in the set. If nothing was opened, the null
        // id is not in the set and the check fails.
        assertEquals(true, opened?.seriesId in setOf("stranger-things", "arcane"))
    }
}
