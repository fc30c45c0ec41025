/*
 * Maps a list index to its item's key through the key function.
 */
package com.example.ui.screens

class ItemKey(
    private val key: (item: Any?) -> Any?,
    private val items: List<Any?>,
) : (index: Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
