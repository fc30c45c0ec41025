/*
 * Compose cards for a media browser, built from stateless composables that get all their data and
 * click handlers from the caller. The poster cards share one layout: a Coil AsyncImage cropped to
 * fill the card, a vertical black gradient over it, MiniBadge pills in the top corners, and a
 * one-line title at the bottom. Because Box stacks its children in order, the poster must come
 * first so the gradient and badges draw on top of it. CompactMediaCard works out from loose
 * optional fields whether an item is a series and picks its badges from that. EpisodeCard checks
 * whether the episode is released, and that one result drives its click handling and its look.
 * Test tags are built from model ids so tests can find each card.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.data.model.CastMember
import com.example.data.model.Episode
import com.example.data.model.Movie
import com.example.data.model.Season
import com.example.ui.theme.cinelixBorder
import com.example.ui.theme.cinelixBorderGreen
import com.example.ui.theme.cinelixCardDark
import com.example.ui.theme.cinelixGreen
import com.example.ui.theme.cinelixGreenSubtle
import com.example.ui.theme.cinelixTextDim
import com.example.ui.theme.cinelixTextMuted

/**
 * Small pill badge with a fixed height of 16dp. Its width follows its text, with an optional icon
 * placed before the text, up to the space the parent gives it. Every card below uses it for
 * season, year, type, rating and count labels. A border is drawn only when borderColor is not
 * null.
 */
@Composable
fun MiniBadge(
    text: String,
    backgroundColor: Color,
    textColor: Color,
    modifier: Modifier = Modifier,
    icon: (@Composable () -> Unit)? = null,
    borderColor: Color? = null
) {
    // Modifier order matters here. clip comes before background so the fill gets the rounded
    // corners. The border comes after background so it draws over the fill. padding comes last so
    // it insets the content inside the border rather than moving the border.
    Box(
        modifier = modifier
            .height(16.dp)
            .clip(RoundedCornerShape(3.dp))
            .background(backgroundColor)
            .then(
                if (borderColor != null) Modifier.border(0.5.dp, borderColor, RoundedCornerShape(3.dp)) else Modifier
            )
            .padding(horizontal = 4.5.dp),
        contentAlignment = Alignment.Center
    ) {
        // Keeps the icon and text on one centered line, 2dp apart.
        Row(
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Callers pass an 8dp star icon here. When icon is null, the text is the only child.
            if (icon != null) {
                icon()
            }
            // A 10sp line height on 8.5sp text keeps the single line inside the 16dp badge height.
            // softWrap = false stops long labels from breaking onto a second line.
            Text(
                text = text,
                color = textColor,
                fontSize = 8.5.sp,
                lineHeight = 10.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                softWrap = false
            )
        }
    }
}

/**
 * Poster card whose height follows its width at a 2:3 ratio, so the parent decides its size. All
 * badge fields are optional, and together they decide which corner badges appear. testTag has a
 * default but can be overridden when several of these cards share a screen.
 */
@Composable
fun CompactMediaCard(
    title: String,
    posterUrl: String,
    episodeCount: Int? = null,
    rating: Double? = null,
    mediaType: String? = null,
    detail: String? = null,
    seasonNumber: Int? = null,
    isMovie: Boolean = true,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    testTag: String = "compact_media_card"
) {
    // Any one of three signals marks the item as a series. The == true checks turn a null
    // safe-call result into false. For example, mediaType "TV Series" gives true. So does
    // mediaType "Movie" with detail "Season 2", because detail is checked with startsWith.
    val isSeries = mediaType?.contains("Series", ignoreCase = true) == true ||
            seasonNumber != null ||
            detail?.startsWith("Season", ignoreCase = true) == true

    // clickable comes after clip, so the press ripple is bounded by the 12dp rounded shape and not
    // the full rectangle.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .aspectRatio(2f / 3f)
            .clip(RoundedCornerShape(12.dp))
            .background(cinelixCardDark)
            .border(1.dp, cinelixBorder, RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .testTag(testTag),
        contentAlignment = Alignment.TopStart
    ) {
        // ContentScale.Crop fills the 2:3 frame and trims any overflow, so posters of other shapes
        // never leave gaps.
        AsyncImage(
            model = posterUrl,
            contentDescription = title,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        
        // Background gradient to keep the badges and title legible on the poster
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        colors = listOf(
                            Color.Black.copy(alpha = 0.45f),
                            Color.Transparent,
                            Color.Black.copy(alpha = 0.7f),
                            Color.Black.copy(alpha = 0.96f)
                        )
                    )
                )
        )

        // The series branch ignores isMovie and rating. Only the non-series branch below reads
        // them.
        if (isSeries) {
            // Season and episode count badges for series
            val topStartText = when {
                // seasonNumber wins over detail. For example, seasonNumber 3 with detail "Season
                // 1" shows "Season 3".
                seasonNumber != null -> "Season $seasonNumber"
                // Here detail only needs to contain "Season" somewhere and is shown as it is. When
                // neither a season number nor such a detail exists, for example mediaType "Series"
                // alone, the fallback is "Season 1".
                !detail.isNullOrBlank() && detail.contains("Season", ignoreCase = true) -> detail
                else -> "Season 1"
            }
            MiniBadge(
                text = topStartText,
                backgroundColor = cinelixGreen,
                textColor = Color.Black,
                modifier = Modifier
                    .padding(5.dp)
                    .align(Alignment.TopStart)
            )
            
            // The episode count badge needs a positive count. With null or 0, the top-end corner
            // stays empty for series.
            if (episodeCount != null && episodeCount > 0) {
                MiniBadge(
                    text = episodeCount.toString(),
                    backgroundColor = Color.Black.copy(alpha = 0.75f),
                    textColor = cinelixGreen,
                    modifier = Modifier
                        .padding(5.dp)
                        .align(Alignment.TopEnd),
                    borderColor = cinelixBorder
                )
            }
        } else {
            // Media type or rating badge for everything else
            if (isMovie && !mediaType.isNullOrBlank()) {
                // The isNullOrBlank check above lets mediaType be used as non-null here. A type
                // containing "Movie" gets a green badge with black text. Any other type, such as
                // "Anime", gets an indigo badge with white text.
                val isMovieType = mediaType.contains("Movie", ignoreCase = true)
                MiniBadge(
                    text = mediaType,
                    backgroundColor = if (isMovieType) cinelixGreen else Color(0xFF6366F1),
                    textColor = if (isMovieType) Color.Black else Color.White,
                    modifier = Modifier
                        .padding(5.dp)
                        .align(Alignment.TopStart)
                )
            } else if (!isMovie && rating != null && rating > 0.0) {
                // The rating badge appears only when isMovie is false and the rating is positive.
                // If isMovie is true but mediaType is blank, neither badge is shown, even when a
                // rating is given. %.1f rounds to one decimal, so 8.46 shows as "8.5". It uses the
                // default locale, so the decimal separator can be a comma.
                MiniBadge(
                    text = String.format("%.1f", rating),
                    backgroundColor = Color.Black.copy(alpha = 0.75f),
                    textColor = Color.White,
                    modifier = Modifier
                        .padding(5.dp)
                        .align(Alignment.TopStart),
                    icon = {
                        Icon(
                            imageVector = Icons.Default.Star,
                            contentDescription = null,
                            modifier = Modifier.size(8.dp),
                            tint = cinelixGreen
                        )
                    },
                    borderColor = cinelixBorder
                )
            }

            // detail is preferred. episodeCount is used only when detail is null, and only if it
            // is positive. For example, detail null with 12 episodes shows "12". detail "" is not
            // null, so the count is skipped, and the blank check below then hides the badge.
            val topEndText = detail ?: episodeCount?.takeIf { it > 0 }?.toString()
            // This blank check means an empty or whitespace-only detail never produces an empty
            // pill.
            if (!topEndText.isNullOrBlank()) {
                MiniBadge(
                    text = topEndText,
                    backgroundColor = Color.Black.copy(alpha = 0.75f),
                    textColor = Color.White,
                    modifier = Modifier
                        .padding(5.dp)
                        .align(Alignment.TopEnd),
                    borderColor = cinelixBorder
                )
            }
        }
        
        // The title is pinned to the bottom-left over the darkest part of the gradient. It stays
        // on one line and is ellipsized to fit the card width.
        Box(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .padding(6.dp)
        ) {
            Text(
                text = title,
                color = Color.White,
                fontSize = 10.5.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                softWrap = false,
                lineHeight = 13.sp,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

/**
 * Fixed-size poster for a Movie, 135x195dp by default, with the movie id in its test tag. The year
 * badge always shows. The rating appears either as a top-end badge or in the bottom row, depending
 * on showRating.
 */
@Composable
fun MoviePosterCard(
    movie: Movie,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    width: androidx.compose.ui.unit.Dp = 135.dp,
    height: androidx.compose.ui.unit.Dp = 195.dp,
    showRating: Boolean = false
) {
    Box(
        modifier = modifier
            .width(width)
            .height(height)
            .clip(RoundedCornerShape(14.dp))
            .background(cinelixCardDark)
            .border(1.dp, cinelixBorder, RoundedCornerShape(14.dp))
            .clickable(onClick = onClick)
            .testTag("movie_card_${movie.id}"),
        contentAlignment = Alignment.TopStart
    ) {
        // posterPath is handed to Coil as the image model exactly as it is stored on the movie.
        AsyncImage(
            model = movie.posterPath,
            contentDescription = movie.title,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        
        // Background gradient for legibility
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        colors = listOf(
                            Color.Black.copy(alpha = 0.35f),
                            Color.Transparent,
                            Color.Black.copy(alpha = 0.75f),
                            Color.Black.copy(alpha = 0.95f)
                        )
                    )
                )
        )

        // Top-start release year badge
        MiniBadge(
            text = movie.year.toString(),
            backgroundColor = cinelixGreen,
            textColor = Color.Black,
            modifier = Modifier
                .padding(5.dp)
                .align(Alignment.TopStart)
        )
        
        // Needs both the flag and a positive rating. With showRating true and a rating of 0, the
        // rating is shown nowhere, because the bottom row below is skipped whenever showRating is
        // true.
        if (showRating && movie.rating > 0) {
            // Uses the same one-decimal formatting as the bottom row. In this corner it is green
            // on a dark, bordered pill.
            MiniBadge(
                text = String.format("%.1f", movie.rating),
                backgroundColor = Color.Black.copy(alpha = 0.75f),
                textColor = cinelixGreen,
                modifier = Modifier
                    .padding(5.dp)
                    .align(Alignment.TopEnd),
                icon = {
                    Icon(
                        imageVector = Icons.Default.Star,
                        contentDescription = null,
                        modifier = Modifier.size(8.dp),
                        tint = cinelixGreen
                    )
                },
                borderColor = cinelixBorder
            )
        }

        // Bottom title, with the rating row when no rating badge is shown
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .padding(7.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            // The bottom rating row replaces the badge when showRating is false. It has no
            // positive-rating check, so a rating of 0 shows as "0.0".
            if (!showRating) {
                // Star and value sit 3dp apart, and the Column places them 2dp above the title.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(3.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The star is slightly larger (9.5dp) than the 8dp star used inside badges.
                    Icon(
                        imageVector = Icons.Default.Star,
                        contentDescription = null,
                        modifier = Modifier.size(9.5.dp),
                        tint = cinelixGreen
                    )
                    // Shows the same one-decimal value that the top-end badge would show.
                    Text(
                        text = String.format("%.1f", movie.rating),
                        color = Color.White,
                        fontSize = 9.5.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
            
            // The title is always the last child, so it sits at the bottom whether or not the
            // rating row is present.
            Text(
                text = movie.title,
                color = Color.White,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                softWrap = false,
                lineHeight = 13.5.sp,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

/**
 * Fixed-size poster for a Season. The season badge can be hidden, and a year badge shows only when
 * the year is known. The bottom text is the series title, while the season name is used only as
 * the image content description.
 */
@Composable
fun SeasonPosterCard(
    season: Season,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    width: androidx.compose.ui.unit.Dp = 135.dp,
    height: androidx.compose.ui.unit.Dp = 195.dp,
    selected: Boolean = false,
    highlighted: Boolean = false,
    dimmed: Boolean = false,
    showSeason: Boolean = true
) {
    // The test tag uses the season id, so each card in a row of seasons stays addressable.
    Box(
        modifier = modifier
            .width(width)
            .height(height)
            .clip(RoundedCornerShape(14.dp))
            .background(cinelixCardDark)
            .border(
                1.dp,
                cinelixBorder,
                RoundedCornerShape(14.dp)
            )
            .clickable(onClick = onClick)
            .testTag("season_card_${season.id}"),
        contentAlignment = Alignment.TopStart
    ) {
        // The season poster fills the card and is cropped to fit, the same way as on the movie
        // cards.
        AsyncImage(
            model = season.posterPath,
            contentDescription = season.name,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        
        // Background gradient for legibility
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        colors = listOf(
                            Color.Black.copy(alpha = 0.35f),
                            Color.Transparent,
                            Color.Black.copy(alpha = 0.75f),
                            Color.Black.copy(alpha = 0.95f)
                        )
                    )
                )
        )

        // showSeason controls only the top-start badge. The year badge in the other corner is
        // decided on its own.
        if (showSeason) MiniBadge(
            text = "Season ${season.seasonNumber}",
            backgroundColor = cinelixGreen,
            textColor = Color.Black,
            modifier = Modifier
                .padding(5.dp)
                .align(Alignment.TopStart)
        )

        // A year of 0 or less counts as unknown and hides the badge.
        if (season.year > 0) {
            MiniBadge(
                text = season.year.toString(),
                backgroundColor = Color.Black.copy(alpha = 0.75f),
                textColor = cinelixGreen,
                modifier = Modifier
                    .padding(5.dp)
                    .align(Alignment.TopEnd),
                borderColor = cinelixBorder
            )
        }

        // The bottom column gets 8dp of padding, a little more than the movie card's 7dp.
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .padding(8.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            // Shows seriesTitle rather than the season name, so cards for different seasons of one
            // series show the same title and differ only by their badges.
            Text(
                text = season.seriesTitle,
                color = Color.White,
                fontSize = 11.5.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                softWrap = false,
                lineHeight = 14.sp,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

/**
 * Smaller season poster (125x180dp by default) with its own test tag prefix. Unlike
 * SeasonPosterCard, it always shows the season badge, never shows a year, and takes no display
 * flags.
 */
@Composable
fun Top10SeasonCard(
    season: Season,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    width: androidx.compose.ui.unit.Dp = 125.dp,
    height: androidx.compose.ui.unit.Dp = 180.dp
) {
    // The test tag prefix top10_season_card_ keeps these cards apart from SeasonPosterCard cards
    // that show the same season id.
    Box(
        modifier = modifier
            .width(width)
            .height(height)
            .clip(RoundedCornerShape(14.dp))
            .background(cinelixCardDark)
            .border(1.dp, cinelixBorder, RoundedCornerShape(14.dp))
            .clickable(onClick = onClick)
            .testTag("top10_season_card_${season.id}"),
        contentAlignment = Alignment.TopStart
    ) {
        // The poster is cropped to fill the card, and the season name is the content description.
        AsyncImage(
            model = season.posterPath,
            contentDescription = season.name,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        
        // Background gradient for legibility
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        colors = listOf(
                            Color.Black.copy(alpha = 0.35f),
                            Color.Transparent,
                            Color.Black.copy(alpha = 0.75f),
                            Color.Black.copy(alpha = 0.95f)
                        )
                    )
                )
        )

        // There is no flag here, so the season number badge always appears in the top-start
        // corner.
        MiniBadge(
            text = "Season ${season.seasonNumber}",
            backgroundColor = cinelixGreen,
            textColor = Color.Black,
            modifier = Modifier
                .padding(5.dp)
                .align(Alignment.TopStart)
        )

        // The series title is laid out the same way as in SeasonPosterCard.
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .padding(8.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            // One line with an ellipsis, so long series titles never push the card taller.
            Text(
                text = season.seriesTitle,
                color = Color.White,
                fontSize = 11.5.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                softWrap = false,
                lineHeight = 14.sp,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

/**
 * Cast entry: a 54dp circular portrait above the name, inside a 68dp-wide column. The whole
 * column, name included, is the click target.
 */
@Composable
fun CastAvatarItem(
    cast: CastMember,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The fixed 68dp width gives every avatar in a row the same footprint, whatever the name
    // length.
    Column(
        modifier = modifier
            .width(68.dp)
            .clickable(onClick = onClick)
            .testTag("cast_member_${cast.id}"),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Circular portrait
        Box(
            modifier = Modifier
                .size(54.dp)
                .clip(CircleShape)
                .background(cinelixCardDark)
                .border(1.5.dp, cinelixBorderGreen, CircleShape),
            contentAlignment = Alignment.TopStart
        ) {
            // The image is cropped into the parent's circle clip, so a portrait of any shape fills
            // the ring with no corners showing.
            AsyncImage(
                model = cast.profilePath,
                contentDescription = cast.name,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
        // 4dp gap between the portrait ring and the name.
        Spacer(modifier = Modifier.height(4.dp))
        // One line with an ellipsis inside the 68dp column, so long names are cut instead of
        // widening the item.
        Text(
            text = cast.name,
            color = Color.White,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            softWrap = false,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * Episode tile whose look and click behaviour depend on whether the air date is upcoming. Released
 * episodes call onClick and show watch or download styling, chosen by hasWatchLinks. Unreleased
 * ones are faded and locked, and a click shows a Toast instead.
 */
@Composable
fun EpisodeCard(
    episode: Episode,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    width: androidx.compose.ui.unit.Dp = 165.dp
) {
    // The context is read during composition because LocalContext.current can only be read in a
    // composable scope, not inside the clickable lambda that shows the Toast.
    val context = androidx.compose.ui.platform.LocalContext.current
    // Computed on every recomposition from the episode's air date. Every state-dependent style
    // below derives from this one flag.
    val isUpcoming = com.example.data.repository.CinelixRepository.isUpcomingAirDate(episode.airDate)
    val isAvailable = !isUpcoming
    
    // clip comes before clickable, so the ripple follows the 14dp rounded corners.
    Column(
        modifier = modifier
            .width(width)
            .clip(RoundedCornerShape(14.dp))
            .clickable {
                // onClick is called only for available episodes. For an unreleased one the caller
                // is never notified.
                if (isAvailable) {
                    onClick()
                } else {
                    // A non-blank air date gives "on <airDate>", and a null or blank one gives
                    // "soon". For example, an empty name, episode 4 and no air date produce
                    // "Episode 4 is not released yet (Airs soon)."
                    val airDateDisplay = if (!episode.airDate.isNullOrBlank()) "on ${episode.airDate}" else "soon"
                    android.widget.Toast.makeText(
                        context,
                        "${episode.name.ifBlank { "Episode ${episode.episodeNumber}" }} is not released yet (Airs $airDateDisplay).",
                        android.widget.Toast.LENGTH_SHORT
                    ).show()
                }
            }
            .testTag("episode_card_${episode.id}"),
        verticalArrangement = Arrangement.spacedBy(5.dp)
    ) {
        // Episode still image
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(100.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(cinelixCardDark)
                .border(
                    1.dp, 
                    if (isAvailable) cinelixBorder else cinelixBorder.copy(alpha = 0.5f), 
                    RoundedCornerShape(12.dp)
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // For an unreleased episode, the still is faded to 45% alpha and desaturated to 0.1
            // through a color matrix, so it reads as nearly grey. Available episodes get full
            // alpha and no filter.
            AsyncImage(
                model = episode.stillPath,
                contentDescription = episode.name,
                modifier = Modifier
                    .fillMaxSize()
                    .alpha(if (isAvailable) 1f else 0.45f),
                contentScale = ContentScale.Crop,
                colorFilter = if (!isAvailable) {
                    androidx.compose.ui.graphics.ColorFilter.colorMatrix(
                        androidx.compose.ui.graphics.ColorMatrix().apply { setToSaturation(0.1f) }
                    )
                } else {
                    null
                }
            )
            
            // Centered watch/download icon, or a lock for unreleased episodes
            if (isAvailable) {
                // hasWatchLinks picks a play icon or a download icon, and the same flag sets the
                // label of the bottom badge, so the two always agree.
                Box(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(32.dp)
                        .clip(CircleShape)
                        .background(Color.Black.copy(alpha = 0.70f))
                        .border(1.dp, Color.White.copy(alpha = 0.2f), CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = if (episode.hasWatchLinks) Icons.Default.PlayArrow else Icons.Default.Download,
                        contentDescription = if (episode.hasWatchLinks) "Watch Episode" else "Download Episode",
                        tint = cinelixGreen,
                        modifier = Modifier.size(18.dp)
                    )
                }
            } else {
                // The lock uses a darker backing and a fainter ring than the play button, plus a
                // dim tint, matching the faded still.
                Box(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(32.dp)
                        .clip(CircleShape)
                        .background(Color.Black.copy(alpha = 0.80f))
                        .border(1.dp, Color.White.copy(alpha = 0.15f), CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.Default.Lock,
                        contentDescription = "Not released yet",
                        tint = cinelixTextDim,
                        modifier = Modifier.size(16.dp)
                    )
                }
            }

            // Episode number chip
            Box(
                modifier = Modifier
                    .padding(5.dp)
                    .align(Alignment.TopStart)
                    .clip(RoundedCornerShape(4.dp))
                    .background(Color.Black.copy(alpha = 0.85f))
                    .padding(horizontal = 5.dp, vertical = 2.dp)
            ) {
                // The episode number chip stays visible in both states and only dims its text when
                // the episode is unreleased.
                Text(
                    text = "EP ${episode.episodeNumber}",
                    color = if (isAvailable) Color.White else cinelixTextDim,
                    fontSize = 9.sp,
                    fontWeight = FontWeight.Black
                )
            }
        }
        
        // Episode title
        Text(
            text = "${episode.episodeNumber}. ${episode.name}",
            color = if (isAvailable) Color.White else cinelixTextMuted,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            softWrap = false,
            overflow = TextOverflow.Ellipsis
        )
        
        // Runtime and Air Date metadata row
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Runtime wins when positive, for example 45 becomes "45m". Otherwise the row falls
            // back to the air date itself, or "TBA" when there is none, so the left label can hold
            // a date instead of a duration.
            val runtimeStr = if (episode.runtime > 0) "${episode.runtime}m" else {
                if (!episode.airDate.isNullOrBlank()) episode.airDate else "TBA"
            }
            Text(
                text = runtimeStr,
                color = cinelixTextDim,
                fontSize = 9.5.sp,
            )
            
            // Availability badge
            if (isAvailable) {
                // Episodes with watch links get the subtle green fill and green border.
                // Download-only episodes get a dark fill with the plain border. The text is green
                // in both cases.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(4.dp))
                        .background(
                            if (episode.hasWatchLinks) cinelixGreenSubtle else Color(0xFF14241B)
                        )
                        .border(
                            0.5.dp,
                            if (episode.hasWatchLinks) cinelixBorderGreen else cinelixBorder,
                            RoundedCornerShape(4.dp)
                        )
                        .padding(horizontal = 6.dp, vertical = 1.dp)
                ) {
                    Text(
                        text = if (episode.hasWatchLinks) "Watch" else "Download",
                        color = cinelixGreen,
                        fontSize = 8.5.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            } else {
                // Grey badge shown only for unreleased episodes, in place of the Watch or Download
                // badge.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(4.dp))
                        .background(Color(0xFF262626))
                        .border(0.5.dp, Color(0xFF383838), RoundedCornerShape(4.dp))
                        .padding(horizontal = 5.dp, vertical = 1.dp)
                ) {
                    Text(
                        text = "Unreleased",
                        color = cinelixTextDim,
                        fontSize = 8.5.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
        }
    }
}
