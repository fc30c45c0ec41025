/*
 * Lays out a loading page for season details. It shows a back-button row, a header with a poster
 * box and two title bars, then three horizontal placeholder rows of 3, 6 and 4 items. Only the
 * back button reacts to input: it calls onBackClick, so the user can leave before loading
 * finishes. The back icon and each row's item content are composable lambdas read from a
 * singletons object. The outer column carries the test tag season_detail_skeleton.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.example.ui.theme.cinelixBackground
import com.example.ui.theme.cinelixCardDark

/**
 * Loading placeholder for the season detail page: header, poster, episode, cast and similar rows.
 * The file is not named SeasonDetailSkeleton.kt: ComposableSingletons$SeasonDetailSkeletonKt, kept
 * as an object, holds that JVM name.
 */
@Composable
fun SeasonDetailSkeleton(onBackClick: () -> Unit, modifier: Modifier = Modifier) {
    // Holds backIcon, episodeSkeleton, castMemberSkeleton and posterSkeleton. These are passed
    // below as the IconButton content and as LazyRow item content.
    val singletons = `ComposableSingletons$SeasonDetailSkeletonKt`
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(cinelixBackground)
            .testTag("season_detail_skeleton"),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // The back button gets a row of its own, full width with 8 dp horizontal padding, above
        // the header.
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onBackClick, content = singletons.backIcon)
        }
        Row(
            modifier = Modifier.padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // A 110 by 160 dp poster box stands beside a column with two title bars of 160 and 100
            // dp.
            Box(
                modifier = Modifier.width(110.dp).height(160.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(cinelixCardDark)
                    .pulseEffect()
            )
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Box(
                    modifier = Modifier.width(160.dp).height(18.dp)
                        .clip(RoundedCornerShape(4.dp))
                        .background(cinelixCardDark)
                        .pulseEffect()
                )
                Box(
                    modifier = Modifier.width(100.dp).height(12.dp)
                        .clip(RoundedCornerShape(3.dp))
                        .background(cinelixCardDark)
                        .pulseEffect()
                )
            }
        }
        // userScrollEnabled = false keeps the placeholder rows still. items(3) asks for exactly
        // three episode placeholders, and any that do not fit the width are not shown.
        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            userScrollEnabled = false
        ) {
            items(3, itemContent = singletons.episodeSkeleton)
        }
        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            userScrollEnabled = false
        ) {
            // Six cast placeholders, using the same padding and spacing as the episode row.
            items(6, itemContent = singletons.castMemberSkeleton)
        }
        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            userScrollEnabled = false
        ) {
            // Four poster placeholders for the last row.
            items(4, itemContent = singletons.posterSkeleton)
        }
    }
}
