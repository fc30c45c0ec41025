/*
 * Renders the episode at a lazy-list index as a 175 dp EpisodeCard whose tap is routed by whether
 * the episode has watch links. The scope argument is unused, and items[index] throws for an index
 * outside the list.
 */
package com.example.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.example.data.model.Episode
import com.example.data.model.Season
import com.example.ui.components.EpisodeCard

class EpisodeItemsDefault4(
    private val items: List<Episode>,
    private val onWatchOnline: (Season, Int) -> Unit,
    private val currentSeason: Season,
    private val onDownloadClick: (Season) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override operator fun invoke(scope: LazyItemScope, index: Int) {
        val episode = items[index]
        EpisodeCard(
            episode = episode,
            onClick = {
                if (episode.hasWatchLinks) {
                    onWatchOnline(currentSeason, episode.episodeNumber)
                } else {
                    // Without watch links no episode number is passed: the download callback
                    // receives only the current season.
                    onDownloadClick(currentSeason)
                }
            },
            width = 175.dp
        )
    }
}
