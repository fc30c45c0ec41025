/*
 * Renders one suggestion string as a rounded, bordered, clickable chip inside a lazy list row. The
 * three MutableState holders are shared with the caller: a tap writes into them, and the text
 * color reads the query back.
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
import com.example.ui.theme.cinelixBorder
import com.example.ui.theme.cinelixCardDark
import com.example.ui.theme.cinelixGreen

internal class SuggestionItemContent(private val items: List<String>, private val queryState: MutableState<String>, private val isSearchLoadingState: MutableState<Boolean>, private val hasSearchedForQueryState: MutableState<Boolean>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the list lookup throws.
        val suggestion = items[index]
        // A tap sets the query to this suggestion, sets the loading flag and clears the searched
        // flag. Clip comes before background so the fill has the same 8 dp rounded corners as the
        // border.
        Box(
            modifier = Modifier.clip(RoundedCornerShape(8.dp)).background(cinelixCardDark).border(0.5.dp, cinelixBorder, RoundedCornerShape(8.dp)).clickable { queryState.value = suggestion; isSearchLoadingState.value = true; hasSearchedForQueryState.value = false }.padding(horizontal = 9.dp, vertical = 4.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // The text turns green when this suggestion equals the current query; reading
            // queryState here makes the text recompose after a tap changes it.
            Text(text = suggestion, color = if (queryState.value == suggestion) cinelixGreen else Color.LightGray, fontSize = 10.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}
