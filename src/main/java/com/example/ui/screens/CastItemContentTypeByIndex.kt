/*
 * Turns a per-item content type lambda into an index-based one over items.
 */
package com.example.ui.screens

private class CastItemContentTypeByIndex(
    private val contentType: (Any?) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = contentType(items[index])
}
