/*
 * Draws one country chip in a lazy list. It takes its country from items by index and compares it
 * with the shared selection to pick background, border, text colour and font weight. A tap writes
 * that country back into the same state, so chips that read this state redraw with the new
 * selection.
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.CinelixBorder
import com.example.ui.theme.CinelixCardDark
import com.example.ui.theme.CinelixGreen

// Region filter chip; selecting it stores the country in the shared selection state.
@Composable
internal fun LazyItemScope.OttListCountryItem(
    items: List<String>,
    index: Int,
    selectedCountry: MutableState<String>,
) {
    // The index must lie within items, or the lookup throws IndexOutOfBoundsException.
    val country = items[index]
    // Selection is plain string equality, so duplicate entries in items would all appear selected
    // together.
    val isSel = selectedCountry.value == country
    Box(
        modifier = Modifier
        .clip(RoundedCornerShape(8.dp))
        .background(if (isSel) CinelixGreen else CinelixCardDark)
        .border(
            1.dp,
            if (isSel) CinelixGreen else CinelixBorder,
            RoundedCornerShape(8.dp),
        )
        .clickable { selectedCountry.value = country }
        .padding(horizontal = 12.dp, vertical = 6.dp)
    ) {
        // Only the exact value ALL is relabelled as All Regions; any other country string is shown
        // unchanged.
        Text(
            text = if (country == "ALL") "All Regions" else country,
            color = if (isSel) Color.Black else Color.White,
            fontSize = 11.sp,
            fontWeight = if (isSel) FontWeight.Black else FontWeight.SemiBold,
        )
    }
}
