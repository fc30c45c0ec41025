/*
 * Yields contentType's result for the tab name at the given index.
 */
package com.example.ui.screens

private class TabItemsContentType(private val contentType: (String) -> Any?, private val items: List<String>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
