/*
 * Adapts an item-based content-type function into an index-based lookup over items.
 */
package com.example.ui.screens

class ItemContentType(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
