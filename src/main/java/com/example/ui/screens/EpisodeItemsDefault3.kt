package com.example.ui.screens

import com.example.data.model.Episode

/** Adapts the content type selector of [LazyListScope.items] to an index-based lookup. */
class EpisodeItemsDefault3(
    private val contentType: (Episode) -> Any?,
    private val items: List<Episode>
) : (Int) -> Any? {
    /**
     * The episode is looked up first, so an out-of-range index throws before contentType runs.
     */
    override fun invoke(index: Int): Any? {
        val episode = items[index]
        return contentType(episode)
    }
}
