package com.example.ui.screens

import com.example.data.model.Episode

/**
 * Adapts the item key selector of [LazyListScope.items] to an index-based lookup.
 */
class EpisodeItemsDefault2(
    private val key: (Episode) -> Any,
    private val items: List<Episode>
) : (Int) -> Any {
    /**
     * An index outside items throws; the key selector should give each episode a unique key.
     */
    override fun invoke(index: Int): Any {
        val episode = items[index]
        return key(episode)
    }
}
