/*
 * Turns a per-item content-type function into an index lookup over the list.
 */
package com.example.ui.components

class DownloadModalItemContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
