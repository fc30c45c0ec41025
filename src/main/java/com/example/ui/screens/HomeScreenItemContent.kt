/*
 * Renders one entry of a ranked lazy row as a 125dp-wide box that shows a movie poster card or a
 * season card, with a "#position" badge in its top-right corner. The class holds the item list and
 * both click callbacks, and a lazy list calls its invoke extension once per index. Each click
 * passes that item's own movie or season to the matching callback.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.data.model.CollectionItem
import com.example.data.model.Movie
import com.example.data.model.Season
import com.example.ui.components.MoviePosterCard
import com.example.ui.components.Top10SeasonCard
import com.example.ui.theme.cinelixBorder

class HomeScreenItemContent(
    private val items: List<CollectionItem>,
    private val onMovieClick: (Movie) -> Unit,
    private val onSeasonClick: (Season) -> Unit
) {

    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // items[index] throws IndexOutOfBoundsException outside 0 until items.size, so the list's
        // item count must match items.
        val item = items[index]
        val movie = item.movie
        val season = item.season
        
        Box(modifier = Modifier.width(125.dp), contentAlignment = Alignment.TopStart) {
            // A movie wins when both are set. When both are null, only the badge is drawn.
            if (movie != null) {
                MoviePosterCard(
                    movie = movie,
                    onClick = { onMovieClick(movie) },
                    width = 125.dp,
                    height = 180.dp
                )
            } else if (season != null) {
                Top10SeasonCard(
                    season = season,
                    onClick = { onSeasonClick(season) },
                    width = 125.dp,
                    height = 180.dp
                )
            }
            
            // Rank Badge
            Box(
                modifier = Modifier
                    .padding(5.dp)
                    .align(Alignment.TopEnd)
                    .clip(RoundedCornerShape(4.dp))
                    .background(Color.Black.copy(alpha = 0.85f))
                    .border(0.5.dp, cinelixBorder, RoundedCornerShape(4.dp))
                    .padding(horizontal = 5.dp, vertical = 1.5.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // The label comes from the item's position field, not from index, so position 3
                // shows "#3" wherever the item sits in the list.
                Text(
                    text = "#${item.position}",
                    color = Color.White,
                    fontSize = 9.sp,
                    fontWeight = FontWeight.Black
                )
            }
        }
    }
}
