/*
 * Turns a per-genre key function into an index-based one: index i yields key(items[i]), so keys
 * follow list order.
 */
package com.example.ui.screens

import com.example.data.model.Genre

import kotlin.jvm.internal.Lambda

class GenreListKey(
    private val key: (Genre) -> Any,
    private val items: List<Genre>
) : Lambda<Any>(1),
    kotlin.jvm.functions.Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
