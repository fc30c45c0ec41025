/*
 * Looks up items[i] and returns its key; null entries still reach key.
 */
package com.example.ui.screens

import com.example.data.api.StreamItemDto

class ItemKeyFunction(
    private val key: (StreamItemDto?) -> Any,
    private val items: List<StreamItemDto?>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(items[i])
}
