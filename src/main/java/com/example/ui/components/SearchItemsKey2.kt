/*
 * Turns a per-item key function into an index-based one by applying it to items[index], giving a
 * non-null key.
 */
package com.example.ui.components

import com.example.data.repository.SearchCardItem

class SearchItemsKey2(
    private val key: (SearchCardItem) -> Any,
    private val items: List<SearchCardItem>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
