/*
 * Shows one ranked collection as a full-screen story that plays itself. One keyed effect loads the
 * collection for currentId. A second effect ticks the current item's progress up to 1 and then
 * calls goNext. Taps step back or forward through the items. Both effects share the remembered
 * index, progress and pause state, and every load sets index and progress back to zero, which
 * restarts the ticker. At the end of the list, goNext swaps currentId for another collection,
 * which runs the loader again, or closes the story when no different collection turns up.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.data.api.toTopCollection
import com.example.data.model.TopCollection
import com.example.data.repository.CinelixRepository
import com.example.ui.components.CinelixErrorStateView
import com.example.ui.components.CinelixSpinner
import com.example.ui.theme.cinelixGreen
import com.example.ui.theme.cinelixTextMuted
import com.example.utils.toUserFacingErrorMessage
import kotlinx.coroutines.delay

/** Time each ranked item stays on screen before the story moves on. */
private const val STORY_ITEM_MILLIS = 6000L
/**
 * Interval between progress updates: each unpaused tick adds 50/6000 ≈ 0.0083, so one item fills
 * in 120 ticks.
 */
private const val STORY_TICK_MILLIS = 50L

/**
 * Full-screen story of one Top-10 collection: steps through its items by rank, pauses while
 * pressed, and moves on to the next collection at the end.
 */
@Composable
fun Top10StoryScreen(
    collectionId: String,
    onBackClick: () -> Unit,
    onNavigateToWatch: (Boolean, String, Int) -> Unit
) {
    // The collection being shown; the end of a story replaces it with the next one.
    val currentId = remember(collectionId) { mutableStateOf(collectionId) }
    // Loaded collection. It is not cleared while the next one loads, so the old page stays on
    // screen until new data replaces it.
    val collection = remember { mutableStateOf<TopCollection?>(null) }
    // Slug of the following collection as the server sent it. It is set to null after a failed
    // fetch, so goNext falls back to a random collection from the repository.
    val nextSlug = remember { mutableStateOf<String?>(null) }
    val loading = remember { mutableStateOf(true) }
    // User-facing message; set only when the fetch fails and the repository has no cached copy
    // either.
    val error = remember { mutableStateOf<String?>(null) }
    // Bumped by the retry button. As a key of the load effect it reloads the same id.
    val retry = remember { mutableIntStateOf(0) }
    val currentIndex = remember { mutableIntStateOf(0) }
    // Fill of the current item's segment, from 0 to 1. The last tick can push it slightly past 1,
    // which is why the bar clamps it.
    val progress = remember { mutableFloatStateOf(0f) }
    // Shared with the press handler and the pause icon. The ticker skips its increment while this
    // is true.
    val isPaused = remember { mutableStateOf(false) }
    // Built once with the shared pause state and handed to the tap detector's onPress.
    val press = remember { Top10StoryPress(isPaused) }

    // Runs on first show, when the story moves on to another collection and on each retry. A key
    // change cancels a load still in flight.
    LaunchedEffect(currentId.value, retry.intValue) {
        loading.value = true
        error.value = null
        val result = CinelixRepository.fetchTop10Detail(currentId.value)
        result.onSuccess { res ->
            // A body without a collection falls back to the one the list already cached.
            collection.value = res.collection?.toTopCollection() ?: CinelixRepository.getTopCollection(currentId.value)
            nextSlug.value = res.nextCollectionSlug
        }.onFailure { throwable ->
            val cached = CinelixRepository.getTopCollection(currentId.value)
            collection.value = cached
            nextSlug.value = null
            if (cached == null) error.value = throwable.toUserFacingErrorMessage()
        }
        // Every load, whether it succeeds or fails, starts at the first item with an empty bar.
        // The new collection value also relaunches the ticker effect.
        currentIndex.intValue = 0
        progress.floatValue = 0f
        loading.value = false
    }

    // Recomputed on each recomposition and ordered by rank, e.g. positions 3, 1, 2 play as 1, 2,
    // 3. The list is empty while nothing is loaded.
    val items = collection.value?.items?.sortedBy { it.position } ?: emptyList()

    // Called by the ticker when a bar fills and by taps on the right two thirds. With 10 items,
    // indices 0 to 8 just advance, and index 9 looks for the next collection.
    fun goNext() {
        if (currentIndex.intValue < items.size - 1) {
            currentIndex.intValue++
            progress.floatValue = 0f
        } else {
            // After the last item: the server's next collection, else another known one.
            val current = collection.value
            // The server's slug comes first. Otherwise a random collection from the repository is
            // used, by its slug, or by its id when the slug is blank.
            val next = nextSlug.value
                ?: CinelixRepository.getRandomTopCollection(current?.slug ?: currentId.value)?.let { it.slug.ifBlank { it.id } }
            // A missing candidate, or one equal to the current id, slug or collection id, closes
            // the story instead of reloading the same collection.
            if (next == null || next == currentId.value || next == current?.slug || next == current?.id) {
                onBackClick()
            } else {
                // Changing the key runs the loader again, which resets index and progress for the
                // new items.
                currentId.value = next
            }
        }
    }

    // On the first item nothing moves back; only the bar restarts.
    fun goPrevious() {
        if (currentIndex.intValue > 0) currentIndex.intValue--
        progress.floatValue = 0f
    }

    // Auto-advance: the progress only grows while not paused.
    LaunchedEffect(collection.value, currentIndex.intValue) {
        // The items list here belongs to the composition that launched the effect. Keying on
        // collection.value relaunches the effect when that list changes.
        if (items.isEmpty()) return@LaunchedEffect
        // While paused the loop keeps polling every 50 ms without adding progress, so the bar
        // holds its place.
        while (progress.floatValue < 1f) {
            delay(STORY_TICK_MILLIS)
            if (!isPaused.value) progress.floatValue += STORY_TICK_MILLIS.toFloat() / STORY_ITEM_MILLIS
        }
        // Advancing changes currentIndex, which cancels this effect and launches a fresh one for
        // the next item.
        goNext()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .testTag("top10_story_screen")
    ) {
        // getOrNull keeps an out-of-range index from throwing. A null item falls through to the
        // spinner or to the error view.
        val item = items.getOrNull(currentIndex.intValue)
        // The spinner shows only when nothing can be displayed. A reload for the next collection
        // keeps the old page visible.
        if (loading.value && item == null) {
            CinelixSpinner(modifier = Modifier.align(Alignment.Center).size(36.dp))
        } else if (error.value != null || item == null) {
            CinelixErrorStateView(
                message = error.value ?: "",
                onRetry = { retry.intValue++ },
                title = if (error.value != null) "Unable to load this story" else "This story has no titles",
                testTag = "top10_story_retry"
            )
        } else {
            // Story page: backdrop, pressed = paused (a held press only pauses), tap on the left third = back, else next.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(collection.value) {
                        // Keyed on the collection so this block restarts with goNext and
                        // goPrevious bound to the current items. A press goes to the shared
                        // handler. An empty long-press handler still makes a held press end as a
                        // long press, so onTap is not called on release. size.width is in pixels:
                        // on a 1080 px area, a tap below x = 360 goes back.
                        detectTapGestures(
                            onPress = { offset -> press(this, offset) },
                            onLongPress = {},
                            onTap = { offset -> if (offset.x < size.width / 3f) goPrevious() else goNext() }
                        )
                    }
            ) {
                // Backdrop of the current item, cropped to fill the whole screen behind the
                // overlays.
                AsyncImage(
                    model = item.effectiveBackdrop,
                    contentDescription = item.effectiveTitle,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
                // Darkens the top and the bottom of the backdrop, where the white progress bars
                // and texts sit.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            Brush.verticalGradient(
                                colors = listOf(
                                    Color.Black.copy(alpha = 0.7f),
                                    Color.Transparent,
                                    Color.Black.copy(alpha = 0.8f),
                                    Color.Black
                                )
                            )
                        )
                )
            }

            // Top: one progress segment per item, the collection and close
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(3.dp)
                ) {
                    // One segment per item, each weighted 1, so 10 items share the row's width
                    // equally.
                    items.forEachIndexed { i, _ ->
                        LinearProgressIndicator(
                            progress = {
                                when {
                                    // For index 2, segments 0 and 1 are full, segment 2 follows
                                    // progress, and the rest are empty.
                                    i < currentIndex.intValue -> 1f
                                    i == currentIndex.intValue -> progress.floatValue.coerceIn(0f, 1f)
                                    else -> 0f
                                }
                            },
                            modifier = Modifier
                                .weight(1f)
                                .height(3.dp)
                                .clip(RoundedCornerShape(2.dp)),
                            color = Color.White,
                            trackColor = Color.White.copy(alpha = 0.3f),
                            drawStopIndicator = {}
                        )
                    }
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    Column(modifier = Modifier.weight(1f)) {
                        // Title and channel fall back to empty text while no collection is loaded.
                        Text(
                            text = collection.value?.title ?: "",
                            color = Color.White,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        Text(
                            text = collection.value?.channel ?: "",
                            color = cinelixTextMuted,
                            fontSize = 11.sp
                        )
                    }
                    // Visible only while a press holds the story paused.
                    if (isPaused.value) {
                        Icon(
                            imageVector = Icons.Default.Pause,
                            contentDescription = "Paused",
                            tint = Color.White,
                            modifier = Modifier.size(18.dp)
                        )
                    }
                    IconButton(
                        onClick = onBackClick,
                        modifier = Modifier.testTag("top10_story_close")
                    ) {
                        Icon(
                            imageVector = Icons.Default.Close,
                            contentDescription = "Close",
                            tint = Color.White
                        )
                    }
                }
            }

            // Bottom: rank, title, year, rating, overview and the open button
            Column(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // Rank as the item's own position, e.g. "#3", not its index in the list.
                Text(
                    text = "#${item.position}",
                    color = cinelixGreen,
                    fontSize = 40.sp,
                    fontWeight = FontWeight.Black
                )
                Text(
                    text = item.effectiveTitle,
                    color = Color.White,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Black,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.testTag("top10_story_title")
                )
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    Text(text = item.effectiveYear.toString(), color = cinelixTextMuted, fontSize = 12.sp)
                    // A rating of zero or less counts as missing, so the star and the number are
                    // hidden.
                    if (item.rating > 0.0) {
                        Icon(
                            imageVector = Icons.Default.Star,
                            contentDescription = null,
                            tint = cinelixGreen,
                            modifier = Modifier.size(12.dp)
                        )
                        // Uses the default locale with one decimal, e.g. 8.46 shows as 8.5, and
                        // some locales use a comma.
                        Text(
                            text = String.format("%.1f", item.rating),
                            color = Color.White,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
                // A blank overview leaves no empty gap in the column.
                if (item.effectiveOverview.isNotBlank()) {
                    Text(
                        text = item.effectiveOverview,
                        color = Color.White.copy(alpha = 0.85f),
                        fontSize = 12.sp,
                        maxLines = 4,
                        overflow = TextOverflow.Ellipsis,
                        lineHeight = 16.sp
                    )
                }
                // Hands the item's type, target slug and season number to the caller, which
                // decides where to go.
                Button(
                    onClick = { onNavigateToWatch(item.isMovieType, item.targetSlug, item.targetSeasonNumber) },
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = cinelixGreen, contentColor = Color.Black),
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("top10_story_open")
                ) {
                    Icon(Icons.Default.PlayArrow, contentDescription = null, modifier = Modifier.size(18.dp))
                    // Movies get a fixed label. Anything else is labelled with its target season
                    // number.
                    Text(
                        text = if (item.isMovieType) "Watch Movie" else "Watch Season ${item.targetSeasonNumber}",
                        modifier = Modifier.padding(start = 6.dp),
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}
