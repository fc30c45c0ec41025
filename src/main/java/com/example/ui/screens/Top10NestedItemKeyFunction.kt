/*
 * Adapts a per-item key lambda into a lookup by index over a fixed item list.
 */
package com.example.ui.screens

internal class Top10NestedItemKeyFunction(
    private val key: (com.example.data.model.CollectionItem) -> Any?,
    private val items: List<com.example.data.model.CollectionItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
