/*
 * Draws one chip of a quality picker in a lazy list. The index selects a quality string, and the
 * chip is highlighted when that string equals the shared selected state. Tapping the chip writes
 * its string back into that state. Because all chips built from one instance read the same
 * MutableState, a new selection recomposes them and moves the highlight.
 */
package com.example.ui.components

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

class DownloadModalQualityItem(
    private val items: List<String>,
    private val selectedQuality: MutableState<String>
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val q = items[index]
        // This is plain string equality, so when the selection is "720p", only the "720p" chip is
        // highlighted.
        val isSelected = selectedQuality.value == q
        val bgColor = if (isSelected) cinelixGreen else cinelixCardDark
        val borderColor = if (isSelected) cinelixGreen else cinelixBorder
        val textColor = if (isSelected) Color.Black else Color.White
        // The lambda is keyed on q, so it is recreated when this slot shows a different quality.
        // The state object itself is not a key.
        val onClick = remember(q) { { selectedQuality.value = q } }
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(10.dp))
                .background(bgColor)
                .border(1.dp, borderColor, RoundedCornerShape(10.dp))
                .clickable(onClick = onClick)
                .padding(horizontal = 14.dp, vertical = 6.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // The value "all" is shown as "All Qualities", and other values appear unchanged. The
            // text is bold when selected and medium weight otherwise.
            Text(
                text = if (q == "all") "All Qualities" else q,
                color = textColor,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold.takeIf { isSelected } ?: FontWeight.Medium
            )
        }
    }
}
