/*
 * Lists the user's recent actions, read once from the repository. A header shows the count, an
 * empty-state message appears when there are none, and each entry gets one card. The list is
 * fetched when the screen enters composition and is not refreshed while the screen stays shown.
 * Going back is left to the caller's onBackClick.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.UserActivityItem
import com.example.data.repository.CinelixRepository
import com.example.ui.theme.cinelixBackground
import com.example.ui.theme.cinelixBorder
import com.example.ui.theme.cinelixCardDark
import com.example.ui.theme.cinelixGreen
import com.example.ui.theme.cinelixGreenSubtle
import com.example.ui.theme.cinelixSurface
import com.example.ui.theme.cinelixTextDim
import com.example.ui.theme.cinelixTextMuted

@Composable
fun UserActivityScreen(
    onBackClick: () -> Unit
) {
    // Remembered without a key, so the list is read only when the screen enters composition. Later
    // repository changes appear only after the screen is left and reopened.
    val activities = remember { CinelixRepository.getUserActivities() }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(cinelixBackground)
            .statusBarsPadding()
            .testTag("user_activity_screen")
    ) {
        // Header
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // A 38 dp square back button with rounded corners and a border.
            IconButton(
                onClick = onBackClick,
                modifier = Modifier
                    .size(38.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(cinelixCardDark)
                    .border(1.dp, cinelixBorder, RoundedCornerShape(12.dp))
                    .testTag("user_activity_back_btn"),
                content = `ComposableSingletons$UserActivityScreenKt`.backIcon
            )
            Column {
                Text("My Activity", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Black)
                // Counts every entry in the list; with none it reads "0 recent actions" above the
                // empty state.
                Text("${activities.size} recent actions", color = cinelixTextMuted, fontSize = 12.sp)
            }
        }

        // With no entries, a centred message replaces the list.
        if (activities.isEmpty()) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(24.dp)
                    .testTag("user_activity_empty"),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Icon(Icons.Default.History, null, Modifier.size(44.dp), tint = cinelixTextDim)
                Text("No activity yet", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                Text("What you watch, save and review shows up here.", color = cinelixTextMuted, fontSize = 12.sp)
            }
        } else {
            // A scrolling Column composes every row up front rather than lazily, so each entry is
            // built on every pass.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 14.dp, vertical = 6.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // One card per entry, in the order the repository returned them.
                activities.forEach { item -> UserActivityRow(item) }
            }
        }
    }
}

/**
 * One card: the title and relative time on the left, the action type as a green chip on the right.
 * The test tag carries the item id, so rows with equal ids share a tag.
 */
@Composable
private fun UserActivityRow(item: UserActivityItem) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(cinelixSurface)
            .border(1.dp, cinelixBorder, RoundedCornerShape(12.dp))
            .padding(14.dp)
            .testTag("user_activity_item_${item.id}"),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Weight 1 gives the text column all the remaining width, which keeps the chip at the end.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(item.title, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            Text(item.timeAgo, color = cinelixTextDim, fontSize = 11.sp)
        }
        // actionType is shown exactly as stored, with no mapping to labels.
        Text(
            text = item.actionType,
            color = cinelixGreen,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier
                .clip(RoundedCornerShape(6.dp))
                .background(cinelixGreenSubtle)
                .padding(horizontal = 8.dp, vertical = 3.dp)
        )
    }
}
