/*
 * Draws the app's bottom navigation strip: a surface-colored column with a hairline top divider
 * above a fixed-height row of five tab items. The caller passes the current tab and a selection
 * callback. Each item compares its own tab with the current one to pick green or muted styling,
 * and reports that tab through the callback when tapped. The bar keeps no state, so the highlight
 * moves only when the caller recomposes it with a new currentTab.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.LocalMovies
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.navigation.BottomTab
import com.example.ui.theme.cinelixBorder
import com.example.ui.theme.cinelixGreen
import com.example.ui.theme.cinelixSurface
import com.example.ui.theme.cinelixTextMuted

@Composable
fun CinelixBottomBar(
    currentTab: BottomTab,
    onTabSelected: (BottomTab) -> Unit,
    modifier: Modifier = Modifier,
) {
    // background comes before navigationBarsPadding in the chain, so the surface color also fills
    // the system navigation bar inset while the divider and row are laid out above it.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(cinelixSurface)
            .navigationBarsPadding(),
    ) {
        // thin top border
        HorizontalDivider(thickness = 0.5.dp, color = cinelixBorder)

        // The fixed 58dp height is what each item's fillMaxHeight stretches to, so every item's
        // tap area spans the full bar height. SpaceAround splits the width left over by the five
        // items into equal gaps around each one.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(58.dp)
                .padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceAround,
        ) {
            // selected is a plain equality check against currentTab, so at most one of the five
            // items is highlighted. The tag string gives UI tests a fixed handle on each item.
            BottomNavItem(
                icon = Icons.Default.Home,
                label = "Home",
                selected = currentTab == BottomTab.HOME,
                onClick = { onTabSelected(BottomTab.HOME) },
                tag = "bottom_tab_home",
            )
            BottomNavItem(
                icon = Icons.Default.LocalMovies,
                label = "Movies",
                selected = currentTab == BottomTab.MOVIES,
                onClick = { onTabSelected(BottomTab.MOVIES) },
                tag = "bottom_tab_movies",
            )
            BottomNavItem(
                icon = Icons.Default.CalendarMonth,
                label = "Calendar",
                selected = currentTab == BottomTab.CALENDAR,
                onClick = { onTabSelected(BottomTab.CALENDAR) },
                tag = "bottom_tab_calendar",
            )
            BottomNavItem(
                icon = Icons.Default.Tv,
                label = "Series",
                selected = currentTab == BottomTab.SERIES,
                onClick = { onTabSelected(BottomTab.SERIES) },
                tag = "bottom_tab_series",
            )
            BottomNavItem(
                icon = Icons.Default.Person,
                label = "Profile",
                selected = currentTab == BottomTab.PROFILE,
                onClick = { onTabSelected(BottomTab.PROFILE) },
                tag = "bottom_tab_profile",
            )
        }
    }
}

/**
 * Renders one tab as an icon stacked over a label; it only styles and forwards clicks and never
 * decides which tab is current.
 */
@Composable
private fun BottomNavItem(
    icon: ImageVector,
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    tag: String,
) {
    val green = cinelixGreen
    val textMuted = cinelixTextMuted
    // clickable comes before the padding, so the padded area also responds to taps. widthIn keeps
    // each item at least 48dp wide even when its label is short.
    Column(
        modifier = Modifier
            .widthIn(min = 48.dp)
            .fillMaxHeight()
            .clickable(onClick = { onClick() })
            .padding(horizontal = 4.dp, vertical = 6.dp)
            .testTag(tag),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        // The icon tint and the label color below come from the same selected flag, so they always
        // switch together.
        Icon(
            imageVector = icon,
            contentDescription = label,
            modifier = Modifier.size(22.dp),
            tint = if (selected) green else textMuted,
        )
        Spacer(Modifier.height(2.dp))
        // Selection also raises the label weight from Medium to Bold, so the current tab differs
        // in weight as well as color.
        Text(
            text = label,
            color = if (selected) green else textMuted,
            fontSize = 10.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
        )
    }
}
