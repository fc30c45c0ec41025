/*
 * Turns an item-based content-type lambda into one that takes a list index.
 */
package com.example.ui.screens

private class OttListGridItemContentTypeFunction(
    private val contentType: (item: Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
