/*
 * Maps an index to the key the caller computes for the trending item there.
 */
package com.example.ui.screens

import com.example.data.repository.SearchCardItem

internal class TrendingKeyLambda(private val key: (SearchCardItem) -> Any, private val items: List<SearchCardItem>) : (Int) -> Any {
    override operator fun invoke(index: Int): Any = key(items[index])
}
