/*
 * Shows a "404 / Content not found" fallback page whose buttons only report taps. Each button
 * hands its tap to one of the five callbacks, and the caller decides where it leads. A back button
 * sits at the top. Below it, a centred column holds an icon, the messages, a full-width home
 * button and a row of three equal explore buttons. The screen keeps no state of its own.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.LocalMovies
import androidx.compose.material.icons.filled.SearchOff
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.cinelixBackground
import com.example.ui.theme.cinelixBorder
import com.example.ui.theme.cinelixCardDark
import com.example.ui.theme.cinelixGreen
import com.example.ui.theme.cinelixTextMuted

/**
 * "Page not found" fallback: back, Back to Home, and links to Movies, Series and Genres.
 */
@Composable
fun NotFoundScreen(
    onBackToHome: () -> Unit,
    onBackClick: () -> Unit,
    onExploreMoviesClick: () -> Unit,
    onExploreSeriesClick: () -> Unit,
    onFilterGenresClick: () -> Unit
) {
    // The outer column stacks the back button above a content column. The content column takes
    // whatever height is left.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(cinelixBackground)
            .statusBarsPadding()
            .testTag("not_found_screen")
    ) {
        // Padding is applied before size, so the 38 dp button sits 14 dp in from the top-left
        // corner.
        IconButton(
            onClick = onBackClick,
            modifier = Modifier
                .padding(14.dp)
                .size(38.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(cinelixCardDark)
                .border(1.dp, cinelixBorder, RoundedCornerShape(12.dp))
                .testTag("not_found_back_btn")
        ) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.White)
        }
        // weight(1f) gives this column all the height below the back button. Combined with the
        // centred arrangement, the content appears in the middle of the remaining space rather
        // than the whole screen.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(horizontal = 28.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Decorative only: the null content description leaves the text below to carry the
            // meaning.
            Icon(Icons.Default.SearchOff, contentDescription = null, modifier = Modifier.size(56.dp), tint = cinelixGreen)
            Text(text = "404", color = Color.White, fontSize = 44.sp, fontWeight = FontWeight.Black)
            Text(text = "Content not found", color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(6.dp))
            Text(
                text = "The page you are looking for doesn't exist or has been moved.",
                color = cinelixTextMuted,
                fontSize = 12.sp,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(22.dp))
            // The primary action fills the width, with black text on the green theme colour to set
            // it apart from the outlined explore buttons.
            Button(
                onClick = onBackToHome,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = cinelixGreen, contentColor = Color.Black),
                modifier = Modifier.fillMaxWidth().testTag("not_found_home_btn")
            ) {
                Icon(Icons.Default.Home, contentDescription = null, modifier = Modifier.size(18.dp))
                Text("Back to Home", modifier = Modifier.padding(start = 8.dp), fontWeight = FontWeight.Bold)
            }
            Spacer(Modifier.height(12.dp))
            // Each explore button gets weight(1f), so the three share the row equally whatever
            // their label lengths.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.fillMaxWidth()) {
                // Arguments are icon, label, click callback, test tag and the sizing modifier from
                // the row.
                ExploreButton(Icons.Default.LocalMovies, "Movies", onExploreMoviesClick, "not_found_movies_btn", Modifier.weight(1f))
                ExploreButton(Icons.Default.Tv, "Series", onExploreSeriesClick, "not_found_series_btn", Modifier.weight(1f))
                ExploreButton(Icons.Default.Tune, "Genres", onFilterGenresClick, "not_found_genres_btn", Modifier.weight(1f))
            }
        }
    }
}

/**
 * Builds one outlined shortcut button. The caller's modifier is extended with the test tag, so the
 * weight set by the row is kept.
 */
@Composable
private fun ExploreButton(icon: ImageVector, label: String, onClick: () -> Unit, tag: String, modifier: Modifier) {
    OutlinedButton(
        onClick = onClick,
        shape = RoundedCornerShape(12.dp),
        modifier = modifier.testTag(tag)
    ) {
        // The icon is 14 dp with a null description. The label beside it names the action.
        Icon(icon, contentDescription = null, modifier = Modifier.size(14.dp), tint = cinelixGreen)
        Text(label, modifier = Modifier.padding(start = 4.dp), color = Color.White, fontSize = 11.sp)
    }
}
