/*
 * Adapts a per-item content-type lambda into a lookup by index over a fixed item list.
 */
package com.example.ui.screens

internal class Top10NestedItemTypeFunction(
    private val contentType: (com.example.data.model.CollectionItem) -> Any?,
    private val items: List<com.example.data.model.CollectionItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
