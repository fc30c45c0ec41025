/*
 * Maps an index to the key computed for that list item.
 */
package com.example.ui.components

class DownloadModalItemKey(
    private val key: Function1<Any?, Any>,
    private val items: List<Any>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
