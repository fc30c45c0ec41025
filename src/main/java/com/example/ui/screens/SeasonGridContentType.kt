/*
 * Maps a grid index to the content type of the season at that index in items; out-of-range indexes
 * throw.
 */
package com.example.ui.screens

import com.example.data.model.Season

import kotlin.jvm.internal.Lambda

class SeasonGridContentType(
    private val contentType: (Season) -> Any?,
    private val items: List<Season>
) : Lambda<Any?>(1),
    kotlin.jvm.functions.Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
