/*
 * Renders the home feed from HomeViewModel's uiState as one vertical lazy list of sections, each
 * shown only when its data is non-empty. The sections are a row of hero banners, rows of new
 * movies and new series, and one row per Top-10 collection. Clicks are not handled here but passed
 * on to the navigation callbacks. bannerMovie and bannerSeason turn a banner into the Movie or
 * Season those callbacks expect. HeroBannerCard, HeroButton, SectionHeader and Top10Row are
 * private pieces that build those rows.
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
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.example.data.model.HeroBannerItem
import com.example.data.model.Movie
import com.example.data.model.Season
import com.example.data.model.TopCollection
import com.example.ui.components.CinelixErrorStateView
import com.example.ui.components.HomeSkeleton
import com.example.ui.components.MiniBadge
import com.example.ui.theme.cinelixBackground
import com.example.ui.theme.cinelixBorder
import com.example.ui.theme.cinelixCardDark
import com.example.ui.theme.cinelixGreen
import com.example.ui.theme.cinelixGreenSubtle
import com.example.ui.theme.cinelixTextMuted
import com.example.ui.viewmodel.HomeViewModel

/**
 * Home feed: hero banners, new movies, new series and the Top-10 collection rows. The view model
 * shows the cached feed first; the skeleton and the error panel only replace an empty feed.
 */
@Composable
fun HomeScreen(
    onNavigateToMovieDetail: (Movie) -> Unit,
    onNavigateToSeasonDetail: (Season) -> Unit,
    onNavigateToMoviesList: () -> Unit,
    onNavigateToSeriesList: () -> Unit,
    onNavigateToMovieWatch: (Movie) -> Unit,
    onNavigateToGenreDetail: (String) -> Unit,
    onNavigateToTop10List: () -> Unit,
    onNavigateToTop10Story: (String) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: HomeViewModel = viewModel()
) {
    // collectAsState recomposes the screen on each new state, so every field read below is the
    // latest one.
    val uiState by viewModel.uiState.collectAsState()
    // True when any of the four sections has data; it decides whether the loading or error view
    // may take over the screen.
    val hasContent = uiState.heroBanners.isNotEmpty() || uiState.newMovies.isNotEmpty() ||
        uiState.newSeries.isNotEmpty() || uiState.collections.isNotEmpty()

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(cinelixBackground)
            .testTag("home_screen")
    ) {
        // The order of these checks matters: when the feed is empty and both isLoading and
        // errorMessage are set, the skeleton wins over the error panel.
        if (uiState.isLoading && !hasContent) {
            HomeSkeleton()
        } else if (uiState.errorMessage != null && !hasContent) {
            // The !! is covered by the branch condition; the refresh button hands control to the
            // view model's retry().
            CinelixErrorStateView(
                message = uiState.errorMessage!!,
                onRetry = { viewModel.retry() },
                title = "Unable to connect to server",
                buttonText = "Refresh",
                testTag = "home_retry_button"
            )
        } else {
            // Rebuilt only when the movie list or the callback changes, so recompositions caused
            // by other state reuse the same content object for the row.
            val movieContent = remember(uiState.newMovies, onNavigateToMovieDetail) {
                MovieItemContent(uiState.newMovies, onNavigateToMovieDetail)
            }
            // Same reuse rule as the movie content, keyed on the series list and the season
            // callback.
            val seasonContent = remember(uiState.newSeries, onNavigateToSeasonDetail) {
                SeasonItemContent(uiState.newSeries, onNavigateToSeasonDetail)
            }
            // Each section is a single lazy item with a fixed key, so a section that appears or
            // disappears does not shift the identity of the others.
            LazyColumn(
                modifier = Modifier.fillMaxSize().testTag("home_feed"),
                contentPadding = PaddingValues(top = 12.dp, bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(20.dp)
            ) {
                if (uiState.heroBanners.isNotEmpty()) {
                    item(key = "hero") {
                        LazyRow(
                            contentPadding = PaddingValues(horizontal = 14.dp),
                            horizontalArrangement = Arrangement.spacedBy(10.dp)
                        ) {
                            // Keyed by banner id, which must be unique within the list. Details
                            // opens a movie or a season depending on isMovie. Watch always builds
                            // a Movie, and HeroBannerCard shows that button only for movie
                            // banners.
                            items(uiState.heroBanners, key = { it.id }) { banner ->
                                HeroBannerCard(
                                    banner = banner,
                                    onDetailsClick = {
                                        if (banner.isMovie) onNavigateToMovieDetail(bannerMovie(banner))
                                        else onNavigateToSeasonDetail(bannerSeason(banner))
                                    },
                                    onWatchClick = { onNavigateToMovieWatch(bannerMovie(banner)) },
                                    onGenreClick = onNavigateToGenreDetail
                                )
                            }
                        }
                    }
                }
                // The header's See all button opens the full movie list.
                if (uiState.newMovies.isNotEmpty()) {
                    item(key = "movies") {
                        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                            SectionHeader("New Movies", onSeeAll = onNavigateToMoviesList, seeAllTag = "home_see_all_movies")
                            LazyRow(
                                contentPadding = PaddingValues(horizontal = 14.dp),
                                horizontalArrangement = Arrangement.spacedBy(10.dp)
                            ) {
                                // Items are addressed by index. The key helper gets a selector
                                // that casts each element to Movie and takes its id, so every
                                // element must be a Movie. Every movie shares the content type
                                // "movie".
                                items(
                                    count = uiState.newMovies.size,
                                    key = MovieItemKeyAt({ (it as Movie).id }, uiState.newMovies),
                                    contentType = MovieItemContentTypeAt({ "movie" }, uiState.newMovies)
                                ) { index -> with(movieContent) { invoke(index) } }
                            }
                        }
                    }
                }
                if (uiState.newSeries.isNotEmpty()) {
                    item(key = "series") {
                        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                            SectionHeader("New Series", onSeeAll = onNavigateToSeriesList, seeAllTag = "home_see_all_series")
                            LazyRow(
                                contentPadding = PaddingValues(horizontal = 14.dp),
                                horizontalArrangement = Arrangement.spacedBy(10.dp)
                            ) {
                                // Same pattern as the movie row: elements are cast to Season for
                                // their id, and all of them share the content type "season".
                                items(
                                    count = uiState.newSeries.size,
                                    key = SeasonItemKeyAt({ (it as Season).id }, uiState.newSeries),
                                    contentType = SeasonItemContentTypeAt({ "season" }, uiState.newSeries)
                                ) { index -> with(seasonContent) { invoke(index) } }
                            }
                        }
                    }
                }
                // One lazy item per collection, keyed by its position, so the third collection
                // becomes "top10_2".
                uiState.collections.forEachIndexed { position, collection ->
                    item(key = "top10_$position") {
                        // The collection's id is captured here, so tapping the row title opens
                        // that collection's story.
                        Top10Row(
                            collection = collection,
                            onStoryClick = { onNavigateToTop10Story(collection.id) },
                            onSeeAll = onNavigateToTop10List,
                            onMovieClick = onNavigateToMovieDetail,
                            onSeasonClick = onNavigateToSeasonDetail
                        )
                    }
                }
            }
        }
    }
}

/** The banner's own movie, or one built from the banner's fields when it carries none. */
private fun bannerMovie(banner: HeroBannerItem): Movie = banner.rawMovie ?: Movie(
    id = banner.slug.ifBlank { banner.id }, slug = banner.slug, title = banner.title, year = 0,
    rating = banner.rating, posterPath = banner.posterUrl, backdropPath = banner.backdropUrl, genres = banner.genres
)

/** The banner's own season, or one built from its series slug and season number. */
private fun bannerSeason(banner: HeroBannerItem): Season = banner.rawSeason ?: Season(
    id = banner.id, seriesId = banner.seriesSlug ?: banner.slug, seriesTitle = banner.title,
    seasonNumber = banner.seasonNumber ?: 1, name = "Season ${banner.seasonNumber ?: 1}", posterPath = banner.posterUrl
)

/**
 * A fixed 320 by 180dp card whose children stack in order: the image, a darkening gradient, the
 * type badge, then the text and buttons, each drawn over the one before. A tap that lands outside
 * a button or genre chip runs onDetailsClick.
 */
@Composable
private fun HeroBannerCard(
    banner: HeroBannerItem,
    onDetailsClick: () -> Unit,
    onWatchClick: () -> Unit,
    onGenreClick: (String) -> Unit
) {
    Box(
        modifier = Modifier
            .width(320.dp)
            .height(180.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(cinelixCardDark)
            .border(1.dp, cinelixBorder, RoundedCornerShape(14.dp))
            .clickable(onClick = onDetailsClick)
            .testTag("hero_banner_${banner.id}")
    ) {
        // Uses the backdrop and falls back to the poster when the backdrop URL is blank; Crop
        // fills the whole card.
        AsyncImage(
            model = banner.backdropUrl.ifBlank { banner.posterUrl },
            contentDescription = banner.title,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // The gradient runs from transparent at the top to 95% black at the bottom, keeping the
        // white text readable over the image.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        colors = listOf(Color.Transparent, Color.Black.copy(alpha = 0.6f), Color.Black.copy(alpha = 0.95f))
                    )
                )
        )
        // A season banner without a season number is labelled as season 1, the same default
        // bannerSeason uses.
        MiniBadge(
            text = if (banner.isMovie) "MOVIE" else "SEASON ${banner.seasonNumber ?: 1}",
            backgroundColor = cinelixGreen,
            textColor = Color.Black,
            modifier = Modifier.padding(8.dp).align(Alignment.TopStart)
        )
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .padding(10.dp),
            verticalArrangement = Arrangement.spacedBy(5.dp)
        ) {
            Text(
                text = banner.title,
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Black,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Row(horizontalArrangement = Arrangement.spacedBy(5.dp), verticalAlignment = Alignment.CenterVertically) {
                // A rating of zero or below is hidden; any other rating shows one decimal, so 7.46
                // reads "7.5".
                if (banner.rating > 0) {
                    Icon(Icons.Default.Star, contentDescription = null, modifier = Modifier.size(11.dp), tint = cinelixGreen)
                    Text(String.format("%.1f", banner.rating), color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                }
                // Only the first three genres become chips, and each chip sends its own slug to
                // onGenreClick.
                banner.genres.take(3).forEach { genre ->
                    Text(
                        text = genre.name,
                        color = cinelixTextMuted,
                        fontSize = 9.5.sp,
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier
                            .clip(RoundedCornerShape(6.dp))
                            .background(Color.White.copy(alpha = 0.08f))
                            .clickable { onGenreClick(genre.slug) }
                            .padding(horizontal = 6.dp, vertical = 2.dp)
                            .testTag("hero_genre_${genre.slug}")
                    )
                }
            }
            // Movie banners get a filled Watch button plus a translucent Details button; season
            // banners get only Details, filled instead.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                if (banner.isMovie) {
                    HeroButton(Icons.Default.PlayArrow, "Watch", filled = true, onClick = onWatchClick, tag = "hero_watch_${banner.id}")
                }
                HeroButton(Icons.Default.Info, "Details", filled = !banner.isMovie, onClick = onDetailsClick, tag = "hero_details_${banner.id}")
            }
        }
    }
}

/**
 * A pill-shaped button: when filled it has a green background with black content, otherwise a
 * translucent white background with white content.
 */
@Composable
private fun HeroButton(icon: ImageVector, label: String, filled: Boolean, onClick: () -> Unit, tag: String) {
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .background(if (filled) cinelixGreen else Color.White.copy(alpha = 0.12f))
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 5.dp)
            .testTag(tag),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        val tint = if (filled) Color.Black else Color.White
        Icon(icon, contentDescription = null, modifier = Modifier.size(14.dp), tint = tint)
        Text(label, color = tint, fontSize = 11.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * Puts an accent bar, the title and a See all chip in one row. Passing onTitleClick makes the
 * title area clickable and adds a play icon; titleTag is applied only when given.
 */
@Composable
private fun SectionHeader(
    title: String,
    onSeeAll: () -> Unit,
    seeAllTag: String,
    onTitleClick: (() -> Unit)? = null,
    titleTag: String? = null
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Box(
            modifier = Modifier
                .width(3.dp)
                .height(16.dp)
                .clip(RoundedCornerShape(2.dp))
                .background(cinelixGreen)
        )
        // weight(1f) gives the title area all the width left after the bar and the chip, so the
        // chip stays at the right end.
        Row(
            modifier = Modifier
                .weight(1f)
                .then(if (onTitleClick != null) Modifier.clickable(onClick = onTitleClick) else Modifier)
                .then(if (titleTag != null) Modifier.testTag(titleTag) else Modifier),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // With fill = false, a short title takes only its own width, so the play icon sits
            // right after it; a long title is cut to one line with an ellipsis.
            Text(
                text = title,
                color = Color.White,
                fontSize = 15.sp,
                fontWeight = FontWeight.Black,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f, fill = false)
            )
            if (onTitleClick != null) {
                Icon(Icons.Default.PlayCircle, contentDescription = "Open story", modifier = Modifier.size(16.dp), tint = cinelixGreen)
            }
        }
        // The See all chip always calls onSeeAll, whether or not the title is clickable.
        Text(
            text = "See all",
            color = cinelixGreen,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .background(cinelixGreenSubtle)
                .clickable(onClick = onSeeAll)
                .padding(horizontal = 10.dp, vertical = 4.dp)
                .testTag(seeAllTag)
        )
    }
}

/** One Top-10 collection: the title opens its story, "See all" the Top-10 list. */
@Composable
private fun Top10Row(
    collection: TopCollection,
    onStoryClick: () -> Unit,
    onSeeAll: () -> Unit,
    onMovieClick: (Movie) -> Unit,
    onSeasonClick: (Season) -> Unit
) {
    // Remembered per items list and callbacks, like the movie and series content in HomeScreen;
    // the content object receives both the movie and the season callback.
    val itemContent = remember(collection.items, onMovieClick, onSeasonClick) {
        HomeScreenItemContent(collection.items, onMovieClick, onSeasonClick)
    }
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // The title and the See all chip both carry the collection id in their test tags, so each
        // Top-10 row can be told apart.
        SectionHeader(
            title = collection.title,
            onSeeAll = onSeeAll,
            seeAllTag = "home_see_all_top10_${collection.id}",
            onTitleClick = onStoryClick,
            titleTag = "home_top10_story_${collection.id}"
        )
        LazyRow(
            contentPadding = PaddingValues(horizontal = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Items are addressed by index only, with no key or content type given.
            items(collection.items.size) { index -> with(itemContent) { invoke(index) } }
        }
    }
}
