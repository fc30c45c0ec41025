package com.example.ui.screens

/** Default key of the grid items: no key for any item. */
object NetworkDetailNullKey : (Any?) -> Any? {
    /**
     * Ignores the item and returns the same null for every index.
     */
    override fun invoke(item: Any?): Any? = null
}
