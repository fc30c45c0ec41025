/*
 * Ignores its argument and always returns null.
 */
package com.example.ui.screens

object NullKeyFunction : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
