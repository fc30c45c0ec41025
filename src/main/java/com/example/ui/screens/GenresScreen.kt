/*
 * Shows a grid of genres fetched from CinelixRepository, under a header with a back button. A
 * LaunchedEffect keyed on a retry counter runs the fetch and writes three remembered states: the
 * list, a loading flag and an error message. The body then picks one view from those states:
 * pulsing placeholder tiles while loading, an error panel with a refresh button when the fetch
 * failed and no genres are held, or the genre tiles. Tapping a tile passes its Genre to the
 * caller, and the refresh button bumps the counter so the effect fetches again.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.AutoFixHigh
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.Explore
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Dangerous
import androidx.compose.material.icons.filled.Landscape
import androidx.compose.material.icons.filled.LocalFireDepartment
import androidx.compose.material.icons.filled.LocalOffer
import androidx.compose.material.icons.filled.MilitaryTech
import androidx.compose.material.icons.filled.MovieCreation
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.SentimentSatisfied
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.TheaterComedy
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.Genre
import com.example.data.repository.CinelixRepository
import com.example.ui.components.CinelixErrorStateView
import com.example.ui.components.pulseEffect
import com.example.ui.theme.cinelixBackground
import com.example.ui.theme.cinelixBorder
import com.example.ui.theme.cinelixCardDark
import com.example.ui.theme.cinelixGreen
import com.example.ui.theme.cinelixTextMuted
import com.example.utils.toUserFacingErrorMessage

// The icon for each Genre.iconName the repository sets; anything else gets the "tags" icon.
private fun genreIcon(iconName: String): ImageVector = when (iconName) {
    "sparkles" -> Icons.Default.AutoAwesome
    "theater" -> Icons.Default.TheaterComedy
    "flame" -> Icons.Default.LocalFireDepartment
    "smile" -> Icons.Default.SentimentSatisfied
    "skull" -> Icons.Default.Dangerous
    "heart" -> Icons.Default.Favorite
    "palette" -> Icons.Default.Palette
    "camera" -> Icons.Default.CameraAlt
    "shield" -> Icons.Default.Shield
    "compass" -> Icons.Default.Explore
    "sword" -> Icons.Default.MilitaryTech
    "music" -> Icons.Default.MusicNote
    "wand" -> Icons.Default.AutoFixHigh
    "ghost" -> Icons.Default.DarkMode
    "users" -> Icons.Default.Groups
    "hat" -> Icons.Default.Landscape
    "clapperboard" -> Icons.Default.MovieCreation
    else -> Icons.Default.LocalOffer
}

/**
 * Keeps its own state instead of using a view model, so the list is fetched when the screen enters
 * composition and again whenever retry changes; navigation is left to the two callbacks.
 */
@Composable
fun GenresScreen(
    onNavigateToGenreDetail: (Genre) -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Starts empty and is replaced only by a successful fetch, so a failed retry keeps whatever
    // was loaded before.
    val genres = remember { mutableStateOf(emptyList<Genre>()) }
    // Starts true so the first frame already shows placeholders rather than an empty grid before
    // the effect has run.
    val loading = remember { mutableStateOf(true) }
    // Null means no error; it is cleared at the start of each attempt and set from
    // toUserFacingErrorMessage when a fetch fails.
    val error = remember { mutableStateOf<String?>(null) }
    // Used only as the key of the load effect.
    val retry = remember { mutableIntStateOf(0) }

    // Widths of 600dp or more get four columns and narrower ones get two, so a 411dp phone gets 2
    // and an 800dp tablet gets 4; both grids below use this count.
    val columnsCount = if (LocalConfiguration.current.screenWidthDp >= 600) 4 else 2

    // Runs with key 0 on first composition and again each time the refresh button increments the
    // counter; a key change cancels a fetch that is still running before the new one starts.
    LaunchedEffect(retry.intValue) {
        // Reset before fetching so the skeleton shows and an old error cannot outlive the new
        // attempt.
        loading.value = true
        error.value = null
        // Success replaces the list, while failure only sets the error and leaves any earlier list
        // in place.
        CinelixRepository.fetchGenresList()
            .onSuccess { genres.value = it }
            .onFailure { error.value = it.toUserFacingErrorMessage() }
        // Cleared after either outcome; this moves the body from the skeleton to the error panel
        // or the grid.
        loading.value = false
    }

    // Status-bar padding comes before the screen's own padding, so the header never sits under the
    // status bar.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(cinelixBackground)
            .statusBarsPadding()
            .padding(horizontal = 12.dp, vertical = 8.dp)
            .testTag("genres_screen")
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            IconButton(
                onClick = onBackClick,
                modifier = Modifier
                    .size(36.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(cinelixCardDark)
                    .border(1.dp, cinelixBorder, RoundedCornerShape(10.dp))
                    .testTag("genres_back_button")
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "Back",
                    tint = Color.White,
                    modifier = Modifier.size(18.dp)
                )
            }
            Column {
                Text(
                    text = "Categories & Filter",
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Black
                )
                Text(
                    text = "Browse movies and series by genre.",
                    color = cinelixTextMuted,
                    fontSize = 10.5.sp
                )
            }
        }

        // Read once so the branch test and the grid below use the same list.
        val list = genres.value
        // Loading is checked first, so even with genres already shown, a retry swaps them for
        // placeholders until the fetch ends.
        if (loading.value) {
            LazyVerticalGrid(
                columns = GridCells.Fixed(columnsCount),
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // The placeholder count fills three rows at four columns (12) or four rows at two
                // columns (8).
                items(if (columnsCount == 4) 12 else 8) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(84.dp)
                            .clip(RoundedCornerShape(12.dp))
                            .background(cinelixCardDark)
                            .border(0.5.dp, cinelixBorder, RoundedCornerShape(12.dp))
                            .pulseEffect()
                    )
                }
            }
        } else if (error.value != null && list.isEmpty()) {
            // Reached only when the fetch failed and no genres are held; the !! is covered by the
            // null check in the branch condition.
            CinelixErrorStateView(
                message = error.value!!,
                onRetry = { retry.intValue++ },
                title = "Unable to connect to server",
                actionButtonText = "Refresh",
                testTag = "genres_retry_button"
            )
        } else {
            // Also reached with an empty list and no error, which gives an empty grid; the bottom
            // padding keeps the last row off the screen edge.
            LazyVerticalGrid(
                columns = GridCells.Fixed(columnsCount),
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Keyed by slug, so tiles keep their identity across reloads; slugs must be unique
                // because lazy grids reject duplicate keys. An aspect ratio of 1.6 makes a
                // 160dp-wide tile 100dp tall. The click is added before the inner padding, so the
                // padded area is tappable too.
                items(list, key = { it.slug }) { genre ->
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1.6f)
                            .clip(RoundedCornerShape(12.dp))
                            .background(cinelixCardDark)
                            .border(0.5.dp, cinelixBorder, RoundedCornerShape(12.dp))
                            .clickable { onNavigateToGenreDetail(genre) }
                            .padding(10.dp)
                            .testTag("genre_tile_${genre.slug}"),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The icon comes from genreIcon and is decorative, so its description is
                        // null; the name below labels the tile.
                        Icon(
                            imageVector = genreIcon(genre.iconName),
                            contentDescription = null,
                            modifier = Modifier.size(26.dp),
                            tint = cinelixGreen
                        )
                        Text(
                            text = genre.name,
                            color = Color.White,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center,
                            modifier = Modifier.padding(top = 6.dp)
                        )
                    }
                }
            }
        }
    }
}
