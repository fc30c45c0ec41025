/*
 * Renders the collection at a given index as a horizontally scrolling, full-width row spaced 10 dp
 * apart. The row's items come from top10CollectionRowContent, which receives the collection and
 * the three click callbacks this instance holds.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.data.model.Movie
import com.example.data.model.Season
import com.example.data.model.TopCollection

internal class Top10ListItemContent(
    private val items: List<TopCollection>,
    private val onCollectionClick: (TopCollection) -> Unit,
    private val onMovieClick: (Movie) -> Unit,
    private val onSeasonClick: (Season) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie in 0 until items.size; any other value makes the list lookup throw
        // IndexOutOfBoundsException.
        val collection = items[index]
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            content = remember(onCollectionClick, collection, onMovieClick, onSeasonClick) {
                // The content lambda is remembered with the collection and the callbacks as keys.
                // It is rebuilt only when one of them no longer equals its previous value, so a
                // caller passing fresh callback lambdas on each recomposition forces a rebuild.
                top10CollectionRowContent(
                    collection = collection,
                    onCollectionClick = onCollectionClick,
                    onMovieClick = onMovieClick,
                    onSeasonClick = onSeasonClick,
                )
            },
        )
    }
}
