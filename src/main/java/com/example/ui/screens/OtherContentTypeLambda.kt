/*
 * Maps an index to the content type of the item at that position.
 */
package com.example.ui.screens

internal class OtherContentTypeLambda(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
