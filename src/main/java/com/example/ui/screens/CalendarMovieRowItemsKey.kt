/*
 * Maps an index to the key computed for the list item there.
 */
package com.example.ui.screens

class CalendarMovieRowItemsKey(
    private val key: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
