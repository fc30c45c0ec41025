/*
 * Renders each department tab as a lazy-list item. The composable lambda reads the department name
 * at the given index, compares it with the shared selected-tab state to pick colours and font
 * weights, and counts that department's credits from the person. The selected state is a
 * MutableState held by the caller. Tapping a chip writes its department name there, which
 * recomposes every chip that reads it, so the highlight moves to the tapped one.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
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
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.data.model.Person
import com.example.ui.theme.CinelixBorder
import com.example.ui.theme.CinelixCardDark
import com.example.ui.theme.CinelixGreen

import java.util.Locale

/**
 * One department tab chip: the capitalised department name and a badge with its credit count.
 */
class DeptTabItem(
    private val items: List<String>,
    private val currentPerson: Person,
    private val selectedDeptTab: MutableState<String>,
) {
    /**
     * Indexes items directly, so index must be within 0 until items.size, which a lazy list
     * supplies. The key "acting" draws from actingCredits, and every other name looks it up in
     * categorizedCrew with an empty-list fallback, so a name such as "sound" with no entry shows a
     * badge of 0.
     */
    val content: @Composable LazyItemScope.(index: Int) -> Unit = { index ->
        val deptName = items[index]
        val isSelected = selectedDeptTab.value == deptName
        val actualList = if (deptName == "acting") currentPerson.actingCredits else currentPerson.categorizedCrew[deptName] ?: emptyList()
        val count = actualList.size

        val chipBorder = Modifier
            .clip(RoundedCornerShape(12.dp))
            .background(
                color = if (isSelected) CinelixGreen else CinelixCardDark,
            )
            .border(
                width = 1.dp,
                color = if (isSelected) CinelixGreen else CinelixBorder,
                shape = RoundedCornerShape(12.dp),
            )
        val onClick = remember(deptName) { { selectedDeptTab.value = deptName } }

        Box(
            modifier = chipBorder
                .clickable(onClick = onClick)
                .padding(horizontal = 14.dp, vertical = 8.dp)
                .testTag("person_dept_tab_$deptName"),
        ) {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Uppercases only the first character, using Locale.ROOT so the result does not
                // depend on the device language: "directing" becomes "Directing". An empty name is
                // shown as it is, because substring(0, 1) would throw on it.
                val name = if (deptName.isNotEmpty()) {
                    deptName.substring(0, 1).uppercase(Locale.ROOT) + deptName.substring(1)
                } else {
                    deptName
                }
                // Selected chips use black text in the heaviest weight so it stands out on the
                // green fill.
                Text(
                    text = name,
                    color = if (isSelected) Color.Black else Color.White,
                    fontSize = 12.sp,
                    fontWeight = if (isSelected) FontWeight.Black else FontWeight.SemiBold,
                )
                // Count badge whose translucent tint darkens the green selected chip and lightens
                // the dark unselected one.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(4.dp))
                        .background(
                            color = if (isSelected) {
                                Color.Black.copy(alpha = 0.2f)
                            } else {
                                Color.White.copy(alpha = 0.1f)
                            },
                        )
                        .padding(horizontal = 4.dp, vertical = 1.dp),
                ) {
                    Text(
                        text = count.toString(),
                        color = if (isSelected) Color.Black else Color.White,
                        fontSize = 9.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
    }
}
