/*
 * Shows a description that the caller can expand. The caller holds isExpanded and must flip it in
 * onToggle, because nothing here keeps that state.
 */
package com.example.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.cinelixGreen

/** The overview text, cut to three lines until expanded; the toggle shows only for long text. */
@Composable
fun DescriptionSection(
    description: String,
    isExpanded: Boolean,
    onToggle: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(modifier = modifier.padding(horizontal = 16.dp)) {
        // Blank text shows a placeholder. When expanded, the line cap rises to Int.MAX_VALUE; when
        // collapsed, the text is cut at three lines with an ellipsis.
        Text(
            text = description.ifBlank { "No description available." },
            color = Color.White.copy(alpha = 0.85f),
            fontSize = 13.sp,
            lineHeight = 19.sp,
            maxLines = if (isExpanded) Int.MAX_VALUE else 3,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.testTag("description_text")
        )
        // The toggle depends on the character count of the raw string, not on measured lines. A
        // 151-character description shows it even if it fits in three lines.
        if (description.length > 150) {
            Text(
                text = if (isExpanded) "Show less" else "Read more",
                color = cinelixGreen,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier
                    .padding(top = 4.dp)
                    .clickable(onClick = onToggle)
                    .testTag("description_toggle")
            )
        }
    }
}
