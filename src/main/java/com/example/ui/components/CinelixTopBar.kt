/*
 * Draws the app header as a column: a row holding the two-colour logo on the left and three square
 * icon buttons on the right, then a thin divider. Each of the four tap targets only calls its own
 * callback, so navigation is left to the caller. Each target carries its own test tag.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.cinelixBorder
import com.example.ui.theme.cinelixCardDark
import com.example.ui.theme.cinelixGreen
import com.example.ui.theme.cinelixHeaderBg

/**
 * Home header: the logo (back to Home), then search, profile and the drawer menu.
 */
@Composable
fun CinelixTopBar(
    onHomeClick: () -> Unit,
    onMenuClick: () -> Unit,
    onSearchClick: () -> Unit,
    onProfileClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The background is applied before statusBarsPadding, so the header colour also fills the area
    // behind the status bar while the row sits below it.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(cinelixHeaderBg)
            .statusBarsPadding()
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // weight(1f) gives the logo all the width left after the three 38dp buttons and the
            // 8dp gaps, which pushes the buttons to the right edge. The whole stretch, not just
            // the letters, is tappable.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .clickable(onClick = onHomeClick)
                    .testTag("top_bar_home"),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Two texts with no gap read as one word, with the second half in the accent
                // green.
                Text(text = "CINE", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Black)
                Text(text = "LIX", color = cinelixGreen, fontSize = 20.sp, fontWeight = FontWeight.Black)
            }
            // Left to right the order is search, profile, menu; each label doubles as the button's
            // content description.
            TopBarButton(Icons.Default.Search, "Search", onSearchClick, "top_bar_search")
            TopBarButton(Icons.Default.Person, "Profile", onProfileClick, "top_bar_profile")
            TopBarButton(Icons.Default.Menu, "Menu", onMenuClick, "top_bar_menu")
        }
        // A 0.5dp divider separates the header from the content below.
        HorizontalDivider(thickness = 0.5.dp, color = cinelixBorder)
    }
}

/**
 * Shared square button: clip, background and border all use the same 12dp rounded shape. Clip
 * comes first so the fill is cut to the rounded corners. The 20dp icon sits in a 38dp box.
 */
@Composable
private fun TopBarButton(icon: ImageVector, label: String, onClick: () -> Unit, tag: String) {
    IconButton(
        onClick = onClick,
        modifier = Modifier
            .size(38.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(cinelixCardDark)
            .border(1.dp, cinelixBorder, RoundedCornerShape(12.dp))
            .testTag(tag)
    ) {
        Icon(imageVector = icon, contentDescription = label, modifier = Modifier.size(20.dp), tint = Color.White)
    }
}
