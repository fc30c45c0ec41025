/*
 * Turns a list index into the content type that contentType gives for that stream item.
 */
package com.example.ui.screens

import com.example.data.api.StreamItemDto

private class ServerItemsContentType(private val contentType: (StreamItemDto) -> Any?, private val items: List<StreamItemDto>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
