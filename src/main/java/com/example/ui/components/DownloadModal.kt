/*
 * Shows a bottom sheet for choosing and opening one of a title's download links. Two selection
 * states, each starting at the "all" sentinel, drive a filter over links. The server and quality
 * option lists are built from the links, and the filtered list feeds the link cards.
 * ServerItemContent, DownloadModalQualityItem and DownloadLinkItem are built here from these lists
 * and states and are invoked per lazy item index.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.DownloadLink
import com.example.ui.theme.cinelixBorder
import com.example.ui.theme.cinelixCardDark
import com.example.ui.theme.cinelixGreen
import com.example.ui.theme.cinelixSurface
import com.example.ui.theme.cinelixTextMuted

/**
 * Bottom sheet of download links (a title's DownloadLink list): server and quality chips filter
 * the link cards; a tap opens the link through OpenDownloadAction.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DownloadModal(
    title: String,
    links: List<DownloadLink>,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    // Remembered without a key, so a new links list keeps the old selection. If that server is
    // missing from the new links, shown is empty and the empty-selection text appears.
    val selectedServer = remember { mutableStateOf("all") }
    val selectedQuality = remember { mutableStateOf("all") }
    // Server options follow "all" in first-seen order: link servers A, B, A give [all, A, B]. The
    // list is rebuilt only when links changes.
    val servers = remember(links) { listOf("all") + links.map { it.serverName }.distinct() }
    // Qualities follow the same rule, so 720p, 1080p, 720p give [all, 720p, 1080p].
    val qualities = remember(links) { listOf("all") + links.map { it.quality }.distinct() }
    // Recomputed on each composition, and a link must pass both filters. With server A and quality
    // "all", only A's links remain, in every quality.
    val shown = links.filter {
        (selectedServer.value == "all" || it.serverName == selectedServer.value) &&
            (selectedQuality.value == "all" || it.quality == selectedQuality.value)
    }
    // Keyed on the option lists, so these item builders are rebuilt only when links changes. Both
    // take the MutableState itself, not its current value.
    val serverContent = remember(servers) { ServerItemContent(servers, selectedServer) }
    val qualityContent = remember(qualities) { DownloadModalQualityItem(qualities, selectedQuality) }
    // Not remembered: it is rebuilt on every composition with the current shown list, context and
    // title.
    val linkContent = DownloadLinkItem(shown, context, title)

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        containerColor = cinelixSurface,
        modifier = Modifier.testTag("download_modal")
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp)) {
            Text(
                text = "DOWNLOAD",
                color = cinelixGreen,
                fontSize = 10.sp,
                fontWeight = FontWeight.Black,
                letterSpacing = 1.sp,
                modifier = Modifier.padding(horizontal = 16.dp)
            )
            Text(
                text = title,
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp)
            )
            // Server chips come first, then quality chips; each row scrolls sideways when it
            // overflows.
            LazyRow(
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                items(servers.size) { i -> serverContent(this, i) }
            }
            LazyRow(
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                items(qualities.size) { i -> with(qualityContent) { invoke(i) } }
            }
            // The 420dp cap lets a long link list scroll inside the sheet instead of growing it.
            LazyColumn(
                modifier = Modifier.fillMaxWidth().heightIn(max = 420.dp),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Keys are link ids, so ids must be distinct within shown, because a lazy list
                // rejects duplicate keys.
                items(shown.size, key = { shown[it].id }) { i -> with(linkContent) { invoke(i) } }
            }
            // Placed after the list, so with no matches the empty list takes no height and this
            // message sits under the chips.
            if (shown.isEmpty()) {
                Text(
                    text = "No links for this selection.",
                    color = cinelixTextMuted,
                    fontSize = 12.sp,
                    modifier = Modifier.padding(16.dp)
                )
            }
        }
    }
}

/**
 * Card of one download link: server, quality, size and languages.
 */
@Composable
fun DownloadItemCard(link: DownloadLink, onClick: () -> Unit) {
    // clickable comes before padding, so the whole card, including its 12dp inset, is tappable.
    // The tag holds the link id.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(cinelixCardDark)
            .border(1.dp, cinelixBorder, RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(12.dp)
            .testTag("download_link_${link.id}"),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            // A blank link title falls back to the server name.
            Text(
                text = link.title.ifBlank { link.serverName },
                color = Color.White,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // Blank parts are dropped before joining. Server S1, quality 1080p, size "" and
            // languages [en, fr] give "S1 • 1080p • en, fr". An empty language list joins to "",
            // which is also dropped.
            Text(
                text = listOf(link.serverName, link.quality, link.size, link.languages.joinToString(", "))
                    .filter { it.isNotBlank() }
                    .joinToString(" • "),
                color = cinelixTextMuted,
                fontSize = 11.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(top = 3.dp)
            )
        }
        Icon(Icons.Default.Download, contentDescription = "Download", tint = cinelixGreen)
    }
}
