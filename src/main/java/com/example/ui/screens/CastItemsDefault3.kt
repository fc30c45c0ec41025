package com.example.ui.screens

import com.example.data.model.CastMember

/** Adapts the content type selector of [LazyListScope.items] to an index-based lookup. */
class CastItemsDefault3(
    private val contentType: (CastMember) -> Any?,
    private val items: List<CastMember>
) : (Int) -> Any? {
    /**
     * The member is looked up first, so an out-of-range index throws before contentType runs.
     */
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return contentType(item)
    }
}
