/*
 * Fills its space with a centred error panel: a cloud-off icon, a bold title, an optional muted
 * message and a retry button that calls onRetry on every tap. The body reads only the last name of
 * each alias chain: rawErrorMessage, actionButtonText and retryTestTag. So when a caller passes
 * several names for one slot, the later one in the chain wins.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudOff
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.cinelixGreen
import com.example.ui.theme.cinelixTextMuted

/**
 * Centred error panel with a retry button. Callers name the message, button text and tag in
 * different ways (message/rawErrorMessage, buttonText/retryText/actionButtonText,
 * testTag/retryTestTag); each alias defaults to its first form. The tag goes on the button.
 */
@Composable
fun CinelixErrorStateView(
    message: String = "",
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
    title: String = "Something went wrong",
    buttonText: String = "Retry",
    testTag: String = "error_retry_button",
    rawErrorMessage: String = message,
    retryText: String = buttonText,
    actionButtonText: String = retryText,
    retryTestTag: String = testTag
) {
    // fillMaxSize comes before padding, so the 24dp inset is taken inside the whole available area
    // and the column centres within what remains.
    Box(
        modifier = modifier
            .fillMaxSize()
            .padding(24.dp),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Decorative only: the null contentDescription keeps screen readers from announcing
            // the icon.
            Icon(
                imageVector = Icons.Default.CloudOff,
                contentDescription = null,
                modifier = Modifier.size(40.dp),
                tint = cinelixGreen
            )
            Text(
                text = title,
                color = Color.White,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            // A blank message, including the default "", drops this line and leaves only the icon,
            // title and button.
            if (rawErrorMessage.isNotBlank()) {
                Text(
                    text = rawErrorMessage,
                    color = cinelixTextMuted,
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center
                )
            }
            // Worked case: buttonText = "Reload" with no other names makes retryText and
            // actionButtonText "Reload". Adding actionButtonText = "Try again" shows "Try again"
            // instead. The tag follows the same rule through testTag and retryTestTag.
            Button(
                onClick = onRetry,
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(containerColor = cinelixGreen, contentColor = Color.Black),
                modifier = Modifier.testTag(retryTestTag)
            ) {
                // The refresh icon has no description, so the button is announced by its text
                // alone.
                Icon(Icons.Default.Refresh, contentDescription = null, modifier = Modifier.size(16.dp))
                Text(
                    text = actionButtonText,
                    modifier = Modifier.padding(start = 6.dp),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
