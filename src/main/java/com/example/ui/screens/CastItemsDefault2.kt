package com.example.ui.screens

import com.example.data.model.CastMember

/**
 * Adapts the item key selector of [LazyListScope.items] to an index-based lookup.
 */
class CastItemsDefault2(
    private val key: (CastMember) -> Any,
    private val items: List<CastMember>
) : (Int) -> Any {
    /**
     * An index outside items throws; the key selector should give each member a unique key.
     */
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
