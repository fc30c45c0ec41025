/*
 * Adapts a content-type function of an item to one of a list index, so an out-of-range index
 * throws.
 */
package com.example.ui.screens

import com.example.data.api.StreamItemDto

class ItemContentTypeFunction(
    private val contentType: (StreamItemDto?) -> Any?,
    private val items: List<StreamItemDto?>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
