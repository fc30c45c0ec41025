/*
 * Renders the lazy-list row at a given index as a server row for that stream item. It flags the
 * row as downloading when the shared downloadingItemId state holds the item's id, and passes that
 * same state into the row's click action.
 */
package com.example.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.data.api.StreamItemDto
import kotlinx.coroutines.CoroutineScope

internal class ServerItemContent(private val items: List<StreamItemDto>, private val coroutineScope: CoroutineScope, private val context: Context, private val downloadingItemId: MutableState<Long?>) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items; an index outside it throws IndexOutOfBoundsException.
        val item = items[index]
        val isDownloading = downloadingItemId.value == item.id
        // The action is reused across recompositions until the scope, item or context changes. The
        // download state is not a key because the constructor fixes that instance.
        val onClick = remember(coroutineScope, item, context) { DownloadItemAction(coroutineScope, item, context, downloadingItemId) }
        ApiDownloadServerRow(
            item = item,
            isDownloading = isDownloading,
            onClick = onClick,
            modifier = Modifier.padding(horizontal = 14.dp)
        )
    }
}
