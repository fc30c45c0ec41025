/*
 * Maps an index to the key computed for that list item.
 */
package com.example.ui.screens

internal class OtherKeyLambda(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    override operator fun invoke(index: Int): Any = key(items[index])
}
