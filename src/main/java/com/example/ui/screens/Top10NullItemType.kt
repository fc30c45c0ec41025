/*
 * A content-type function that returns null for any item, whatever its value.
 */
package com.example.ui.screens

internal object Top10NullItemType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
