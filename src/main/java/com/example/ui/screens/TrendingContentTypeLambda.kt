/*
 * Maps an index to the content type the caller assigns to the trending item there.
 */
package com.example.ui.screens

import com.example.data.repository.SearchCardItem

internal class TrendingContentTypeLambda(private val contentType: (SearchCardItem) -> Any?, private val items: List<SearchCardItem>) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
