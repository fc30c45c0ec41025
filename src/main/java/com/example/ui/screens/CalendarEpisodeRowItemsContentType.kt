/*
 * Maps an index to the content type computed for the list item there.
 */
package com.example.ui.screens

class CalendarEpisodeRowItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
