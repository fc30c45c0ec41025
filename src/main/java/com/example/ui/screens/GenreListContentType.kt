/*
 * Adapts a per-genre content-type function to an index-based one by looking the genre up in items;
 * an index outside items throws.
 */
package com.example.ui.screens

import com.example.data.model.Genre

import kotlin.jvm.internal.Lambda

class GenreListContentType(
    private val contentType: (Genre) -> Any?,
    private val items: List<Genre>
) : Lambda<Any?>(1),
    kotlin.jvm.functions.Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
