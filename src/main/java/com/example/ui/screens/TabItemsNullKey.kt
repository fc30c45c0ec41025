/*
 * Returns null for every item and ignores its argument entirely.
 */
package com.example.ui.screens

private object TabItemsNullKey : (Any) -> Nothing? {
    override fun invoke(item: Any) = null
}
