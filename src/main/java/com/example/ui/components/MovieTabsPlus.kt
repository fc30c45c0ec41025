/*
 * Draws the two tabs under a movie and the content of the chosen one. The selected tab is a plain
 * string owned by the caller: the chips only call back, and the caller must pass the new
 * selectedTab. The review list comes from CinelixRepository, which merges its dynamicReviews flow
 * with apiReviews. MovieComments holds the input state per movie and hands posting to
 * postMovieReview.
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
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.Movie
import com.example.data.model.Review
import com.example.data.repository.CinelixRepository
import com.example.ui.screens.postMovieReview
import com.example.ui.theme.cinelixBorder
import com.example.ui.theme.cinelixCardDark
import com.example.ui.theme.cinelixGreen
import com.example.ui.theme.cinelixGreenSubtle
import com.example.ui.theme.cinelixTextDim
import com.example.ui.theme.cinelixTextMuted
import kotlinx.coroutines.launch

/**
 * The "more-like-this" and "comments" tabs under a movie. Comments lists the API reviews after
 * the ones posted in this session, and lets a signed-in user post; a guest's attempt shows the
 * sign-in / sign-up prompt instead.
 */
@Composable
fun MovieTabsPlus(
    movie: Movie,
    relatedMovies: List<Movie>,
    movieId: String,
    selectedTab: String,
    onMoreLikeThisClick: () -> Unit,
    onCommentsClick: () -> Unit,
    onMovieClick: (Movie) -> Unit,
    apiReviews: List<Review> = movie.reviews,
    onLoginClick: () -> Unit = {},
    onSignUpClick: () -> Unit = {}
) {
    // The collected value is never read directly. It serves as a remember key, so every emission
    // of dynamicReviews reruns getReviews.
    val dynamicReviews by CinelixRepository.dynamicReviews.collectAsState()
    // Also recomputed when movie.id or apiReviews change. The Comments count uses this merged
    // list, so it includes session reviews.
    val reviews = remember(dynamicReviews, movie.id, apiReviews) { CinelixRepository.getReviews(movie.id, apiReviews) }

    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Only "comments" switches the content. Any other value, such as "", shows the similar
            // titles with neither chip highlighted.
            MovieTabChip("More Like This", selectedTab == "more-like-this", "movie_tab_more_like_this", onMoreLikeThisClick)
            MovieTabChip("Comments (${reviews.size})", selectedTab == "comments", "movie_tab_comments", onCommentsClick)
        }
        Spacer(modifier = Modifier.padding(top = 12.dp))
        if (selectedTab == "comments") {
            MovieComments(movie, movieId, reviews, onLoginClick, onSignUpClick)
        } else if (relatedMovies.isEmpty()) {
            Text("No similar titles found.", color = cinelixTextMuted, fontSize = 12.sp)
        } else {
            // Three cards a row; this sits inside the screen's LazyColumn, so no lazy grid here.
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // Seven related movies chunk into rows of 3, 3 and 1. A card's detail shows the
                // year only when it is above zero.
                relatedMovies.chunked(3).forEach { row ->
                    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        row.forEach { related ->
                            CompactMediaCard(
                                title = related.title,
                                posterUrl = related.posterPath,
                                rating = related.rating,
                                mediaType = "Movie",
                                detail = related.year.takeIf { it > 0 }?.toString(),
                                onClick = { onMovieClick(related) },
                                modifier = Modifier.weight(1f),
                                testTag = "similar_movie_${related.id}"
                            )
                        }
                        // A short last row gets 3 − size weighted spacers (two for a single card),
                        // so that card keeps one-third width instead of stretching.
                        repeat(3 - row.size) { Spacer(modifier = Modifier.weight(1f)) }
                    }
                }
            }
        }
    }
}

/**
 * A selected chip uses the subtle green fill, a green border and green text. Others use the dark
 * card, the plain border and white text.
 */
@Composable
private fun MovieTabChip(label: String, selected: Boolean, tag: String, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(10.dp))
            .background(if (selected) cinelixGreenSubtle else cinelixCardDark)
            .border(1.dp, if (selected) cinelixGreen else cinelixBorder, RoundedCornerShape(10.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 8.dp)
            .testTag(tag)
    ) {
        Text(
            text = label,
            color = if (selected) cinelixGreen else Color.White,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * All four states are keyed on movieId, so opening another movie resets the typed text, the
 * posting flag, the error and the prompt.
 */
@Composable
private fun MovieComments(
    movie: Movie,
    movieId: String,
    reviews: List<Review>,
    onLoginClick: () -> Unit,
    onSignUpClick: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val newReviewText = remember(movieId) { mutableStateOf("") }
    val isPostingReview = remember(movieId) { mutableStateOf(false) }
    val reviewErrorMessage = remember(movieId) { mutableStateOf("") }
    val showSignInPrompt = remember(movieId) { mutableStateOf(false) }

    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        OutlinedTextField(
            value = newReviewText.value,
            onValueChange = { newReviewText.value = it },
            placeholder = { Text("Write your review...", fontSize = 12.sp) },
            modifier = Modifier.fillMaxWidth().testTag("movie_review_input")
        )
        // For a guest, a tap only reveals the prompt and nothing is sent. For a signed-in user,
        // the isPostingReview check drops a second tap that arrives before the disabled state is
        // drawn.
        Button(
            onClick = {
                if (CinelixRepository.isGuest()) {
                    showSignInPrompt.value = true
                } else if (!isPostingReview.value) {
                    isPostingReview.value = true
                    reviewErrorMessage.value = ""
                    // Trimmed once, before the coroutine starts, so later edits to the field do
                    // not change what is posted.
                    val trimmed = newReviewText.value.trim()
                    // The scope ends with this composable, so leaving the screen cancels a post in
                    // flight. postMovieReview receives the posting-flag, input and error holders.
                    // Nothing shown here sets the flag back to false, so that is left to it.
                    scope.launch {
                        postMovieReview(movie, trimmed, isPostingReview, context, newReviewText, reviewErrorMessage)
                    }
                }
            },
            enabled = !isPostingReview.value,
            shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.buttonColors(containerColor = cinelixGreen, contentColor = Color.Black),
            modifier = Modifier.testTag("movie_review_submit")
        ) {
            Text(if (isPostingReview.value) "Posting..." else "Post Review", fontWeight = FontWeight.Bold)
        }
        // The red error text shows only while reviewErrorMessage is non-blank, and each new
        // attempt clears it first.
        if (reviewErrorMessage.value.isNotBlank()) {
            Text(
                text = reviewErrorMessage.value,
                color = Color(0xFFEF4444),
                fontSize = 12.sp,
                modifier = Modifier.testTag("movie_review_error")
            )
        }
        // Once shown, the prompt stays; only a change of movieId hides it again.
        if (showSignInPrompt.value) {
            ReviewSignInPrompt(onLoginClick, onSignUpClick)
        }
        if (reviews.isEmpty()) {
            Text("No reviews yet. Be the first to review!", color = cinelixTextMuted, fontSize = 12.sp)
        }
        // Reviews are drawn with forEach, not lazily, because, like the similar grid, this column
        // sits inside the screen's LazyColumn.
        reviews.forEach { review -> ReviewRow(review) }
    }
}

/** Shown when a guest tries to post a review. */
@Composable
internal fun ReviewSignInPrompt(onLoginClick: () -> Unit, onSignUpClick: () -> Unit) {
    // Both buttons only call back. MovieTabsPlus defaults them to {}, so they do nothing unless
    // the caller wires them.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(cinelixCardDark)
            .border(1.dp, cinelixBorder, RoundedCornerShape(12.dp))
            .padding(12.dp)
            .testTag("review_sign_in_prompt"),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text("Sign in to post a review", color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button(
                onClick = onLoginClick,
                colors = ButtonDefaults.buttonColors(containerColor = cinelixGreen, contentColor = Color.Black),
                modifier = Modifier.testTag("review_sign_in_button")
            ) { Text("Sign In") }
            OutlinedButton(
                onClick = onSignUpClick,
                modifier = Modifier.testTag("review_sign_up_button")
            ) { Text("Create Account", color = Color.White) }
        }
    }
}

/** One review: initial badge, name, date and text. */
@Composable
internal fun ReviewRow(review: Review) {
    // Each row is tagged with its review id. The 32dp circle shows userInitial, and the text
    // column takes the remaining width.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(cinelixCardDark)
            .padding(10.dp)
            .testTag("review_${review.id}"),
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Box(
            modifier = Modifier.size(32.dp).clip(CircleShape).background(cinelixGreenSubtle),
            contentAlignment = Alignment.Center
        ) {
            Text(review.userInitial, color = cinelixGreen, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        }
        Column(modifier = Modifier.weight(1f)) {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(review.userName, color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                Text(review.date, color = cinelixTextDim, fontSize = 10.sp)
            }
            Text(review.comment, color = Color.White.copy(alpha = 0.85f), fontSize = 12.sp)
        }
    }
}
