package com.example.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.data.api.StreamItemDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Marks the item as downloading for a short while and opens its download link
 * in an external browser.
 */
internal class DownloadItemAction(
    private val scope: CoroutineScope,
    private val item: StreamItemDto,
    private val context: Context,
    private val downloadingItemId: MutableState<Long?>,
) : () -> Unit {
    override fun invoke() {
        // Each call launches its own coroutine that writes the shared id, so a later tap replaces
        // the mark.
        scope.launch {
            downloadingItemId.value = item.id
            delay(200)

            // Prefer the direct download link, then the file URL, then the short URL.
            val url =
                item.directDownloadUrl?.takeIf { it.isNotBlank() }
                    ?: item.fileUrl?.takeIf { it.isNotBlank() }
                    ?: item.shortUrl

            // shortUrl is used unchecked, even if blank, once both earlier links are null or
            // blank.
            openDownloadUrlInExternalBrowser(context, item.title, url)

            // The mark lasts about 700 ms: 200 before opening and 500 after it returns.
            delay(500)
            downloadingItemId.value = null
        }
    }
}
