/*
 * Composes the app's bottom bar and navigation drawer on their own, with callbacks that only
 * record what fires; no server is involved. The bottom bar test taps five tab tags in turn and
 * expects the matching BottomTab values in the same order. The drawer test opens the guest drawer
 * and taps each navigation entry and then the footer login entry. It expects each tap to fire its
 * own callback, in tap order, with onClose called once per entry.
 */
package com.example.ui

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.example.navigation.BottomTab
import com.example.ui.components.CinelixBottomBar
import com.example.ui.components.CinelixDrawer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Every bottom tab and every guest drawer entry reaches its own callback. */
@RunWith(RobolectricTestRunner::class)
class ShellNavigationTest {
    @get:Rule val rule = createComposeRule()

    @Test fun bottomBarTabsFireTheirTab() {
        // Collects tabs in tap order, so a wrong or missing tab shows up as a list mismatch.
        val selected = mutableListOf<BottomTab>()
        rule.setContent { CinelixBottomBar(currentTab = BottomTab.HOME, onTabSelected = { selected += it }) }
        // HOME is tapped last even though it is the current tab, so selecting the current tab must
        // still report it.
        listOf("profile", "series", "calendar", "movies", "home").forEach {
            rule.onNodeWithTag("bottom_tab_$it").performClick()
        }
        assertEquals(
            listOf(BottomTab.PROFILE, BottomTab.SERIES, BottomTab.CALENDAR, BottomTab.MOVIES, BottomTab.HOME),
            selected
        )
    }

    @Test fun drawerEntriesFireTheirCallbacks() {
        val fired = mutableListOf<String>()
        // Counts onClose calls. Each entry is expected to close the drawer as well as navigate.
        var closes = 0
        rule.setContent {
            CinelixDrawer(
                isOpen = true,
                onClose = { closes++ },
                onNavigateHome = { fired += "home" },
                onOpenSearch = { fired += "search" },
                onNavigateMovies = { fired += "movies" },
                onNavigateSeries = { fired += "series" },
                onNavigateCalendar = { fired += "calendar" },
                onNavigateCategories = { fired += "categories" },
                onNavigateTop10 = { fired += "top10" },
                onNavigateOtt = { fired += "ott" },
                onNavigateContact = { fired += "contact" },
                onNavigateDashboard = { fired += "dashboard" },
                onShowNotifications = { fired += "notifications" },
                onLogout = { fired += "logout" },
                onAuthActionClick = { fired += "login" }
            )
        }
        // The list scrolls (the panel's clickable merges it, hence the unmerged tree); the footer is pinned.
        val listed = listOf("home", "search", "movies", "series", "ott", "top10", "calendar", "notifications", "categories", "contact")
        listed.forEach { rule.onNodeWithTag("drawer_nav_$it", useUnmergedTree = true).performScrollTo().performClick() }
        // The footer's auth action goes to onAuthActionClick, which is recorded as "login".
        rule.onNodeWithTag("drawer_nav_login").performClick()
        val entries = listed + "login"
        assertEquals(entries, fired)
        // Eleven taps must give eleven closes, one per entry including login.
        assertEquals(entries.size, closes)
    }
}
