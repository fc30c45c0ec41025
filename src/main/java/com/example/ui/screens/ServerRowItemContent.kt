/*
 * Renders one download server row in a lazy list and takes the stream item by index. The shared
 * downloadingItemId state picks which row shows as downloading. The same state is handed to
 * DownloadItemAction2, which serves as the row's click action.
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

// Row content for one download server entry; marks the row whose id is currently downloading.
internal class ServerRowItemContent(
    private val items: List<StreamItemDto>,
    private val coroutineScope: CoroutineScope,
    private val context: Context,
    private val downloadingItemId: MutableState<Long?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        val isDownloading = downloadingItemId.value == item.id
        // downloadingItemId is not a remember key, but the same state object is captured, so later
        // value changes still reach the action.
        val onDownload = remember(coroutineScope, item, context) {
            DownloadItemAction2(coroutineScope, item, context, downloadingItemId)
        }
        ApiDownloadServerRow(item = item, isDownloading = isDownloading, onClick = onDownload, modifier = Modifier.padding(horizontal = 14.dp))
    }
}
