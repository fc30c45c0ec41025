/*
 * Shows a dialog with the quoted title, the link in a read-only box, a close button and a share
 * button. The share button builds a plain-text ACTION_SEND intent, wraps it in a system chooser,
 * starts it and then calls onDismiss. The close icon and the dialog's own dismiss request also
 * call onDismiss. The dialog keeps no visibility state of its own: the caller shows or hides it by
 * adding ShareModal to composition or removing it. Each element carries a share_modal test tag for
 * UI tests.
 */
package com.example.ui.components

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.example.ui.theme.cinelixBorder
import com.example.ui.theme.cinelixCardDark
import com.example.ui.theme.cinelixGreen
import com.example.ui.theme.cinelixSurface
import com.example.ui.theme.cinelixTextMuted

/**
 * Shows the title's link and hands it to the system share sheet (ACTION_SEND chooser). The file is
 * not named ShareModal.kt: ComposableSingletons$ShareModalKt, kept as an object, holds that JVM name.
 */
@Composable
fun ShareModal(
    title: String,
    shareUrl: String,
    onDismiss: () -> Unit
) {
    // Read during composition because the click handler below runs outside composition, where
    // LocalContext cannot be read.
    val context = LocalContext.current
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(cinelixCardDark)
                .border(1.dp, cinelixBorder, RoundedCornerShape(16.dp))
                .padding(16.dp)
                .testTag("share_modal"),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) lets a long title take the free width while the close button stays at
                // the end of the row.
                Text(
                    text = "Share \"$title\"",
                    color = Color.White,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.weight(1f)
                )
                // The icon content is the closeIcon lambda from the singletons object; the click
                // only calls onDismiss.
                IconButton(
                    onClick = onDismiss,
                    modifier = Modifier.testTag("share_modal_close"),
                    content = `ComposableSingletons$ShareModalKt`.closeIcon
                )
            }
            // The link is shown as plain Text, with no selection or copy support.
            Text(
                text = shareUrl,
                color = cinelixTextMuted,
                fontSize = 12.sp,
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(8.dp))
                    .background(cinelixSurface)
                    .padding(10.dp)
                    .testTag("share_modal_link")
            )
            // The subject carries the title alone, and the body puts the title and URL on separate
            // lines: a title Dune gives "Dune", a newline, then the URL. onDismiss runs only after
            // startActivity returns, so the dialog closes once the chooser has been launched.
            Button(
                onClick = {
                    val send = Intent(Intent.ACTION_SEND).apply {
                        type = "text/plain"
                        putExtra(Intent.EXTRA_SUBJECT, title)
                        putExtra(Intent.EXTRA_TEXT, "$title\n$shareUrl")
                    }
                    val chooser = Intent.createChooser(send, "Share via")
                    // The context may not be an Activity.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(chooser)
                    onDismiss()
                },
                modifier = Modifier.fillMaxWidth().testTag("share_modal_share_button"),
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(containerColor = cinelixGreen, contentColor = Color.Black)
            ) {
                // Decorative icon; the button's label text carries the meaning.
                Icon(Icons.Default.Share, contentDescription = null)
                Text("Share via...", modifier = Modifier.padding(start = 6.dp), fontWeight = FontWeight.Bold)
            }
        }
    }
}
