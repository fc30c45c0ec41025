/*
 * Maps a grid index to the key of the item there.
 */
package com.example.ui.screens

class NetworkDetailItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
