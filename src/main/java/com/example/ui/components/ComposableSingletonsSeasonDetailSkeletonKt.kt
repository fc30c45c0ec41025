/*
 * Holds reusable composable lambdas that draw a loading skeleton for a season detail screen: a
 * small white back-arrow icon plus poster, cast member and episode placeholders. The three item
 * lambdas take an Int index that they ignore, so the same shape is drawn for every position in a
 * lazy list. Each placeholder box builds its size, clip and background into a modifier and passes
 * that chain through pulseEffect. Clip comes before background in each chain, so the colour fills
 * the rounded or circular shape instead of the full rectangle.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.example.ui.theme.cinelixBorder
import com.example.ui.theme.cinelixCardBg
import com.example.ui.theme.cinelixCardDark
import com.example.ui.theme.cinelixSurface

/** Shared placeholder content for the season detail loading skeleton. */
object `ComposableSingletons$SeasonDetailSkeletonKt` {
    // Back arrow icon shown on the skeleton header.
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack, "Back",
            Modifier.size(18.dp), Color.White
        )
    }

    // Poster placeholder item.
    internal val posterSkeleton: @Composable LazyItemScope.(Int) -> Unit = { _ ->
        Box(
            modifier = pulseEffect(
                modifier = Modifier.width(125.dp).height(175.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(cinelixCardDark)
            )
        )
    }

    // Cast member placeholder item: avatar circle and two text lines.
    internal val castMemberSkeleton: @Composable LazyItemScope.(Int) -> Unit = { _ ->
        Column(
            Modifier.width(66.dp), Arrangement.spacedBy(6.dp), Alignment.CenterHorizontally
        ) {
            // The avatar is a 54 dp square that becomes a circle because clip(CircleShape) is
            // applied before the background is painted.
            Box(
                modifier = pulseEffect(
                    modifier = Modifier.size(54.dp).clip(CircleShape)
                        .background(cinelixCardDark)
                )
            )
            // This upper text line is 52 dp wide and the lower one is 38 dp, so both fit inside
            // the 66 dp column and sit centred under the avatar.
            Box(
                modifier = pulseEffect(
                    modifier = Modifier.width(52.dp).height(10.dp)
                        .clip(RoundedCornerShape(2.dp))
                        .background(cinelixCardDark)
                )
            )
            // This line uses cinelixSurface instead of cinelixCardDark, so it has a different tone
            // from the avatar and the line above.
            Box(
                modifier = pulseEffect(
                    modifier = Modifier.width(38.dp).height(8.dp)
                        .clip(RoundedCornerShape(2.dp))
                        .background(cinelixSurface)
                )
            )
        }
    }

    // Episode card placeholder item: thumbnail area and two text lines.
    internal val episodeSkeleton: @Composable LazyItemScope.(Int) -> Unit = { _ ->
        Column(
            Modifier.width(175.dp).clip(RoundedCornerShape(12.dp))
                .background(cinelixCardDark)
                .border(1.dp, cinelixBorder, RoundedCornerShape(12.dp)),
            Arrangement.Top, Alignment.Start
        ) {
            // The thumbnail has no clip of its own, and its rounded top corners come from the
            // outer column's 12 dp clip.
            Box(
                modifier = pulseEffect(modifier = Modifier.fillMaxWidth().height(100.dp).background(cinelixSurface))
            )
            // The 8 dp padding is on this inner column only, so the thumbnail above stays flush
            // with the card edges.
            Column(
                Modifier.padding(8.dp), Arrangement.spacedBy(4.dp), Alignment.Start
            ) {
                // The 0.85 fraction applies to the padded width, so 175 minus 2 × 8 gives 159 dp,
                // and 0.85 × 159 gives a bar of about 135 dp.
                Box(
                    modifier = pulseEffect(
                        modifier = Modifier.fillMaxWidth(0.85f).height(12.dp)
                            .clip(RoundedCornerShape(3.dp))
                            .background(cinelixCardBg)
                    )
                )
                // This line has a fixed 50 dp width, so it stays much shorter than the title bar
                // above it.
                Box(
                    modifier = pulseEffect(
                        modifier = Modifier.width(50.dp).height(10.dp)
                            .clip(RoundedCornerShape(2.dp))
                            .background(cinelixCardBg)
                    )
                )
            }
        }
    }
}
