/*
 * Draws one pill of a horizontal date strip, taking the item at the given index of the list it was
 * built with. A pill is highlighted when its date equals the active date or when the item marks
 * itself active. A highlighted pill gets a green fill, black text and a small dot. Tapping a pill
 * with a non-empty date asks the view model to fetch the calendar for that date.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.data.api.CalendarDateStripItem
import com.example.ui.theme.cinelixBorder
import com.example.ui.theme.cinelixCardDark
import com.example.ui.theme.cinelixGreen
import com.example.ui.theme.cinelixTextMuted
import com.example.ui.viewmodel.CalendarViewModel

class CalendarDateStripItemContent(
    private val items: List<CalendarDateStripItem>,
    private val activeDate: String,
    private val viewModel: CalendarViewModel
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // The index must be within items, or the lookup throws.
        val item = this.items[index]
        // A null date becomes empty. That disables the tap handler and gives a test tag of just
        // "calendar_pill_".
        val dateVal = item.dateStr ?: ""
        // Either condition is enough, so a pill whose isActive flag is true stays highlighted even
        // when another date is active. A null isActive counts as false.
        val isActive = dateVal == this.activeDate || item.isActive == true
        // Clip comes before background so the fill follows the rounded corners. Clickable comes
        // before padding, so the padding is part of the touch area.
        Column(
            modifier = Modifier.clip(RoundedCornerShape(12.dp))
                .background(
                    if (isActive) cinelixGreen else cinelixCardDark.copy(alpha = 0.5f)
                )
                .border(
                    0.5.dp,
                    if (isActive) {
                        cinelixGreen
                    } else {
                        cinelixBorder
                    },
                    RoundedCornerShape(12.dp)
                )
                .clickable(onClick = {
                    if (dateVal.isNotEmpty()) {
                        // Pills with an empty date ignore taps rather than fetching with an empty
                        // date.
                        viewModel.fetchCalendarForDate(dateVal)
                    }
                })
                .padding(horizontal = 12.dp, vertical = 6.dp)
                .testTag("calendar_pill_${dateVal}"),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Day name (SAT, FRI...)
            Text(
                text = (item.dayName ?: "").uppercase(),
                color = if (isActive) Color.Black else cinelixTextMuted,
                fontSize = 9.sp,
                fontWeight = FontWeight.Bold
            )
            // Day number
            Text(
                text = item.dayNum?.toString() ?: "",
                color = if (isActive) Color.Black else Color.White,
                fontSize = 13.sp,
                fontWeight = FontWeight.Black
            )
            // Dot under active item
            if (isActive) {
                // Draws a 4dp black dot 2dp below the day number, on highlighted pills only.
                Box(
                    modifier = Modifier
                        .padding(top = 2.dp)
                        .size(4.dp)
                        .clip(CircleShape)
                        .background(Color.Black)
                )
            }
        }
    }
}
