/*
 * Draws one tab chip of a lazy row, built from a list of tab names. The chip is highlighted when
 * its name matches the shared selectedServerTab state, ignoring case. That one selected flag
 * drives the background, border colour, text colour and font weight together. A click passes the
 * tab name and the same state object to SelectServerAction.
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.components.SelectServerAction
import com.example.ui.theme.CinelixBorder
import com.example.ui.theme.CinelixGreen
import com.example.ui.theme.CinelixGreenSubtle
import com.example.ui.theme.CinelixSurface

internal class TabItemContent(private val items: List<String>, private val selectedServerTab: MutableState<String>) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val tab = items[index]
        val currentTab = selectedServerTab.value
        // The comparison ignores case, so a state value of "ALL" marks the "all" tab as selected.
        val selected = currentTab.equals(tab, ignoreCase = true)
        val bgColor = if (selected) CinelixGreenSubtle else CinelixSurface
        val textColor = if (selected) CinelixGreen else Color.White
        // Only the exact lowercase "all" gets the longer label; any other name, including "All",
        // is shown as it is.
        val label = if (tab == "all") "All Servers" else tab
        // Modifier order matters here. Clip comes first so the background and click ripple stay
        // inside the rounded 6.dp shape. Padding comes last so the clickable area includes the 8
        // by 3 dp inset around the text.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(6.dp))
                .background(bgColor)
                .border(0.5.dp, if (selected) CinelixGreen else CinelixBorder, RoundedCornerShape(6.dp))
                .then(
                    run {
                        // The action is remembered per tab name so it stays stable across
                        // recompositions. The state needs no key because the constructor fixes
                        // that instance.
                        val onClick = remember(tab) { SelectServerAction(tab, selectedServerTab) }
                        Modifier.clickable(onClick = onClick)
                    }
                )
                .padding(horizontal = 8.dp, vertical = 3.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = label,
                color = textColor,
                fontSize = 10.sp,
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
            )
        }
    }
}
