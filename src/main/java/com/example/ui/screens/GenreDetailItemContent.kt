/*
 * Draws one rounded, clickable year chip for a lazy list row, picked by index from a list of year
 * strings. Reading the shared selectedYear state ties every chip to the current selection: when
 * that value changes, chips recompose and swap between green and dark colors. Clicks hand the
 * chip's year and that state to YearSelectAction.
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.CinelixBorder
import com.example.ui.theme.CinelixCardDark
import com.example.ui.theme.CinelixGreen

/**
 * The same selectedYear state is meant to be shared by all chips so only matching ones highlight.
 */
class GenreDetailItemContent(
    private val items: List<String>,
    private val selectedYear: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the list lookup throws.
        val year = items[index]
        // Plain string equality, so duplicate year entries would both highlight together.
        val isSelected = selectedYear.value == year
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(10.dp))
                .background(if (isSelected) CinelixGreen else CinelixCardDark)
                .border(
                    0.5.dp,
                    if (isSelected) CinelixGreen else CinelixBorder,
                    RoundedCornerShape(10.dp)
                )
                .clickable(onClick = YearSelectAction(year, selectedYear))
                .padding(horizontal = 14.dp, vertical = 6.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // The "all" entry is shown as "All"; other entries show unchanged.
            Text(
                if (year == "all") "All" else year,
                color = if (isSelected) Color.Black else Color.White,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
