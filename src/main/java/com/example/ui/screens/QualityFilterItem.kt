/*
 * Draws one chip in a lazy list of quality filters and looks up its string by index in the list it
 * was built with. The shared MutableState holds the current filter. Because each chip reads that
 * state during composition, changing the selection recomposes the chips. A tap passes the chip's
 * own string and that state to selectQualityFilter.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.cinelixBorder
import com.example.ui.theme.cinelixCardDark
import com.example.ui.theme.cinelixGreen

// Quality filter chip; highlighted when it matches the selected filter (case-insensitive).
internal class QualityFilterItem(
    private val items: List<String>,
    private val selectedQualityFilter: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        val selected = selectedQualityFilter.value.equals(item, ignoreCase = true)
        // Only the exact lowercase "all" gets a capitalised label, so "ALL" is shown unchanged
        // even though matching ignores case.
        val label = if (item == "all") "All" else item
        // A selected chip gets a green fill and border with black, heavier text. The click lambda
        // is remembered per item, so it is not rebuilt on every recomposition. The test tag embeds
        // the raw item string.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .background(if (selected) cinelixGreen else cinelixCardDark)
                .border(0.5.dp, if (selected) cinelixGreen else cinelixBorder, RoundedCornerShape(8.dp))
                .clickable(onClick = remember(item) {
                    { selectQualityFilter(item, selectedQualityFilter) }
                })
                .padding(horizontal = 9.dp, vertical = 4.dp)
                .testTag("filter_quality_$item")
        ) {
            Text(
                text = label,
                color = if (selected) Color.Black else Color.White,
                fontSize = 10.5.sp,
                fontWeight = if (selected) FontWeight.Black else FontWeight.SemiBold
            )
        }
    }
}
