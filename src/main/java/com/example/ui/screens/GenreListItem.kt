/*
 * Draws one genre filter chip of a lazy list, picked by index from items. The chip is highlighted
 * when its slug matches the selected genre. A click goes through a remembered GenreClickAction,
 * which leaves the selection alone if the chip is already selected.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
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

import com.example.data.model.Genre
import com.example.ui.theme.CinelixBorder
import com.example.ui.theme.CinelixCardDark
import com.example.ui.theme.CinelixGreen
import com.example.ui.viewmodel.SeriesListViewModel

class GenreListItem(
    private val items: List<Genre>,
    private val selectedGenre: String,
    private val viewModel: SeriesListViewModel
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val genre = items[index]
        // Case-insensitive, so a selected value of "ACTION" still highlights the chip whose slug
        // is "action".
        val isSelected = selectedGenre.equals(genre.slug, ignoreCase = true)

        // Keyed on all three inputs, so the handler is rebuilt when the selection, genre or view
        // model changes; a stale handler would compare against an old selectedGenre.
        val onGenreClick = remember(selectedGenre, genre, viewModel) {
            GenreClickAction(selectedGenre, genre, viewModel)
        }

        // Clip comes before background so the fill follows the 10 dp corners, and clickable comes
        // before padding so the padded area also takes clicks.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(10.dp))
                .background(if (isSelected) CinelixGreen else CinelixCardDark)
                .border(
                    width = 0.5.dp,
                    color = if (isSelected) CinelixGreen else CinelixBorder,
                    shape = RoundedCornerShape(10.dp)
                )
                .clickable(onClick = onGenreClick)
                .padding(horizontal = 13.dp, vertical = 6.dp)
                .testTag("series_genre_filter_${genre.slug}"),
            contentAlignment = Alignment.TopStart
        ) {
            val displayName = genre.name
            // Selected chips get black, extra-bold text on the CinelixGreen fill; others get white
            // semi-bold text on CinelixCardDark.
            Text(
                text = displayName,
                color = if (isSelected) Color.Black else Color.White,
                fontSize = 11.sp,
                fontWeight = if (isSelected) FontWeight.Black else FontWeight.SemiBold
            )
        }
    }
}
