/*
 * Maps a grid index to the key of the season at that index, so cell keys follow items.
 */
package com.example.ui.screens

import com.example.data.model.Season

import kotlin.jvm.internal.Lambda

class SeasonGridKey(
    private val key: (Season) -> Any,
    private val items: List<Season>
) : Lambda<Any>(1),
    kotlin.jvm.functions.Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
