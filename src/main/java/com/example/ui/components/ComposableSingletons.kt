/*
 * Holds composable lambdas that draw loading placeholders for lazy list items. The three taking an
 * Int match the item content shape of items(count) and receive the item index, while the
 * parameterless one fits a single item block. Keeping them as object fields lets one lambda
 * instance be reused wherever it is passed.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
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
import com.example.ui.theme.cinelixBorder
import com.example.ui.theme.cinelixCardDark
import com.example.ui.theme.cinelixSurface

internal object ComposableSingletons {
    internal object HomeSkeletonKt {
        /**
         * Ignores the index and differs from seasonCardSkeleton only in the boolean passed to
         * MediaCardSkeleton.
         */
        internal val movieCardSkeleton: @Composable LazyItemScope.(Int) -> Unit = {
            MediaCardSkeleton(true)
        }

        internal val seasonCardSkeleton: @Composable LazyItemScope.(Int) -> Unit = {
            MediaCardSkeleton(false)
        }

        /**
         * The index drives the badge number, so the placeholder at position 0 shows "#1" and the
         * one at position 4 shows "#5".
         */
        internal val rankedCardSkeleton: @Composable LazyItemScope.(Int) -> Unit = { index ->
            Box(modifier = Modifier.width(125.dp)) {
                // Drawn at the same 125 dp width as the wrapping Box, so the badge aligns to the
                // card's own top-end corner.
                MediaCardSkeleton(true, 125.dp, 180.dp)
                // Rank badge in the top-end corner of the card
                Box(
                    modifier = Modifier
                        .padding(5.dp)
                        .align(Alignment.TopEnd)
                        .clip(RoundedCornerShape(4.dp))
                        .background(Color.Black.copy(alpha = 0.85f))
                        .border(0.5.dp, cinelixBorder, RoundedCornerShape(4.dp))
                        .padding(horizontal = 6.dp, vertical = 2.dp)
                ) {
                    // The outer 5 dp padding insets the badge from the card edge, and clip comes
                    // before background and border so both follow the rounded shape.
                    Text(
                        text = "#" + (index + 1),
                        color = Color.White.copy(alpha = 0.4f),
                        fontSize = 9.sp,
                        fontWeight = FontWeight.Black
                    )
                }
            }
        }

        /**
         * Takes no index, so it cannot number itself like the ranked cards.
         */
        internal val heroBannerSkeleton: @Composable LazyItemScope.() -> Unit = {
            Box(
                modifier = Modifier
                    .width(320.dp)
                    .height(180.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(cinelixCardDark)
                    .border(1.dp, cinelixBorder, RoundedCornerShape(14.dp))
                    .pulseEffect()
            ) {
                // A 38 dp circle centred in the 320 by 180 dp banner, filled with the surface
                // colour.
                Box(
                    modifier = Modifier
                        .size(38.dp)
                        .clip(CircleShape)
                        .background(cinelixSurface)
                        .align(Alignment.Center)
                )
            }
        }
    }
}
