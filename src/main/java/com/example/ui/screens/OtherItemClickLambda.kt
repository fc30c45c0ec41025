/*
 * Binds one item to a click callback; invoking it passes that item on.
 */
package com.example.ui.screens

import com.example.data.repository.SearchCardItem

internal class OtherItemClickLambda(private val onItemClick: (SearchCardItem) -> Unit, private val item: SearchCardItem) : () -> Unit {
    override fun invoke() = onItemClick(item)
}
