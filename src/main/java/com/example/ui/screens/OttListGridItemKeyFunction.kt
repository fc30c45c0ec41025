/*
 * Turns an item-based key lambda into one that looks up items by index.
 */
package com.example.ui.screens

private class OttListGridItemKeyFunction(
    private val key: (item: Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key.invoke(items.get(index = index))
}
