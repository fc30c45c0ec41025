/*
 * Shared function object that ignores its argument and always returns null.
 */
package com.example.ui.screens

internal object OtherNullLambda : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
