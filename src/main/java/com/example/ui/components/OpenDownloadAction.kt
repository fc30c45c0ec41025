/*
 * Handles a tap on a download link. If the URL is non-blank, it shows a short toast and opens the
 * URL in an external viewer through an ACTION_VIEW intent. Otherwise it only shows a longer toast
 * naming the item and its quality.
 */
package com.example.ui.components

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.example.data.model.DownloadLink

// FILE: OpenDownloadAction.kt
class OpenDownloadAction(
  private val link: DownloadLink,
  private val context: Context,
  private val title: String,
) : () -> Unit {
  override fun invoke() {
    if (link.downloadUrl.isNotBlank()) {
      Toast.makeText(context, "Opening download in browser...", Toast.LENGTH_SHORT).show()
      try {
        val urlToOpen = if (!link.downloadUrl.startsWith("http://") && !link.downloadUrl.startsWith("https://")) {
          "https://" + link.downloadUrl
        } else {
          link.downloadUrl
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(urlToOpen))
        // NEW_TASK lets startActivity run from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
      } catch (e: Exception) {
        // Any exception, including no app that can handle the intent, ends in this toast instead
        // of a crash.
        Toast.makeText(context, "Could not open download link.", Toast.LENGTH_SHORT).show()
      }
    } else {
      // Falls back to the caller's title when the link's own title is blank.
      val displayName = link.title.ifBlank { title }
      Toast.makeText(context, "Downloading: $displayName (${link.quality})", Toast.LENGTH_LONG).show()
    }
  }
}
