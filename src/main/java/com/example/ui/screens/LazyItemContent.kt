package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.CreditItem
import com.example.ui.components.CompactMediaCard
import com.example.ui.theme.cinelixTextDim

/**
 * Content of one cell in the person's credits grid: a compact card and, if present, the role.
 */
class LazyItemContent(
    private val items: List<CreditItem>,
    private val onMovieClick: (movieSlug: String) -> Unit,
    private val onSeasonClick: (seriesSlug: String, season: Int) -> Unit
) {
    @Composable fun invoke(scope: LazyGridItemScope, index: Int) {
        // Throws when index is outside items, so items must match the count given to the grid.
        val item = items[index]

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // Movies get the label and year; other credits get subtitle and season. The click
            // action is remembered per item and both callbacks: movies open by slug, other credits
            // open their series at that season (CreditClick).
            CompactMediaCard(
                title = item.title,
                posterUrl = item.poster,
                mediaType = if (item.isMovie) "Movie" else null,
                detail = if (!item.isMovie) item.subTitle else item.year.takeIf { it > 0 }?.toString(),
                seasonNumber = if (!item.isMovie) item.seasonNumber else null,
                isMovie = item.isMovie,
                onClick = remember(item, onMovieClick, onSeasonClick) {
                    CreditClick(item, onMovieClick, onSeasonClick)
                },
                testTag = "person_credit_${item.id}"
            )

            // Role under poster
            if (item.role.isNotBlank()) {
                // Shown only when role holds a non-whitespace character, clipped to one ellipsized
                // line.
                Text(
                    text = item.role,
                    color = cinelixTextDim,
                    fontSize = 9.5.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(horizontal = 2.dp),
                )
            }
        }
    }
}
