/*
 * A key lambda that returns null for every item.
 */
package com.example.ui.screens

private object MovieItemNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
