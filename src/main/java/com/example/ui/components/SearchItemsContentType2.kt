/*
 * Turns a per-item content-type function into an index-based one by applying it to items[index];
 * an out-of-range index throws.
 */
package com.example.ui.components

import com.example.data.repository.SearchCardItem

class SearchItemsContentType2(
    private val contentType: (SearchCardItem) -> Any?,
    private val items: List<SearchCardItem>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
