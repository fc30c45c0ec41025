/*
 * Renders one quality filter chip for each lazy list index, styled from a shared selected-filter
 * state. Each chip compares its label with that state, ignoring case. When they match, the chip
 * turns green with black text. A tap writes the label back through selectQualityFilter, so every
 * chip recomposes against the new value.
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.cinelixBorder
import com.example.ui.theme.cinelixCardDark
import com.example.ui.theme.cinelixGreen

/**
 * The returned lambda indexes items directly, so i must be within the bounds of items. The click
 * handler is remembered per label, so it is rebuilt only when the label at this position changes.
 */
internal fun QualityFilterItem(
    items: List<String>,
    selectedQualityFilter: MutableState<String>
): @Composable LazyItemScope.(Int) -> Unit = { i ->
    val label = items[i]
    val isActive = selectedQualityFilter.value.equals(label, ignoreCase = true)
    val onClick = remember(label) { { selectQualityFilter(label, selectedQualityFilter) } }
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .background(if (isActive) cinelixGreen else cinelixCardDark)
            .border(0.5.dp, if (isActive) cinelixGreen else cinelixBorder, RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 5.dp)
    ) {
        // A label of "all" in any letter case is shown as "All Qualities", but the stored
        // selection still holds the raw label.
        val displayLabel = if (label.equals("all", ignoreCase = true)) "All Qualities" else label
        Text(
            text = displayLabel,
            color = if (isActive) Color.Black else Color.White,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
