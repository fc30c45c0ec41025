/*
 * Draws one lazy-list row for a download link by looking it up by index and handing it to a card
 * along with a click action.
 */
package com.example.ui.components

import android.content.Context

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.example.data.model.DownloadLink

class DownloadLinkItem(
    private val items: List<DownloadLink>,
    private val context: Context,
    private val title: String
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val link = items[index]
        // The action is rebuilt only when the link, context or title changes.
        val onClick = remember(link, context, title) { OpenDownloadAction(link, context, title) }
        DownloadItemCard(link = link, onClick = onClick)
    }
}
