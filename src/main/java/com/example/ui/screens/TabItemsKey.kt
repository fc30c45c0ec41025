/*
 * Yields key's result for the tab name at the given index.
 */
package com.example.ui.screens

private class TabItemsKey(private val key: (String) -> Any?, private val items: List<String>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
