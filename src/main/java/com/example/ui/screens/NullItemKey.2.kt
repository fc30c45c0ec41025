/*
 * Key function that returns null for any item it is given.
 */
package com.example.ui.screens

object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
