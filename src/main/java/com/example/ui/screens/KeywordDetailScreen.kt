/*
 * Shows every movie and series tagged with one keyword, looked up by slug in CinelixRepository, in
 * a three-column grid. The keyword record gives the title and the slug used for both lookups; if
 * no record is found, the raw slug is used for both. The header counts both lists. When both lists
 * are empty a placeholder replaces the grid; otherwise each non-empty list gets a full-width
 * section title followed by one cell per title. Tapping a cell hands the Movie or Series to the
 * matching navigation callback.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Tag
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
import com.example.data.model.Movie
import com.example.data.model.Series
import com.example.data.repository.CinelixRepository
import com.example.ui.theme.cinelixBackground
import com.example.ui.theme.cinelixBorder
import com.example.ui.theme.cinelixCardDark
import com.example.ui.theme.cinelixGreen
import com.example.ui.theme.cinelixTextMuted

// Movies and series tagged with one keyword, from the repository's local catalogue (the API has
// no keyword endpoint).
@Composable
fun KeywordDetailScreen(
    keywordSlug: String,
    onBackClick: () -> Unit,
    onNavigateToMovieDetail: (Movie) -> Unit,
    onNavigateToSeasonDetail: (Series) -> Unit,
    modifier: Modifier = Modifier
) {
    // The keyword record is computed once per keywordSlug and kept across recompositions; it is
    // null when the repository has no keyword for that slug.
    val keyword = remember(keywordSlug) { CinelixRepository.getKeyword(keywordSlug) }
    // The record's own slug is preferred, so both lists are fetched with the repository's form of
    // the slug. If the lookup failed, the slug passed in is used as is.
    val slug = keyword?.slug ?: keywordSlug
    // Because remember only re-runs when slug changes, these lists are a snapshot taken on first
    // composition and do not follow later changes in the repository.
    val movies = remember(slug) { CinelixRepository.getMoviesByKeyword(slug) }
    val series = remember(slug) { CinelixRepository.getSeriesByKeyword(slug) }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(cinelixBackground)
            .statusBarsPadding()
            .padding(horizontal = 12.dp, vertical = 8.dp)
            .testTag("keyword_detail_screen")
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 8.dp),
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
                    .testTag("keyword_detail_back_button")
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
                    text = keyword?.name ?: keywordSlug,
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Black
                )
                // The counts come straight from the two list sizes, so a keyword with three movies
                // and no series reads "3 Movies • 0 Series".
                Text(
                    text = "${movies.size} Movies • ${series.size} Series",
                    color = cinelixTextMuted,
                    fontSize = 10.5.sp
                )
            }
        }

        // The placeholder is shown only when both lists are empty. A keyword with titles in just
        // one of the two lists still gets the grid, holding that single section.
        if (movies.isEmpty() && series.isEmpty()) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(32.dp),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Icon(
                        imageVector = Icons.Default.Tag,
                        contentDescription = null,
                        modifier = Modifier.size(36.dp),
                        tint = cinelixGreen
                    )
                    Text(
                        text = "No titles found for this keyword.",
                        color = cinelixTextMuted,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
        } else {
            // One grid holds both sections, so item keys must be unique across movies and series
            // alike.
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                if (movies.isNotEmpty()) {
                    // maxLineSpan makes the section title fill the whole row of three columns, so
                    // the first poster starts on a fresh row.
                    item(span = { GridItemSpan(maxLineSpan) }) {
                        KeywordSectionTitle("Movies")
                    }
                    // The key lambdas given here put a movie_ or series_ prefix in front of the
                    // id. This keeps a movie and a series with the same id from producing equal
                    // keys in the shared grid. Each cell spans one column.
                    items(
                        count = movies.size,
                        key = ItemKeyLambda2({ m: Movie -> "movie_${m.id}" }, movies),
                        span = ItemSpanLambda3({ _: LazyGridItemSpanScope, _: Movie -> GridItemSpan(1) }, movies),
                        contentType = ItemContentTypeLambda4(NullItemLambda1, movies)
                    ) { index ->
                        MovieItemContent5(movies, onNavigateToMovieDetail)(this, index)
                    }
                }
                if (series.isNotEmpty()) {
                    item(span = { GridItemSpan(maxLineSpan) }) {
                        KeywordSectionTitle("Series")
                    }
                    // Same layout as the movie section, with series cells that navigate through
                    // onNavigateToSeasonDetail.
                    items(
                        count = series.size,
                        key = ItemKeyLambda7({ s: Series -> "series_${s.id}" }, series),
                        span = ItemSpanLambda8({ _: LazyGridItemSpanScope, _: Series -> GridItemSpan(1) }, series),
                        contentType = ItemContentTypeLambda9(NullItemLambda6, series)
                    ) { index ->
                        SeriesItemContent10(series, onNavigateToSeasonDetail)(this, index)
                    }
                }
            }
        }
    }
}

/**
 * Bold white heading placed above each section of the keyword grid.
 */
@Composable
private fun KeywordSectionTitle(text: String) {
    Text(
        text = text,
        color = Color.White,
        fontSize = 14.sp,
        fontWeight = FontWeight.Black,
        modifier = Modifier.padding(top = 6.dp, bottom = 2.dp)
    )
}
