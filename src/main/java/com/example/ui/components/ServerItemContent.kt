/*
 * Draws one server chip in a lazy list. It reads the server at the given index and compares it
 * with the shared selected-server state, which sets the background, border and text style. Tapping
 * the chip runs a SelectServerAction that writes this server into the same state. The next
 * recomposition then highlights this chip and drops the highlight from the one chosen before.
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.cinelixBorder
import com.example.ui.theme.cinelixCardDark
import com.example.ui.theme.cinelixGreen

// FILE: ServerItemContent.kt
class ServerItemContent(
  private val items: List<String>,
  private val selectedServer: MutableState<String>,
) {
  @Composable
  operator fun invoke(
    scope: LazyItemScope,
    index: Int,
  ) {
    val server = items[index]
    // Plain string equality is the only selection rule, so duplicate names in items all highlight
    // together.
    val isSelected = selectedServer.value == server
    Box(
      modifier = Modifier
        .clip(RoundedCornerShape(10.dp))
        .background(if (isSelected) cinelixGreen else cinelixCardDark)
        .border(1.dp, if (isSelected) cinelixGreen else cinelixBorder, RoundedCornerShape(10.dp))
        .clickable(
          onClick = remember(server) {
            // Keyed on server, remember keeps the same action instance across recompositions and
            // builds a new one only when this slot's server changes.
            SelectServerAction(
              server = server,
              selectedServer = selectedServer,
            )
          },
        )
        .padding(horizontal = 14.dp, vertical = 6.dp)
    ) {
      // The value "all" is shown as All Servers, and any other value is shown as is.
      Text(
        text = if (server == "all") "All Servers" else server,
        color = if (isSelected) Color.Black else Color.White,
        fontSize = 11.sp,
        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium
      )
    }
  }
}
