/*
 * Returns the key for the item at index by applying the per-item key function.
 */
package com.example.ui.screens

class ItemKeyLambda2(private val key: (Any?) -> Any, private val items: List<Any?>) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
