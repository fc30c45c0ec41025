/*
 * Ignores its argument and always returns null, whatever the input.
 */
package com.example.ui.screens

object NullItemKey : Function1<Any?, Void?> {
    override fun invoke(value: Any?): Void? {
        return null
    }
}
